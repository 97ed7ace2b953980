/*
 * Shows one dictionary entry at a time in an embedded SWT browser, rendering the entry's XML to
 * HTML through HTMLTransformer and loading the result with setText. Entries come from setEntry,
 * from the optional in-document search area, or from links clicked inside the page; a location
 * listener cancels custom link schemes and either plays sound, moves through the shared history,
 * opens files externally or loads another entry. Each newly shown entry is passed to the index,
 * history and preferite views and recorded in the history. Highlight anchors numbered hl_1_ to
 * hl_N_ drive the next/previous in-document actions through m_currentIdx and m_maxIdx. The
 * workbench calls init before createPartControl, which sets m_viewSite before any listener lookup,
 * and createActions must run before the detail area is built because the copy action is handed to
 * m_textActionHandler.
 */
package jallezo.ui.core.views;

import de.jallezo.xml.transformer.HTMLTransformer;

import jalleZo.sound.JalleZoPlayer;

import jallezo.ui.core.actions.ActionUtil;
import jallezo.ui.core.actions.HistoryBackAction;
import jallezo.ui.core.actions.HistoryForwardAction;
import jallezo.ui.core.actions.TextActionHandler;
import jallezo.ui.core.actions.viewselection.History;
import jallezo.ui.core.search.DetailEntry;
import jallezo.ui.core.search.EntryProviderFactory;
import jallezo.ui.core.search.IndexEntry;
import jallezo.ui.core.search.Language;
import jallezo.ui.core.search.Query;
import jallezo.ui.core.search.SearchEntryProvider;
import jallezo.ui.core.search.SearchException;
import jallezo.ui.core.utils.Localisation;
import jallezo.ui.core.utils.XulUtil;
import jallezo.ui.core.widget.BackgroundComposite;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.themes.IThemeManager;

import xulrunner.runtime.Activator;

/**
 * Shows the detailed information of the selected index entry in an embedded
 * browser, with an optional in-document search area below it.
 */
public class DetailView extends ViewPart implements InDocumentNavigateable {

	/**
	 * Key under which History.getInstance returns the history shared by this view, the
	 * transformer's back/forward flags and the historynext:/historyprevious: links.
	 */
	public static final String HISTORY_ID = "DetailHistory";
	public static final String PREFERITE_ID = "PreferiteHistory";

	/**
	 * Rebuilt by initDetailSelectionChangedListeners on every fired change, so views opened after
	 * this one are still reached.
	 */
	private List<DetailChangedListener> m_detailChangedListeners;

	private IViewSite m_viewSite;

	/**
	 * Created in createDetailArea; if the SWT browser cannot be created a read-only text takes its
	 * place and this field is never assigned.
	 */
	protected Browser m_browser;

	protected File m_path;

	/**
	 * Resolved URL of the host plug-in's root, passed to the transformer as view.details.base so
	 * relative resources in the generated HTML resolve against the bundle.
	 */
	protected String m_pluginUrl;

	/**
	 * Re-registered through ActionUtil on every updateDetailView, so it holds the action for the
	 * entry currently shown.
	 */
	private IAction m_nextAction;

	private IAction m_previousAction;

	/**
	 * Entry currently rendered; null while the start page or a localhtml: page is shown.
	 */
	protected DetailEntry m_detailEntry;

	/**
	 * Highest highlight number found in the rendered HTML; 0 means the entry has no highlights.
	 */
	private int m_maxIdx;

	/**
	 * 1-based number of the highlight to scroll to; 0 when there is none, otherwise kept between 1
	 * and m_maxIdx by the enablement checks.
	 */
	protected int m_currentIdx;

	private Button m_searchButton;

	private Composite m_searchArea;

	/**
	 * Last entry passed to the listeners; fireDetailChangedEvent uses its id to drop repeated
	 * notifications for the same entry.
	 */
	private IndexEntry m_previousSelection;
	private Button m_nextInDocumentButton;

	private BrowserCopyAction m_browserCopyAction;

	private TextActionHandler m_textActionHandler;

	private Clipboard m_clipboard;

	/**
	 * Localised start page, shown when no entry is selected and no localhtml: page is pending.
	 */
	protected String m_startUrl;

	/**
	 * Copies the current browser selection to the clipboard.
	 */
	public class BrowserCopyAction extends Action {

		/**
		 * Text last reported through setSelection; run copies it only when the XULRunner runtime
		 * is available.
		 */
		private String m_selection;

		public BrowserCopyAction() {
			// Starts enabled only when the plain browser is used, because then run reads the
			// selection from the page itself rather than from setSelection.
			setEnabled(!Activator.isAvailable());
		}

