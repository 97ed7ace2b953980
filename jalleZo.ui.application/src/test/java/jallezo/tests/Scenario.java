package jallezo.tests;

import jalleZo.ui.application.ApplicationWorkbenchAdvisor;

import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.PartSite;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceRegistration;

/**
 * A scenario inside Equinox: it opens the workbench with the program's own
 * advisor (the start behind the licence check), drives it once it is up,
 * closes it and returns what it saw, as properties.
 */
public abstract class Scenario implements Callable<String> {

	protected final Properties seen = new Properties();

	protected Display display;

	protected IWorkbenchPage page;

	/** how many times the workbench is opened; {@link #drive(int)} is given the number of the run */
	protected int runs = 1;

	/**
	 * Registers the application context as a service only while the workbench runs, and
	 * unregisters it even when the start fails. The result is the Properties text of what was
	 * seen.
	 */
	public String call() throws Exception {
		ServiceRegistration<?> application = FrameworkUtil.getBundle(Scenario.class).getBundleContext()
				.registerService(IApplicationContext.class.getName(), applicationContext(), null);
		try {
			start();
		} finally {
			application.unregister();
		}
		StringWriter out = new StringWriter();
		seen.store(out, null);
		return out.toString();
	}

	/** Opens the workbench as many times as the scenario asks for. */
	protected void start() throws Exception {
		// One display serves every run. It is disposed only after the last run, so the second run
		// opens its workbench on the same display.
		display = PlatformUI.createDisplay();
		for (int run = 1; run <= runs; run++) {
			runWorkbench(run);
		}
		display.dispose();
	}

