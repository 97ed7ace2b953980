/*
 * Shows the user's bookmarked index entries in a one-column table, and keeps them between sessions
 * in a serialized file in the host plug-in's state location. The entries are read when the part
 * control is built and written back in dispose. When the table selection changes, the entry goes
 * to the detail view. Entries that the detail view shows from other sources are remembered, so
 * addLastActive can bookmark them. init must run before getDetailView is used, and the
 * next/previous actions exist only after setFocus has run; until then, the navigation enablement
 * update does nothing.
 */
package jallezo.ui.core.views;

import jallezo.ui.core.actions.ActionUtil;
import jallezo.ui.core.actions.navigateable.NextDocumentAction;
import jallezo.ui.core.actions.navigateable.PreviousDocumentAction;
import jallezo.ui.core.activator.Activator;
import jallezo.ui.core.search.EntryNotFoundException;
import jallezo.ui.core.search.IndexEntry;
import jallezo.ui.core.search.IndexEntryImpl;
import jallezo.ui.core.widget.BackgroundComposite;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.themes.IThemeManager;
import org.osgi.framework.Bundle;

/**
 * This view shows the bookmarks, the user has stored locally
 */
public class PreferiteView extends ViewPart implements DetailChangedListener,
		DocumentNavigateable {
	/**
	 * View id under which the workbench knows this view.
	 */
	public static final String ID = "jalleZo.ui.views.preferite"; //$NON-NLS-1$
	protected TableViewer m_preferiteTable;
	/**
	 * Backing list and, as the same object, the table's input; every change edits this list and
	 * then calls setInput again so the table shows it.
	 */
	protected List<IndexEntry> m_preferite = new ArrayList<IndexEntry>();
	protected Composite m_itemCountArea;
	/**
	 * Set in init; getDetailView uses its page to find the detail view.
	 */
	private IViewSite m_viewSite;
	private Label m_itemCountLabel;
	private DetailView m_detailView;
	protected FormToolkit m_toolkit;

	/**
	 * Assigned only in setFocus; while they are null, updateDocumentNavigationEnablement returns
	 * early.
	 */
	private NextDocumentAction m_nextDocumentAction;
	private PreviousDocumentAction m_previousDocumentAction;

	private Button m_previousDocumentButton;
	private Button m_nextDocumentButton;
	private Button m_clearAllButton;
	/**
	 * Entry most recently shown by the detail view on behalf of another view; addLastActive adds
	 * it to the list.
	 */
	private IndexEntry lastActive;

	/**
	 * Orders entries by the natural String order of their sort strings; used after additions so
	 * that the list, and with it the table rows, stay sorted.
	 */
	private Comparator<IndexEntry> indexEntryComparator = new Comparator<IndexEntry>() {

		@Override
		public int compare(IndexEntry o1, IndexEntry o2) {
			return o1.getSortString().compareTo(o2.getSortString());
		}
	};

	/**
	 * 
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite _parent) {
		// Registers the next and previous actions before any widgets are built.
		createActions();
		IThemeManager themeManager = getViewSite().getWorkbenchWindow()
				.getWorkbench().getThemeManager();
		// Gradient colors for the background composite and fill colors for the form, all taken
		// from the current theme's color registry.
		Color backgroundStart = themeManager.getCurrentTheme()
				.getColorRegistry().get("jalleZo.ui.VIEW_BACKGROUND_START"); //$NON-NLS-1$
		Color backgroundEnd = themeManager.getCurrentTheme().getColorRegistry()
				.get("jalleZo.ui.VIEW_BACKGROUND_END"); //$NON-NLS-1$
		Color componentColor = themeManager.getCurrentTheme()
				.getColorRegistry()
				.get("jalleZo.ui.VIEW_CONTENTBACKGROUND"); //$NON-NLS-1$
		Color contentColor = themeManager.getCurrentTheme()
				.getColorRegistry()
				.get("jalleZo.ui.VIEW_CONTENTCOLOR"); //$NON-NLS-1$

		// layout of the parent composite
		_parent.setLayout(new FillLayout());

		// the background composite
		BackgroundComposite background = new BackgroundComposite(_parent,
				SWT.NONE, backgroundStart, backgroundEnd);
		background.setLayout(new GridLayout(1, true));

		// create the FormToolkit
		m_toolkit = new FormToolkit(_parent.getDisplay());
		// set the toolkit's background
		m_toolkit.setBackground(componentColor);
		// Controls that the toolkit creates from here on get a native border.
		m_toolkit.setBorderStyle(SWT.BORDER);

		Form parent = m_toolkit.createForm(background);
		parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout(1, true);
		// Moves the default vertical margin to the top only; with GridLayout's default
		// marginHeight of 5, the top margin becomes 5 and the bottom margin 0.
		layout.marginTop = layout.marginHeight;
		layout.marginHeight = 0;
		parent.getBody().setLayout(layout);

		// headline
		this.createHeadline(parent.getBody(),
				Messages.getString("PreferiteView.preferiteSection.label")); //$NON-NLS-1$

		// section preferite
		Composite preferiteArea = m_toolkit.createComposite(parent.getBody());
		preferiteArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// preferite area
		createPreferiteArea(componentColor, contentColor, preferiteArea);

		// The navigation row sits under the table, takes the full width and keeps its natural
		// height.
		m_itemCountArea = new Composite(parent.getBody(), SWT.NONE);
		m_itemCountArea.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true,
				false));
		// item count area
		createItemCountArea(componentColor, contentColor, m_itemCountArea);
		// Runs after createItemCountArea because it writes to the count label, and shows the
		// selection set while the stored entries were loaded.
		updateItemCountLabelText();
	}

	/*
	 * Creates the headline for the section
	 */
	private void createHeadline(Composite parent, String text) {
		// Headline colors come from the theme each time this method is called.
		Color headlineBackgroundColor = getViewSite().getWorkbenchWindow()
				.getWorkbench().getThemeManager().getCurrentTheme()
				.getColorRegistry()
				.get("jalleZo.ui.HEADLINE_BACKGROUND_COLOR"); //$NON-NLS-1$
		Color headlineColor = getViewSite().getWorkbenchWindow().getWorkbench()
				.getThemeManager().getCurrentTheme().getColorRegistry()
				.get("jalleZo.ui.HEADLINE_COLOR"); //$NON-NLS-1$

		// temp headline composite
		Composite headline = m_toolkit.createComposite(parent);
		headline.setBackground(headlineBackgroundColor);
		headline.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		GridLayout layout = new GridLayout(1, true);
		layout.marginHeight = 4;
		headline.setLayout(layout);

		// headline itself
		Label headlineText = new Label(headline, SWT.NONE);
		headlineText.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,
				false));
		headlineText.setText(text);
		headlineText.setBackground(headlineBackgroundColor);
		headlineText.setForeground(headlineColor);
		// Copies the label's first font description and adds bold; the new Font holds a native
		// resource, so it is freed when the label is disposed.
		FontData fd = headlineText.getFont().getFontData()[0];
		fd.setStyle(fd.getStyle() | SWT.BOLD);
		Font font = new Font(headlineText.getDisplay(), fd);
		headlineText.setFont(font);
		headlineText.addDisposeListener(e -> font.dispose());
	}

	/**
	 * creates the preferite area
	 * 
	 * @param componentColor
	 * @param contentColor
	 * @param parent
	 */
	protected void createPreferiteArea(Color componentColor, Color contentColor,
			Composite parent) {
		final IThemeManager themeManager = getViewSite().getWorkbenchWindow()
				.getWorkbench().getThemeManager();
		// List font name, size, style and color all come from the current theme.
		String listFontName = themeManager.getCurrentTheme().getString(
				"jalleZo.ui.VIEW_LIST_FONTNAME"); //$NON-NLS-1$
		int listFontSize = themeManager.getCurrentTheme().getInt(
				"jalleZo.ui.VIEW_LIST_FONTSIZE"); //$NON-NLS-1$
		int listFontStyle = themeManager.getCurrentTheme().getInt(
				"jalleZo.ui.VIEW_LIST_FONTSTYLE"); //$NON-NLS-1$
		Color listFontColor = themeManager.getCurrentTheme().getColorRegistry()
				.get("jalleZo.ui.VIEW_LIST_FOREGROUND"); //$NON-NLS-1$

		GridLayout layout = new GridLayout(1, true);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		parent.setLayout(layout);
		parent.setBackground(componentColor);

		// composite for the list of preferite entries
		m_preferiteTable = new TableViewer(parent, SWT.SINGLE | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		m_preferiteTable.getTable().setLayoutData(
				new GridData(SWT.FILL, SWT.FILL, true, true));
		m_preferiteTable.getTable().setBackground(contentColor);
		// The table's own font description, used only as a fallback name below.
		FontData[] fd = m_preferiteTable.getTable().getFont().getFontData();
		// no font name in the theme: keep the table's default font name
		if (listFontName == null || listFontName.isEmpty()) {
			listFontName = fd[0].getName();
		}
		FontData listFontData = new FontData(listFontName, listFontSize, listFontStyle);
		// Created on the current thread's display, which is the UI thread during part creation;
		// freed with the table.
		Font listFont = new Font(Display.getCurrent(), listFontData);
		m_preferiteTable.getTable().setFont(listFont);
		m_preferiteTable.getTable().addDisposeListener(e -> listFont.dispose());
		m_preferiteTable.getTable().setForeground(listFontColor);

		final TableColumn preferiteColumn = new TableColumn(m_preferiteTable
				.getTable(), SWT.LEFT);
		// Starts as wide as the table's client area; the resize listener below keeps it that way.
		preferiteColumn.setWidth(getResultWidth());

		m_preferiteTable.setContentProvider(new IStructuredContentProvider() {
			public Object[] getElements(Object inputElement) {
				// The input is always m_preferite, so rows follow the list order.
				return ((List) inputElement).toArray();
			}

			public void dispose() {
			}

			public void inputChanged(Viewer viewer, Object oldInput,
					Object newInput) {
			}
		});
		m_preferiteTable.setLabelProvider(new ITableLabelProvider() {
			public void addListener(ILabelProviderListener listener) {
			}

			public void dispose() {
			}

			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			public void removeListener(ILabelProviderListener listener) {
			}

			public Image getColumnImage(Object element, int columnIndex) {
				// Each row shows the image of the entry's language next to its text.
				return ((IndexEntry) element).getLanguage().getImage();
			}

			public String getColumnText(Object element, int columnIndex) {
				return ((IndexEntry) element).getText();
			}
		});

		m_preferiteTable
				.addSelectionChangedListener(new ISelectionChangedListener() {

					@Override
					public void selectionChanged(final SelectionChangedEvent event) {
						// The table allows one selection, so only the first element matters; a
						// cleared selection gives null and is ignored.
						StructuredSelection selection = (StructuredSelection) event
						.getSelection();
						IndexEntry entry = (IndexEntry) selection.getFirstElement();
						if (entry!=null){
							try {
								fireSelectionChangedEvent(entry);
							} catch (EntryNotFoundException e) {
								// EntryNotFoundException is unchecked and can come out while the
								// entry is being shown; the user is told, and the entry is dropped
								// from the bookmarks.
								MessageDialog.openInformation(getSite().getShell(), 
									Messages.getString("PreferiteView.preferiteSection.entryremoved.titel"),	 //$NON-NLS-1$
									Messages.getString("PreferiteView.preferiteSection.entryremoved.message")); //$NON-NLS-1$
								remove(entry);
							}
						}
					}
				});

		m_preferiteTable.getTable().addControlListener(new ControlListener() {

			public void controlMoved(ControlEvent e) {
			}

			public void controlResized(ControlEvent e) {
				// Refits the single column whenever the table is resized, so it spans the visible
				// width.
				preferiteColumn.setWidth(getResultWidth());
			}
		});

		// Loads the stored bookmarks, if any; a missing file leaves the list empty.
		File prefStore = getPrefStore();

		if (prefStore.exists()) {

			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try {
				fis = new FileInputStream(prefStore);
				ois = new ObjectInputStream(fis);

				// reads the stored entries until the end of the file
				while (true) {
					// Each stored object must be an IndexEntryImpl. Objects are read one by one
					// until the stream raises EOFException, which is the normal way out of the
					// loop. Loaded entries keep their stored order and are not sorted again.
					IndexEntryImpl entry = (IndexEntryImpl) ois.readObject();
					m_preferite.add(entry);

				}
			} catch (EOFException e) {
				// end of the stored entries reached
			} catch (Exception e) {
				// Any other failure, such as a failed cast or class lookup, is printed; the
				// entries read before it stay in the list.
				e.printStackTrace();
			} finally {
				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e1) {
					}
				}
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e1) {
					}
				}
			}
		}

		// Shows the loaded entries.
		m_preferiteTable.setInput(m_preferite);

		if (!m_preferite.isEmpty()) {
			// Selecting a row this way sends no selection event, so the detail view is not updated
			// here.
			m_preferiteTable.getTable().setSelection(0);
			// Takes effect only once setFocus has assigned the navigation actions.
			updateDocumentNavigationEnablement();
		}

	}

	/**
	 * creates the item count area
	 * 
	 * @param componentColor
	 * @param contentColor
	 * @param parent
	 */
	protected void createItemCountArea(Color componentColor, Color contentColor,
			Composite parent) {
		// Five columns: the separator spans all of them, then the caption, the count label and
		// three buttons.
		GridLayout layout = new GridLayout(5, false);
		layout.marginBottom = layout.marginHeight;
		layout.marginHeight = 0;
		parent.setLayout(layout);
		parent.setBackground(componentColor);

		// space
		Label label = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 5,
				1));
		label.setBackground(componentColor);

		label = new Label(parent, SWT.NONE);
		label.setBackground(componentColor);
		// The caption is shown only when the plug-in is set to display item counts.
		if (Activator.displayItemCount()) {
			label.setText(Messages.getString("IndexView.navigation")); //$NON-NLS-1$
		} else
			label.setText(""); //$NON-NLS-1$

		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		// The count label grabs the spare width, which pushes the three buttons to the right edge.
		m_itemCountLabel = new Label(parent, SWT.NONE);
		m_itemCountLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));

		m_itemCountLabel.setBackground(componentColor);

		m_clearAllButton = new Button(parent, SWT.PUSH);
		m_clearAllButton.setImage(ImageProvider.getInstance().getClearImage());
		m_clearAllButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP,
				false, false));
		m_clearAllButton.setToolTipText(Messages
				.getString("PreferiteView.clear.tooltip")); //$NON-NLS-1$
		m_clearAllButton.setBackground(componentColor);
		m_clearAllButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Empties the whole bookmark list at once.
				removeAllEntries();
			}

			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		m_previousDocumentButton = new Button(parent, SWT.PUSH);
		m_previousDocumentButton.setImage(ImageProvider.getInstance()
				.getUpImage());
		m_previousDocumentButton.setLayoutData(new GridData(SWT.FILL,
				SWT.TOP, false, false));
		m_previousDocumentButton.setToolTipText(Messages
				.getString("IndexView.previous.tooltip")); //$NON-NLS-1$
		m_previousDocumentButton.setBackground(componentColor);
		m_previousDocumentButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				previousDocument();
			}

			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		m_nextDocumentButton = new Button(parent, SWT.PUSH);
		m_nextDocumentButton.setImage(ImageProvider.getInstance().getDownImage());
		m_nextDocumentButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP,
				false, false));
		m_nextDocumentButton.setToolTipText(Messages
				.getString("IndexView.next.tooltip")); //$NON-NLS-1$
		m_nextDocumentButton.setBackground(componentColor);
		m_nextDocumentButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				nextDocument();
			}

			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});
	}

	/**
	 * updates the currently selected item of preferite entries
	 */
	protected void updateItemCountLabelText() {
		// Builds "position / total" from the table, not the list. For example, a selection index
		// of 2 with 7 rows gives "3 / 7"; no selection gives "- / 7".
		String text = ""
				+ ((m_preferiteTable.getTable().getSelectionIndex() < 0) ? "-"
						: "" + (m_preferiteTable.getTable().getSelectionIndex() + 1))
				+ " / " + m_preferiteTable.getTable().getItemCount();

		// When item counts are turned off, the label stays empty.
		if (Activator.displayItemCount()) {
			m_itemCountLabel.setText(text);
		} else {
			m_itemCountLabel.setText(""); //$NON-NLS-1$
		}
	}

	/**
	 * gives back the correct column width for the document view dependend on
	 * the composites width.
	 * 
	 * @return the correct width for the document view
	 */
	private int getResultWidth() {

		// Client area width, which excludes the border and the vertical scroll bar.
		return m_preferiteTable.getTable().getClientArea().width;
	}

	/**
	 * creates the actions for the view: registers the next and previous
	 * actions
	 */
	protected void createActions() {
		// Registers the next and previous actions for this view.
		ActionUtil.registerNextAction(this);
		ActionUtil.registerPreviousAction(this);

	}

	/**
	 * fires the message, that the selection of the preferite view has changed
	 * to the detail view
	 * 
	 * @param entry
	 *            the new selected entry
	 */
	private void fireSelectionChangedEvent(IndexEntry entry) {
		// Updates the counter first, then pushes the entry to the detail view (if that view is
		// open), then refreshes the buttons and actions.
		updateItemCountLabelText();
		DetailView detailView = getDetailView();
		if (detailView != null)
			detailView.setEntry(entry, this);
		updateDocumentNavigationEnablement();
	}

	/**
	 * returns the detail view
	 * 
	 * @return the detail view
	 */
	private DetailView getDetailView() {
		// Looks the detail view up again on each call; findView gives null when it is not open on
		// the page, and callers check for that.
		m_detailView = (DetailView) m_viewSite.getPage().findView(
					"jalleZo.ui.views.detail"); //$NON-NLS-1$
		return m_detailView;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setFocus() {
		// Registers the document navigation actions each time the view gets focus and keeps them
		// for enablement updates.
		m_nextDocumentAction = ActionUtil.registerNextDocumentAction(this);
		m_previousDocumentAction = ActionUtil
				.registerPreviousDocumentAction(this);
		updateDocumentNavigationEnablement();

		// Hands focus to the table so keyboard navigation works at once.
		m_preferiteTable.getTable().setFocus();
	}

	/**
	 * method which is called, when another detail view fires a detail changed
	 * event.
	 * 
	 * @param newEntry
	 *            the selected entry of another detailed view
	 * @param source
	 *            the source of the firing event
	 */
	public void detailEntryChanged(IndexEntry newEntry, Object source) {
		// Ignores events this view caused itself through setEntry(entry, this), so only entries
		// shown from other views become lastActive.
		if (source != this) {
			this.lastActive = newEntry;
		}
	}

	private void removeAllEntries() {
		// Clears the same list the table uses, then refreshes the table, the counter and the
		// navigation state.
		m_preferite.clear();
		m_preferiteTable.setInput(m_preferite);
		updateItemCountLabelText();
		updateDocumentNavigationEnablement();
	}

	public void addLastActive() {

		// Duplicates are detected with IndexEntry equality and skipped. A new entry is placed by
		// sort string, and the current selection is not set again.
		if (!m_preferite.contains(lastActive)) {
			m_preferite.add(lastActive);
			Collections.sort(m_preferite,indexEntryComparator);
			m_preferiteTable.setInput(m_preferite);
			updateItemCountLabelText();
			updateDocumentNavigationEnablement();
		}
	}

	protected void remove(IndexEntry entry) {
		// Removes the first equal entry, if any, and refreshes the view state.
		m_preferite.remove(entry);
		m_preferiteTable.setInput(m_preferite);
		updateItemCountLabelText();
		updateDocumentNavigationEnablement();
	}

	/**
	 * The file lies in the state location of the host plug-in's bundle, so it is the same path for
	 * loading and saving.
	 */
	private File getPrefStore() {
		Plugin activator = Activator.getHostPlugIn();
		Bundle bundle = activator.getBundle();
		File stateLocation = Platform.getStateLocation(bundle).toFile();

		File file = new File(stateLocation, "preferite.dat"); //$NON-NLS-1$

		return file;
	}

	/**
	 * A null or empty array changes nothing.
	 */
	public void addAll(IndexEntry[] entries) {
		if (entries == null || entries.length == 0) {
			return;
		}

		// For each entry, the entry is added only if absent, and then the list is sorted, shown
		// again, and its first row is selected. This runs once per entry, so the final state is
		// the sorted list with row 0 selected. That selection sends no event to the detail view.
		for (IndexEntry entry : entries) {
			if (!m_preferite.contains(entry)) {
				m_preferite.add(entry);
			}
			Collections.sort(m_preferite, indexEntryComparator);
			m_preferiteTable.setInput(m_preferite);
			m_preferiteTable.getTable().setSelection(0);
			updateItemCountLabelText();
			updateDocumentNavigationEnablement();
		}
	}
	
	@Override
	public void init(IViewSite site) throws PartInitException {

		super.init(site);
		// Keeps the site so getDetailView can reach the workbench page.
		m_viewSite = site;
	}

	/**
	 * False for an empty table and true when nothing is selected. Otherwise true unless the last
	 * row is selected; for example, with 3 rows and index 2 selected, 2 >= 2 gives false.
	 */
	public boolean hasNextDocument() {
		if (m_preferiteTable.getTable().getItemCount() <= 0){
			return false;
		}

		TableItem[] selection = m_preferiteTable.getTable().getSelection();
		TableItem currentSelection = (selection == null || selection.length == 0) ? null
				: selection[0];
		if (currentSelection == null) {
			return true;
		}
		
		if (m_preferiteTable.getTable().indexOf(
				currentSelection) >= m_preferiteTable.getTable()
				.getItemCount() - 1) {
			return false;
		}
		return true;
	}

	/**
	 * False for an empty table and true when nothing is selected; otherwise false only when the
	 * first row (index 0) is selected.
	 */
	public boolean hasPreviousDocument() {
		if (m_preferiteTable.getTable().getItemCount() <= 0){
			return false;
		}

		TableItem[] selection = m_preferiteTable.getTable().getSelection();
		TableItem currentSelection = (selection == null || selection.length == 0) ? null
				: selection[0];
		if (currentSelection == null) {
			return true;
		}
		
		if (m_preferiteTable.getTable().indexOf(
				currentSelection) <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * List indexes match table rows, because the table input is this list in its own order.
	 */
	public void nextDocument() {
		if (m_preferiteTable.getTable().getItemCount() <= 0)
			return;

		IndexEntry currentSelection = (IndexEntry) (((StructuredSelection) m_preferiteTable
				.getSelection()).getFirstElement());
		if (currentSelection == null) {
			// With no selection, moves to row 1 when there are at least two entries; with a single
			// entry it selects row 0.
			m_preferiteTable.getTable().setSelection(
					m_preferite.size() >= 2 ? 1 : 0);
		} else {
			// Already on the last entry: nothing changes and no event is sent.
			if (m_preferite.indexOf(currentSelection) == m_preferite.size() - 1) {
				return;
			}
			m_preferiteTable.getTable().setSelection(
					m_preferite.indexOf(currentSelection) + 1);
		}

		m_preferiteTable.getTable().setFocus();
		// setSelection sends no event, so a Selection event is raised by hand; the viewer's
		// listeners then run, and the new entry reaches the detail view.
		m_preferiteTable.getTable().notifyListeners(SWT.Selection, new Event());
	}

	public void previousDocument() {

		if (m_preferiteTable.getTable().getItemCount() <= 0)
			return;
		IndexEntry currentSelection = (IndexEntry) (((StructuredSelection) m_preferiteTable
				.getSelection()).getFirstElement());
		if (currentSelection == null) {
			// With no selection, going back starts at the first row.
			m_preferiteTable.getTable().setSelection(0);
		} else {
			// Already on the first entry: nothing changes.
			if (m_preferite.indexOf(currentSelection) <= 0) {
				return;
			}
			m_preferiteTable.getTable().setSelection(
					m_preferite.indexOf(currentSelection) - 1);
		}

		m_preferiteTable.getTable().setFocus();
		// Same manual Selection event as in nextDocument, so the detail view follows the new row.
		m_preferiteTable.getTable().notifyListeners(SWT.Selection, new Event());
	}

	private void updateDocumentNavigationEnablement() {
		// Before setFocus has registered the actions, neither the actions nor the buttons are
		// touched.
		if( m_nextDocumentAction == null || m_previousDocumentAction == null){
			return;
		} 
		// The actions and the buttons get the same state from hasNextDocument and
		// hasPreviousDocument.
		m_nextDocumentAction.setEnabled(hasNextDocument());
		m_nextDocumentButton.setEnabled(hasNextDocument());
		m_previousDocumentAction.setEnabled(hasPreviousDocument());
		m_previousDocumentButton.setEnabled(hasPreviousDocument());
	}
	
	@Override
	public void dispose () {
		// Writes every entry, in list order, to the store file and replaces its old content;
		// createPartControl reads the objects back until end of file. A failure is printed and the
		// rest of dispose still runs.
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		File file = getPrefStore();
		try {
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			for (IndexEntry entry : m_preferite) {
				oos.writeObject(entry);
			}
			oos.flush();
			fos.flush();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e1) {
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
				}
			}
		}
		// Frees the toolkit's resources before the part itself is disposed.
		m_toolkit.dispose();
		super.dispose();
	}
	
	public String getTitleToolTip() {
		// Tooltip text for the view's tab comes from the message bundle.
		return Messages.getString("PreferiteView.tab.tooltip"); //$NON-NLS-1$
	}

}