		/**
		 * @param newSelection
		 */
		public void setSelection(String newSelection) {
			// Enabled only for a non-empty selection, so an empty or null string greys out Copy.
			m_selection = newSelection;
			setEnabled(m_selection != null && m_selection.length() > 0);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.action.Action#run()
		 */
		@Override
        public void run() {
			// With XULRunner the stored selection is copied; otherwise the selection is read from
			// the page with JavaScript at the moment of copying.
			if (Activator.isAvailable()) {
				if (m_selection != null) {
					m_clipboard.setContents(new Object[] { m_selection },
							new Transfer[] { TextTransfer.getInstance() });
				}
			} else {
				String selected = (String) m_browser
						.evaluate("return window.getSelection().toString();"); //$NON-NLS-1$
				// Blank or whitespace-only selections leave the clipboard untouched.
				if (selected != null && selected.trim().length() > 0) {
					m_clipboard.setContents(new Object[] { selected },
							new Transfer[] { TextTransfer.getInstance() });
				}
			}
		}
	}

	private int m_storeCount = 0;

	private boolean m_externalOpenOffice;

	private String m_openOfficePrefix;

	private String m_odtFullName;

	/**
	 * Requests the Mozilla engine only when the XULRunner runtime reports itself available;
	 * otherwise the platform's default browser engine is used.
	 */
	private int browserStyle = Activator.isAvailable() ? SWT.MOZILLA : SWT.NONE;

	private PreferiteView m_preferiteView;

	private IPartListener m_partListener;

	/**
	 * The ID of the view as specified by the extension.
	 */
	public static final String ID = "jalleZo.ui.views.detail"; //$NON-NLS-1$