	private void runWorkbench(final int run) {
		PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor() {
			@Override
			public void postStartup() {
				// Runs after postStartup returns, on the UI thread, once the window and page
				// exist. Anything thrown ends this run's driving and is recorded under "error".
				// Closing the workbench in every case ends createAndRunWorkbench, so the next run
				// can start.
				display.asyncExec(() -> {
					try {
						page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
						drive(run);
					} catch (Throwable e) {
						e.printStackTrace();
						seen.setProperty("error", String.valueOf(e));
					} finally {
						PlatformUI.getWorkbench().close();
					}
				});
			}
		});
	}

	/** The arguments of the application, which the workbench asks for. */
	private static IApplicationContext applicationContext() {
		// Only getArguments gives a real answer, with -clearPersistedState so every run starts
		// without the saved workbench layout. hashCode and equals must answer too: returning null
		// for a primitive result throws.
		return (IApplicationContext) Proxy.newProxyInstance(Scenario.class.getClassLoader(),
				new Class<?>[] { IApplicationContext.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getArguments":
						return Collections.singletonMap(IApplicationContext.APPLICATION_ARGS,
								new String[] { "-clearPersistedState" });
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					case "toString":
						return "application context";
					default:
						return null;
					}
				});
	}

	protected abstract void drive(int run) throws Exception;

	protected void see(String name, Object value) {
		seen.setProperty(name, String.valueOf(value));
	}

	/** Runs the event loop until the condition holds, for at most 20 seconds. */
	protected boolean waitUntil(BooleanSupplier condition) {
		// After 20 seconds it gives up and returns false instead of throwing, so the caller
		// records the false.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// A 20 ms timer wakes sleep(), so the condition is checked again even when no event
			// arrives.
			display.timerExec(20, () -> {
			});
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return true;
	}

	/**
	 * Answers the dialogs that open, one after the other, while the step that
	 * opens them runs: each answer is given the shell of its dialog.
	 */
	@SafeVarargs
	protected final void answer(Consumer<Shell>... answers) {
		answer(null, answers, 0);
	}

	private void answer(Shell answered, Consumer<Shell>[] answers, int next) {
		if (next == answers.length) {
			return;
		}
		// Every 100 ms this looks for a visible dialog other than the one answered last.
		display.timerExec(100, () -> {
			for (Shell shell : display.getShells()) {
				if (shell != answered && !shell.isDisposed() && shell.isVisible() && isDialog(shell)) {
					// The next answer is scheduled before this one runs. Pressing a button may
					// open the next modal dialog and block accept(); the timer still fires in that
					// dialog's event loop. While no dialog shows, it keeps polling for as long as
					// the display lives.
					answer(shell, answers, next + 1);
					answers[next].accept(shell);
					return;
				}
			}
			answer(answered, answers, next);
		});
	}

	/**
	 * Before the workbench runs, every shell counts as a dialog. After that, every shell except
	 * the active window's own shell does.
	 */
	private static boolean isDialog(Shell shell) {
		return !PlatformUI.isWorkbenchRunning() || shell != PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	/** Records the texts of the dialog's labels, then presses its button with the text. */
	protected void press(Shell dialog, String name, String button) {
		StringBuilder texts = new StringBuilder();
		// Label and Text contents are joined with "|" and blank ones are skipped. For example,
		// "Cognome *" and the typed "Rossi" become "Cognome *|Rossi".
		for (Control control : find(dialog, Control.class)) {
			String text = control instanceof Label ? ((Label) control).getText()
					: control instanceof Text ? ((Text) control).getText() : "";
			if (text.trim().length() > 0) {
				texts.append(texts.length() == 0 ? "" : "|").append(text.trim());
			}
		}
		see(name, texts);
		for (Button candidate : find(dialog, Button.class)) {
			// Mnemonic markers are dropped, so "&OK" matches "OK".
			if (candidate.getText().replace("&", "").equals(button)) {
				candidate.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		// Without a matching button, the dialog is closed so the step that opened it does not
		// block, and the missing button is recorded.
		see(name + ".missing", button);
		dialog.close();
	}

	/** Runs the event loop for a while. */
	protected void pause(int millis) {
		long end = System.currentTimeMillis() + millis;
		// Built on waitUntil so events keep being dispatched during the pause.
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	/** @return the errors that the platform logs from now on, as they come */
	protected List<String> loggedErrors() {
		List<String> errors = new ArrayList<String>();
		// The listener is never removed. The list keeps growing for the rest of the run, and it
		// holds only errors logged after this call.
		Platform.addLogListener((status, plugin) -> errors.add(status.getMessage() + " " + status.getException()));
		return errors;
	}

	/** Presses and releases the key, as the keyboard does. */
	protected void post(int key, char character) {
		for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
			Event event = new Event();
			event.type = type;
			event.character = character;
			event.keyCode = key;
			// Goes through the operating system's event queue, so the key reaches the focused
			// control as a real key press does.
			display.post(event);
		}
	}

	protected IViewPart view(String id) {
		return page.findView(id);
	}

	/** @return the widgets of the given type in the shells of the workbench, in the order of the widget tree */
	protected <T extends Control> List<T> find(Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Shell shell : display.getShells()) {
			collect(shell, type, found);
		}
		return found;
	}

	/** @return the widgets of the given type in the view */
	protected <T extends Control> List<T> find(IViewPart view, Class<T> type) {
		// Relies on internal workbench classes. The cast fails if the site is not a PartSite.
		return find((Control) ((PartSite) view.getSite()).getModel().getWidget(), type);
	}

	/** @return the widgets of the given type in the control */
	protected <T extends Control> List<T> find(Control control, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(control, type, found);
		return found;
	}

	/** @return the text of the view's label that shows "n / N" */
	protected String count(IViewPart view) {
		for (Label label : find(view, Label.class)) {
			// The first label with " / " wins; null if the view has none.
			if (label.getText().contains(" / ")) {
				return label.getText();
			}
		}
		return null;
	}

	/** @return the texts of the rows of the view's table */
	protected List<String> rows(IViewPart view) {
		List<String> rows = new ArrayList<String>();
		// Only the first table is read. A view without a table throws IndexOutOfBoundsException.
		for (TableItem item : find(view, Table.class).get(0).getItems()) {
			rows.add(item.getText());
		}
		return rows;
	}

	/** @return the action of the window's menus or tool bar with the id, null if there is none */
	protected IAction action(String id) {
		WorkbenchWindow window = (WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// Menus are searched before the cool bar, and the first item with the id wins.
		ActionContributionItem item = find(window.getMenuManager(), id);
		item = item != null ? item : find(window.getCoolBarManager2(), id);
		return item == null ? null : item.getAction();
	}

	private static ActionContributionItem find(IContributionManager manager, String id) {
		for (IContributionItem item : manager.getItems()) {
			// Unwraps every SubContributionItem layer to reach the action item.
			while (item instanceof SubContributionItem) {
				item = ((SubContributionItem) item).getInnerItem();
			}
			if (item instanceof ActionContributionItem && id.equals(item.getId())) {
				return (ActionContributionItem) item;
			}
			// Descends depth first into tool bars and sub-menus.
			IContributionManager inner = item instanceof ToolBarContributionItem
					? ((ToolBarContributionItem) item).getToolBarManager()
					: item instanceof IContributionManager ? (IContributionManager) item : null;
			ActionContributionItem found = inner == null ? null : find(inner, id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static <T extends Control> void collect(Control control, Class<T> type, List<T> found) {
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collect(child, type, found);
			}
		}
	}

	protected Browser browser() {
		// The first Browser of all shells in widget-tree order; throws if there is none.
		return find(Browser.class).get(0);
	}

	/** @return the result of the script in the detail view's page, null while the page cannot run it */
	protected Object evaluate(String script) {
		try {
			// Evaluation throws while the page cannot run scripts. Null lets waitUntil keep
			// polling. JavaScript numbers come back as Double.
			return browser().evaluate(script);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Waits until the detail view shows the entry with the headword; @return whether it does */
	protected boolean waitForEntry(String headword) {
		// readyState is checked so that the heading of a page still loading does not count.
		return waitUntil(() -> headword.equals(evaluate("var h = document.querySelector('h1');"
				+ " return h && document.readyState == 'complete' ? h.textContent.trim() : null;")));
	}
}