	/**
	 * Page to load instead of the start page when updateDetailView gets a null entry; cleared to
	 * the empty literal at the start of each navigation and set only by localhtml: links.
	 */
	public String m_htmlUrl = ""; //$NON-NLS-1$

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.part.ViewPart#createPartControl(org.eclipse.swt.widgets
	 * .Composite)
	 */
	@Override
    public void createPartControl(Composite _parent) {

		// Clipboard shared by the copy action; disposed in dispose.
		m_clipboard = new Clipboard(_parent.getDisplay());

		// Resolves m_startUrl and m_pluginUrl first, because createDetailArea ends with
		// updateDetailView(null, ...) which loads the start page.
		initHtmlDirectory();

		// Must come before createDetailArea and createSearchArea, which both use the text action
		// handler created here.
		createActions();

		_parent.setLayout(new FillLayout());
		IThemeManager themeManager = getViewSite().getWorkbenchWindow()
				.getWorkbench().getThemeManager();
		// Four theme colours: a gradient start and end for the background, a content background
		// for containers and a content colour for inputs and the browser.
		Color backgroundStart = themeManager.getCurrentTheme()
				.getColorRegistry().get(
						"jalleZo.ui.STANDALONEVIEW_BACKGROUND_START"); //$NON-NLS-1$
		Color backgroundEnd = themeManager.getCurrentTheme().getColorRegistry()
				.get("jalleZo.ui.STANDALONEVIEW_BACKGROUND_END"); //$NON-NLS-1$
		Color componentBackground = themeManager.getCurrentTheme()
				.getColorRegistry().get(
						"jalleZo.ui.STANDALONEVIEW_CONTENTBACKGROUND"); //$NON-NLS-1$
		Color componentColor = themeManager.getCurrentTheme().getColorRegistry()
				.get("jalleZo.ui.VIEW_CONTENTCOLOR"); //$NON-NLS-1$

		BackgroundComposite background = new BackgroundComposite(_parent,
				SWT.NONE, backgroundStart, backgroundEnd);
		background.setLayout(new GridLayout(1, true));

		Composite parent = new Composite(background, SWT.NONE);
		parent
				.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true,
						true));

		// remove spacing in all directions
		GridLayout layout = new GridLayout(1, true);
		layout.horizontalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginTop = 0;
		layout.marginBottom = 0;
		layout.marginWidth = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		parent.setLayout(layout);
		parent.setBackground(componentBackground);

		Composite detailArea = new Composite(parent, SWT.NONE);
		detailArea.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
				true, true));
		createDetailArea(detailArea, componentColor, componentBackground);

		// The search area is added only when the activator enables in-document search; otherwise
		// m_searchArea and m_searchButton remain null.
		if (jallezo.ui.core.activator.Activator.displayInDocumentSearch()) {
			m_searchArea = new Composite(parent, SWT.NONE);
			m_searchArea.setLayoutData(new GridData(GridData.FILL,
					GridData.FILL, true, false));
			createSearchArea(m_searchArea, componentColor, componentBackground);
		}
	}

	/**
	 * @param searchArea
	 */
	private void createSearchArea(Composite searchArea, Color componentColor,
			Color componentBackground) {

		IThemeManager themeManager = getViewSite().getWorkbenchWindow()
				.getWorkbench().getThemeManager();
		final Color activeInputColor = themeManager.getCurrentTheme()
				.getColorRegistry().get("jalleZo.ui.ACTIVE_INPUT_BACKGROUND"); //$NON-NLS-1$

		// The default vertical margin is moved to the bottom only, so the search row sits directly
		// under the browser.
		GridLayout layout = new GridLayout(4, false);
		layout.marginBottom = layout.marginHeight;
		layout.marginHeight = 0;
		searchArea.setLayout(layout);

		searchArea.setBackground(componentBackground);

		Label separator = new Label(searchArea, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false,
				6, 1));
		separator.setBackground(componentBackground);
		Label label = new Label(searchArea, SWT.NONE);
		label
				.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		label.setBackground(componentBackground);
		label.setText(Messages.getString("DetailView.search.label")); //$NON-NLS-1$

		final Text text = new Text(searchArea, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.setBackground(componentColor);
		// Highlights the field while it has focus and restores the normal input colour when it
		// loses it.
		text.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				((Text) e.getSource()).setBackground(activeInputColor);
			}

			public void focusLost(FocusEvent e) {
				((Text) e.getSource()).setBackground(componentColor);
			}
		});

		// Registers the field so the shared text action handler can route edit commands to it.
		m_textActionHandler.addText(text);

		m_searchButton = new Button(searchArea, SWT.PUSH);
		m_searchButton.setText(Messages
				.getString("DetailView.search.button")); //$NON-NLS-1$
		m_searchButton.setToolTipText(Messages
				.getString("DetailView.search.tooltip")); //$NON-NLS-1$
		m_searchButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false,
				false));
		m_searchButton.setBackground(componentBackground);
		m_searchButton.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {

				String query = text.getText();
				boolean foundEntry = false;

				try {
					// Full-text query restricted to the entry currently shown, across both
					// languages; a single hit means the word occurs in this entry.
					SearchEntryProvider provider = getSearchEntryProvider(
							"FULL_TEXT", query, false, true); //$NON-NLS-1$

					if (provider.getSize() == 1) {
						text.setBackground(componentColor);
						// Re-renders through setEntry with the hit, whose query is passed on to
						// the detail provider along with its id.
						setEntry((IndexEntry) provider.get(0), DetailView.this);
						foundEntry = true;
					}
				} catch (SearchException ex) {
				}
				// mark the input field when the text was not found
				if (!foundEntry) {
					// No hit, several hits or a search error all colour the field a fixed light
					// red.
					text.setBackground(new Color(getViewSite()
							.getWorkbenchWindow().getWorkbench().getDisplay(),
							255, 170, 170));
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}

		});

		Button clearButton = new Button(searchArea, SWT.PUSH);
		clearButton.setText(Messages
				.getString("DetailView.search.clearbutton")); //$NON-NLS-1$
		clearButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false,
				false));
		clearButton.setToolTipText(Messages
				.getString("DetailView.clearbutton.tooltip")); //$NON-NLS-1$
		clearButton.setBackground(componentBackground);
		clearButton.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				try {
					// No field or word, only the current entry's id, so the entry is reloaded
					// without the search query attached.
					SearchEntryProvider provider = getSearchEntryProvider(null,
							null, false, true);

					if (provider.getSize() == 1) {
						text.setText(""); //$NON-NLS-1$
						text.setBackground(componentColor);
						setEntry((IndexEntry) provider.get(0), DetailView.this);
					}
				} catch (SearchException ex) {
					ex.printStackTrace();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}

		});
	}

	private void createDetailArea(Composite parent, Color componentColor,
			Color componentBackground) {

		GridLayout layout = new GridLayout(1, true);
		// Mirrors the search area: the default vertical margin becomes a top margin only.
		layout.marginTop = layout.marginHeight;
		layout.marginHeight = 0;
		parent.setLayout(layout);
		parent.setBackground(componentBackground);

		try {
			// Publishes the resolved URL of the first tooltip entry at the root of the config
			// bundle as a system property; nothing is set when no such entry exists.
			Enumeration tooltipEntries = Platform.getBundle("jalleZo.config") //$NON-NLS-1$
					.findEntries("/", "tooltip", false); //$NON-NLS-1$ //$NON-NLS-2$
			if (tooltipEntries != null) {
				if (tooltipEntries.hasMoreElements()) {
					try {
						System.setProperty("jallezo.tooltips.location",
								Platform.resolve(
										(URL) tooltipEntries.nextElement())
										.toString());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			m_browser = new Browser(parent, browserStyle);

			m_browser.setBackground(componentColor);
			m_browser.setMenu(new Menu(parent));
			m_browser.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
					true, true));
			m_browser.addLocationListener(new LocationListener() {

				// Each loaded document is new, so the context menu and selection listeners are
				// attached again after every location change.
				public void changing(LocationEvent event) {

				}

				public void changed(LocationEvent event) {
					XulUtil.addContextMenuListener(DetailView.this.m_browser,
							getDetailEntry());
					XulUtil.addSelectionListener(DetailView.this.m_browser,
							getCopyAction());

				}

			});

			m_browser.addLocationListener(new LocationListener() {

				public void changing(LocationEvent event) {
					// Cleared on every navigation so only a localhtml: link leaves a page for
					// updateDetailView to load.
					m_htmlUrl = ""; //$NON-NLS-1$

					try {
						// Branch order matters: schemes are tested one after another and the open:
						// tests use indexOf, so earlier prefixes win. Setting doit to false
						// cancels the browser's own navigation.
						if (event.location != null
								&& event.location.startsWith("javascript")) { //$NON-NLS-1$
							// JavaScript URLs proceed untouched so scripts in the page keep
							// working.
							return;

						} else if (event.location != null
								&& event.location.startsWith("localhtml:")) { //$NON-NLS-1$
							event.doit = false;
							String htmlFile = event.location;
							// Takes everything after the first colon; for example localhtml:help
							// resolves /media/Html/help.html in the host bundle and
							// updateDetailView then loads it because m_htmlUrl is no longer empty.
							htmlFile = htmlFile.substring(htmlFile
									.indexOf(":") + 1, htmlFile.length()); //$NON-NLS-1$
							m_htmlUrl = FileLocator
									.resolve(
											jallezo.ui.core.activator.Activator
													.getHostPlugIn()
													.getBundle()
													.getEntry(
															"/media/Html/" + htmlFile + ".html")).toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							updateDetailView(null, DetailView.this);
						} else if (event.location != null
								&& event.location.startsWith("play:")) { //$NON-NLS-1$
							event.doit = false;
							String soundFile = event.location;
							soundFile = soundFile.substring(soundFile
									.indexOf(":") + 1, soundFile.length()); //$NON-NLS-1$
							// For example play:a.wav hands a.wav to the player.
							JalleZoPlayer.getInstance().play(soundFile);
						} else if (event.location != null
								&& event.location.startsWith("preferite:")) { //$NON-NLS-1$

							// Adds the last active entry to the preferite view only if that view
							// is open.
							PreferiteView preferiteView = getPreferiteView();
							if (preferiteView != null)
								preferiteView.addLastActive();
							event.doit = false;

						} else if (event.location != null
								&& event.location.startsWith("historynext:")) { //$NON-NLS-1$
							// Moving through the history passes the History itself as source, so
							// the recording listener does not add the entry a second time.
							event.doit = false;
							History history = History.getInstance(HISTORY_ID);
							if (history.hasNext()) {
								IndexEntry entry = (IndexEntry) history.next();
								setEntry(entry, history);
							}

						} else if (event.location != null
								&& event.location.startsWith("historyprevious:")) { //$NON-NLS-1$
							event.doit = false;
							History history = History.getInstance(HISTORY_ID);
							if (history.hasPrevious()) {
								IndexEntry entry = (IndexEntry) history
										.previous();
								setEntry(entry, history);
							}

						} else if (event.location != null
								&& event.location.indexOf("stop:") != -1) { //$NON-NLS-1$

							event.doit = false;
							JalleZoPlayer.getInstance().stop();

						} else if (event.location != null
								&& event.location.indexOf("open:") != -1 && event.location //$NON-NLS-1$ 
								.endsWith("odt")) { //$NON-NLS-1$

							event.doit = false;
							// The part after the first colon is a relative path; it is prefixed
							// with a fixed volume prefix chosen by operating system and its
							// backslashes are turned into the local separator.
							String odtFilePath = event.location.substring(event.location.indexOf(":") + 1, event.location.length()); //$NON-NLS-1$
							m_externalOpenOffice = true;

							if (Platform.getOS().equals("macosx")) { //$NON-NLS-1$
								m_openOfficePrefix = "/Volumes/EZ"; //$NON-NLS-1$
							} else {
								m_openOfficePrefix = "R:"; //$NON-NLS-1$
							}
							m_odtFullName = m_openOfficePrefix + "/" + odtFilePath; //$NON-NLS-1$

							if (Platform.getOS().equals("macosx")) { //$NON-NLS-1$
								m_odtFullName = m_odtFullName.replace('\\', '/');
							} else {
								m_odtFullName = m_odtFullName.replace('\\',
										File.separatorChar);
							}

							File odtFile = new File(m_odtFullName);

							if (!m_externalOpenOffice) {
								URI uri = odtFile.toURI();

								String localOdtPath = uri.toASCIIString();
								m_browser.setUrl(localOdtPath);

							} else {

								// On macOS the file is handed to the open command; elsewhere SWT
								// launches it with the program associated with its extension.
								if (Platform.getOS().equals("macosx")) { //$NON-NLS-1$
									String[] cmdMac = { "open", odtFile.getAbsolutePath() }; //$NON-NLS-1$
									try {
										Runtime.getRuntime().exec(cmdMac);
									} catch (IOException e) {
										e.printStackTrace();
									}
								} else {
									Program.launch(odtFile.getAbsolutePath());
								}
							}
						} else if (event.location != null
								&& event.location.indexOf("open:") != -1 && event.location.endsWith("pdf")) { //$NON-NLS-1$ //$NON-NLS-2$
							IWorkbenchBrowserSupport support;

							support = PlatformUI.getWorkbench()
									.getBrowserSupport();
							try {
								IWebBrowser browser = support
										.getExternalBrowser();
								// substring(5) drops the five characters of open:; for example
								// open:a.pdf looks up /pdf/a.pdf in the host bundle, converts it
								// to a file URL and shows it in the external browser, ignoring
								// failures.
								URL conf = FileLocator.find(
										jallezo.ui.core.activator.Activator
												.getHostPlugIn().getBundle(),
										new Path("/pdf/"
												+ event.location.substring(5)),
										null);

								conf = FileLocator.toFileURL(conf);
								browser.openURL(conf);
							} catch (IOException e) {
							} catch (PartInitException e) {
							}
							event.doit = false;
							return;
						} else if (event.location != null
								&& event.location.indexOf("open:") != -1 && event.location.endsWith("html")) { //$NON-NLS-1$ //$NON-NLS-2$
							IWorkbenchBrowserSupport support;

							support = PlatformUI.getWorkbench()
									.getBrowserSupport();
							try {
								IWebBrowser browser = support
										.getExternalBrowser();
								URL url = new URL("http://" + event.location.substring(5)); //$NON-NLS-1$
								browser.openURL(url);
							} catch (IOException e) {
							} catch (PartInitException e) {
							}

							event.doit = false;
							return;
						} else if (event.location != null
								&& event.location.startsWith("perl:")) { //$NON-NLS-1$
							event.doit = false;
							m_browser.setUrl("http://" + event.location.substring(5)); //$NON-NLS-1$
						} else if (event.location != null
								&& event.location.startsWith("back:")) { //$NON-NLS-1$
							event.doit = false;
							// Re-renders the current entry, returning from a page opened from it.
							if (m_detailEntry != null) {
								updateDetailView(m_detailEntry,
										DetailView.this);
							}
						} else if (isInternal(event)) {
							event.doit = false;

							// the entry id is the file name without path and extension
							String id = event.location.substring(event.location
									.lastIndexOf('/') + 1);
							id = id.substring(id.lastIndexOf('\\') + 1);

							if (id.indexOf('.') > 0) {
								id = id.substring(0, id.indexOf('.'));
							}

							DetailEntry detailEntry = EntryProviderFactory
									.getInstance().getDetailEntryProvider()
									.get(id, null);

							// Unknown ids are ignored and the page stays as it is.
							if (detailEntry != null) {
								updateDetailView(detailEntry, DetailView.this);
							}

						} else {
							m_htmlUrl = ""; //$NON-NLS-1$
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				// A location is internal unless it is a file URL not ending in a digit and either
				// lies outside two fixed site prefixes or ends in html; any location with a
				// fragment or query string is never internal.
				private boolean isInternal(LocationEvent event) {

					String location = event.location;

					boolean internal = true;

					if (location == null) {
						return false;
					}
					if (!location.matches("file://.*\\d") && //$NON-NLS-1$
							(!(location.matches("http://www.lexicon-one.example.*") || location
									.matches("http://www.lexicon-two.example.*")) || //$NON-NLS-1$ //$NON-NLS-2$
							location.endsWith("html"))) { //$NON-NLS-1$
						internal = false;
					}
					if (location.indexOf('#') > -1 || location.indexOf('?') > -1) {
						internal = false;
					}

					return internal;
				}

				public void changed(LocationEvent event) {
				}

			});
			m_browser.addKeyListener(new KeyListener() {

				public void keyPressed(KeyEvent e) {
				}

				public void keyReleased(KeyEvent e) {
					// F1 opens the workbench help contents.
					if (e.keyCode == SWT.F1) {
						ActionFactory.HELP_CONTENTS
								.create(getSite().getWorkbenchWindow()).run();
					}
				}
			});

			m_browserCopyAction = new BrowserCopyAction();
			m_textActionHandler.setCopyAction(m_browserCopyAction);
			// Loads the start page so the view is not empty before the first selection.
			updateDetailView(null, this);

		} catch (SWTError e) {
			// Without a browser widget the error is shown as read-only text and the area is laid
			// out again.
			Text text = new Text(parent, SWT.MULTI | SWT.READ_ONLY);
			text
					.setText("Browser widget cannot be instantiated.\n" + e.getMessage()); //$NON-NLS-1$
			text.setBackground(componentColor);
			e.printStackTrace();
			parent.layout(true);
		}
	}

	private void createActions() {

		// Registers the in-document navigation actions with this view as their target.
		ActionUtil.registerNextDocumentAction(this);

		ActionUtil.registerPreviousDocumentAction(this);

		m_textActionHandler = new TextActionHandler(getViewSite()
				.getActionBars());
	}

	protected void initHtmlDirectory() {

		try {
			// Both URLs come from the host plug-in bundle; the start page is picked from the
			// nl/<language> folder matching the UI language.
			String folderPrefix = "nl/" + Localisation.getLanguage(); //$NON-NLS-1$

			m_startUrl = FileLocator
					.resolve(
							jallezo.ui.core.activator.Activator
									.getHostPlugIn()
									.getBundle()
									.getEntry(
											"/html/" + folderPrefix + "/start.html")).toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

			m_pluginUrl = FileLocator.resolve(
					jallezo.ui.core.activator.Activator.getHostPlugIn()
							.getBundle().getEntry("/")).toString(); //$NON-NLS-1$

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void initDetailSelectionChangedListeners() {

		m_detailChangedListeners = new ArrayList<DetailChangedListener>();

		// Each of the three views is added only when open on the page; the cast requires those
		// views to implement DetailChangedListener.
		DetailChangedListener listener = (DetailChangedListener) m_viewSite
				.getPage().findView("jalleZo.ui.views.index"); //$NON-NLS-1$
		if (listener != null)
			m_detailChangedListeners.add(listener);

		listener = (DetailChangedListener) m_viewSite.getPage().findView(
				"jalleZo.ui.views.history"); //$NON-NLS-1$
		if (listener != null)
			m_detailChangedListeners.add(listener);

		listener = (DetailChangedListener) m_viewSite.getPage().findView(
				"jalleZo.ui.views.preferite"); //$NON-NLS-1$
		if (listener != null)
			m_detailChangedListeners.add(listener);

		// records every entry change in the history, except those caused by the history itself
		listener = new DetailChangedListener() {

			/* (non-Javadoc)
				 * @see jallezo.ui.core.views.DetailChangedListener#detailEntryChanged(jallezo.ui.core.search.IndexEntry, java.lang.Object)
				 */
			public void detailEntryChanged(IndexEntry newEntry, Object source) {
				// Changes caused by the history itself or by the back/forward actions are not
				// recorded again, so moving through the history keeps its order.
				if (!History.getInstance(HISTORY_ID).equals(source)
						&& !(source instanceof HistoryBackAction)
						&& !(source instanceof HistoryForwardAction)) {
					History.getInstance(HISTORY_ID).addHistoryEntry(newEntry);
				}

			}

		};

		m_detailChangedListeners.add(listener);
	}

	private void fireDetailChangedEvent(IndexEntry newSelection, Object source) {

		// A new entry with the same id as the last one notifies nobody, which stops a re-render of
		// the same entry from echoing through the views.
		if (m_previousSelection != null
				&& newSelection.getId().equals(m_previousSelection.getId())) {
			return;
		} else
			m_previousSelection = newSelection;

		initDetailSelectionChangedListeners();
		Iterator<DetailChangedListener> iter = m_detailChangedListeners
				.iterator();
		while (iter.hasNext()) {
			DetailChangedListener listener = iter.next();
			// The part that caused the change is skipped so it is not told about its own
			// selection.
			if (source.equals(listener)) {
				continue;
			}
			listener.detailEntryChanged(newSelection, source);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.ViewPart#init(org.eclipse.ui.IViewSite)
	 */
	public void init(IViewSite site) throws PartInitException {
		super.init(site);
		m_viewSite = site;

		// The listener is kept in a field so dispose can remove it from the page.
		m_viewSite.getPage().addPartListener(m_partListener = new IPartListener() {

			public void partActivated(IWorkbenchPart part) {
			}

			public void partBroughtToTop(IWorkbenchPart part) {
			}

			public void partClosed(IWorkbenchPart part) {
			}

			public void partDeactivated(IWorkbenchPart part) {
				if (part instanceof DetailView) {
					// Forwards deactivation of a detail view to the browser widget as an
					// SWT.Deactivate event.
					m_browser.notifyListeners(SWT.Deactivate, new Event());
				}

			}

			public void partOpened(IWorkbenchPart part) {
			}

		});
	}

	private void updateDetailView(DetailEntry detailEntry, Object source) {

		m_detailEntry = detailEntry;
		// The actions are registered afresh and both indices reset before rendering, so navigation
		// state from the previous entry never carries over.
		m_nextAction = ActionUtil.registerNextAction(this);
		m_previousAction = ActionUtil.registerPreviousAction(this);
		m_maxIdx = 0;
		m_currentIdx = 0;

		if (detailEntry == null) {

			// Compares references, so only the empty literal stored by the location listener and
			// the field initialiser selects the start page.
			if (m_htmlUrl == "") {//$NON-NLS-1$

				m_browser.setUrl(m_startUrl);

			} else {
				m_browser.setUrl(m_htmlUrl);
			}

		} else {

			// notify listeners
			fireDetailChangedEvent(detailEntry, source);

			// transform the selected entry and display
			String text = transformXmlContent(detailEntry);

			// The last anchor holds the highest number: for the text <a name="hl_3_x"> the
			// 12-character prefix is skipped, the digits up to the next underscore give 3, so
			// m_maxIdx becomes 3 and m_currentIdx starts at 1.
			int lastHlIdx = text.lastIndexOf("<a name=\"hl_"); //$NON-NLS-1$
			if (lastHlIdx != -1) {
				lastHlIdx += "<a name=\"hl_".length(); //$NON-NLS-1$
				m_maxIdx = Integer.parseInt(text.substring(lastHlIdx, text
						.indexOf('_', lastHlIdx)));
			}

			if (m_maxIdx > 0) {
				m_currentIdx = 1;
			}

			// Scrolling to a highlight is requested only when there is at least one.
			setContent(text, m_currentIdx > 0);
		}
		updateInDocumentNavigationEnablement();
	}

	private String transformXmlContent(DetailEntry detailEntry) {
		// The language index picks the flag image below and is passed as view.details.section;
		// indices other than 1 and 2 get the flag with no language.
		int lang = detailEntry.getLanguage().getIndex();
		String langStr = lang + ""; //$NON-NLS-1$
		String xml = detailEntry.getXMLContent();
		StringBuffer html = null;
		try {
			// Values the transformer substitutes into the generated HTML: base URL, UI language
			// and localised labels.
			Map<String, String> langStrings = new HashMap<String, String>();
			langStrings.put("view.details.base", m_pluginUrl); //$NON-NLS-1$
			langStrings.put("view.details.id", Integer.toString(m_storeCount)); //$NON-NLS-1$

			langStrings.put("ui.lang", Localisation.getLanguage()); //$NON-NLS-1$

			langStrings.put("view.details.phraseology", Messages.getString("DetailView.entry.phraseology")); //$NON-NLS-1$ //$NON-NLS-2$
			langStrings.put("view.details.playfile", Messages.getString("DetailView.entry.playfile")); //$NON-NLS-1$ //$NON-NLS-2$
			langStrings.put("view.details.note", Messages.getString("DetailView.entry.note")); //$NON-NLS-1$ //$NON-NLS-2$
			langStrings.put("view.details.conjlink", Messages.getString("DetailView.entry.conjlink")); //$NON-NLS-1$ //$NON-NLS-2$
			langStrings.put("view.details.conjof", Messages.getString("DetailView.entry.conjof")); //$NON-NLS-1$ //$NON-NLS-2$
			langStrings.put("view.details.etym", Messages.getString("DetailView.entry.etym")); //$NON-NLS-1$ //$NON-NLS-2$
			langStrings.put("view.details.date", Messages.getString("DetailView.entry.date")); //$NON-NLS-1$ //$NON-NLS-2$
			langStrings.put("view.details.section", langStr); //$NON-NLS-1$
			langStrings.put("view.details.back", Messages.getString("DetailView.conj.back")); //$NON-NLS-1$ //$NON-NLS-2$
			langStrings.put("view.details.backlist", Messages.getString("DetailView.list.back")); //$NON-NLS-1$ //$NON-NLS-2$
			langStrings.put("view.details.nomenclature", Messages.getString("DetailView.entry.nomenclature")); //$NON-NLS-1$ //$NON-NLS-2$
			if (lang == 2) {
				langStrings.put("view.details.headimage", //$NON-NLS-1$
						"flag_lang2_22_16.gif"); //$NON-NLS-1$
			} else if (lang == 1) {
				langStrings.put("view.details.headimage", //$NON-NLS-1$
						"flag_lang1_22_16.gif"); //$NON-NLS-1$
			} else {
				langStrings.put("view.details.headimage", //$NON-NLS-1$
						"flag_nolang_22_16.gif"); //$NON-NLS-1$
			}

			// turn escaped \\uXXXX sequences into numeric character references
			xml = xml.replaceAll("\\\\u([a-fA-F0-9]{4})", "&#x$1;"); //$NON-NLS-1$ //$NON-NLS-2$
			HTMLTransformer htmlTrans = HTMLTransformer.getInstance();

			History history = History.getInstance(HISTORY_ID);
			// The history's previous/next state is passed so the generated page can show back and
			// forward links.
			html = htmlTrans.transform2HTML(xml, langStrings, history
					.hasPrevious(), history.hasNext());

		}// try
		catch (Exception e) {
			e.printStackTrace();
			// On any failure the page shows error: followed by the exception message instead of
			// the entry.
			html = new StringBuffer("error:" + "\n" + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return html.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {
		m_browser.setFocus();
		// Makes Enter trigger the in-document search from anywhere in the shell.
		m_viewSite.getShell().setDefaultButton(m_searchButton);
	}

	public void setEntry(IndexEntry newEntry, Object source) {

		try {
			// The entry's query is passed along with its id, letting the detail provider return a
			// version prepared for that query.
			DetailEntry detailEntry = EntryProviderFactory.getInstance()
					.getDetailEntryProvider().get(newEntry.getId(),
							newEntry.getQuery());

			if (detailEntry != null) {
				updateDetailView(detailEntry, source);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void next() {
		// The whole entry is transformed again and reloaded; setContent then scrolls to the
		// highlight with the new number.
		m_currentIdx++;
		updateInDocumentNavigationEnablement();
		String text = transformXmlContent(m_detailEntry);
		setContent(text, true);
		System.out.println("next in Entry"); //$NON-NLS-1$
	}

	public void previous() {
		m_currentIdx--;
		updateInDocumentNavigationEnablement();
		String text = transformXmlContent(m_detailEntry);
		setContent(text, true);
		System.out.println("previous in Entry"); //$NON-NLS-1$
	}

	public boolean isNextPossible() {
		// With m_maxIdx 3, next stays possible while the current index is 1 or 2.
		if (m_currentIdx < m_maxIdx) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isPreviousPossible() {
		// Highlights start at 1, so previous needs an index of at least 2.
		if (m_currentIdx > 1) {
			return true;
		} else {
			return false;
		}
	}

	public IAction getNextAction() {
		return m_nextAction;
	}

	public IAction getPreviousAction() {
		return m_previousAction;
	}

	private SearchEntryProvider getSearchEntryProvider(String field,
			String word, boolean excludeCurrent, boolean onlyCurrent)
			throws SearchException {
		// Searches always span both languages.
		Language[] lang = { MultiLanguageView.LANGUAGE_1,
				MultiLanguageView.LANGUAGE_2 };
		Query query = new Query();
		if (field != null && word != null) {
			query.putQueryOption(field, word);
		}
		// An entry id prefixed with ! is added as the ID option to exclude the current entry;
		// without a current entry neither ID option is set.
		if (excludeCurrent && m_detailEntry != null) {
			query.putQueryOption("ID", "!" + m_detailEntry.getId()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (onlyCurrent && m_detailEntry != null) {
			query.putQueryOption("ID", m_detailEntry.getId()); //$NON-NLS-1$
		}

		return EntryProviderFactory.getInstance().getSearchEntryProvider(lang,
				query);
	}

	private void updateInDocumentNavigationEnablement() {

		// Nothing to update until updateDetailView has registered both actions.
		if (m_nextAction == null || m_previousAction == null) {
			return;
		}

		// XOR is true only when the current state differs from the wanted one, so setEnabled is
		// called only on an actual change.
		if (m_nextAction.isEnabled() ^ isNextPossible()) {
			m_nextAction.setEnabled(isNextPossible());
		}

		// The in-document button is optional and is updated only when it exists.
		if (m_nextInDocumentButton != null && m_nextInDocumentButton.isEnabled() ^ isNextPossible()) {
			m_nextInDocumentButton.setEnabled(isNextPossible());
		}

		if (m_previousAction.isEnabled() ^ isPreviousPossible()) {
			m_previousAction.setEnabled(isPreviousPossible());
		}

	}

	protected void setContent(String text, boolean index) {
		/*
		 * Replaces the first occurrence of the CURRENT_TIME token with the
		 * current time.
		 */
		StringBuffer temp = new StringBuffer(text);
		// Generated HTML must contain the CURRENT_TIME token; without it an
		// ArrayIndexOutOfBoundsException carrying -1 and the text is thrown.
		int timeStampPos = temp.indexOf("CURRENT_TIME"); //$NON-NLS-1$
		if (timeStampPos == -1) {
			String message = timeStampPos + " " + text; //$NON-NLS-1$
			throw new ArrayIndexOutOfBoundsException(message);
		}
		// The first token becomes the current time in milliseconds, so every load gets a different
		// page text.
		temp.replace(timeStampPos, timeStampPos + "CURRENT_TIME".length(), //$NON-NLS-1$
				Long.toString(System.currentTimeMillis()));
		if (index) {
			int hlPos = 0;
			String anker = null;
			// Collects the anchor of the first hl_<current>_ occurrence up to the next quote, for
			// example hl_2_a, then moves the search on to the next HL marker after the match.
			while ((hlPos = temp
					.indexOf("hl_" + m_currentIdx + "_", hlPos)) != -1) { //$NON-NLS-1$ //$NON-NLS-2$
				if (anker == null) {
					anker = temp.substring(hlPos, temp.indexOf("\"", hlPos)); //$NON-NLS-1$
				}
				hlPos = temp.indexOf("HL", hlPos); //$NON-NLS-1$
			}

			// scroll to the current highlight once the page is loaded
			if (anker != null && !Platform.getWS().equals(Platform.WS_CARBON)) {
				// Whatever stands between <body and > is replaced, so <body class="x"> becomes
				// <body onload="scrollToId('hl_2_a')">; the page's scrollToId function does the
				// scrolling, and this is not done on the Carbon window system.
				int pos = temp.indexOf("<body") + "<body".length(); //$NON-NLS-1$ //$NON-NLS-2$
				int endPos = temp.indexOf(">", pos); //$NON-NLS-1$
				temp.replace(pos, endPos, " onload=\"scrollToId('" + anker + "')\""); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		text = temp.toString();
		// Without XULRunner each class="tt" element stores its inner HTML in
		// document.lastSelection when the mouse moves over it.
		if (!Activator.isAvailable()) {
			text = text
					.replaceAll(
							"class=\"tt\"", //$NON-NLS-1$
							"class=\"tt\" onmouseover=\"javascript:document.lastSelection=this.innerHTML;return true;\""); //$NON-NLS-1$
		}

		m_browser.setText(text);
	}

	public void dispose() {
		// The part listener is removed before disposal because it refers to this view's browser.
		m_viewSite.getPage().removePartListener(m_partListener);
		super.dispose();
		m_clipboard.dispose();
	}

	/**
	 * Copies src to dst in 1024-byte chunks, replacing any existing content of dst.
	 */
	void copy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);
		// Transfer bytes from in to out
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	public DetailEntry getDetailEntry() {
		return m_detailEntry;
	}

	/**
	 * @return Returns the browserCopyAction.
	 */
	public BrowserCopyAction getCopyAction() {
		return m_browserCopyAction;
	}

	private PreferiteView getPreferiteView() {

		// Looked up on each call, so the result is null whenever the preferite view is not open.
		m_preferiteView = (PreferiteView) m_viewSite.getPage().findView(
					"jalleZo.ui.views.preferite");
		return m_preferiteView;
	}

	public String getTitleToolTip() {
		return Messages.getString("DetailView.tab.tooltip");
	}

}
