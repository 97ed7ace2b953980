package jallezo.ui.core.views;

import jallezo.ui.core.actions.ActionUtil;
import jallezo.ui.core.actions.navigateable.NextDocumentAction;
import jallezo.ui.core.actions.navigateable.PreviousDocumentAction;
import jallezo.ui.core.actions.viewselection.History;
import jallezo.ui.core.activator.Activator;
import jallezo.ui.core.search.IndexEntry;
import jallezo.ui.core.search.Language;
import jallezo.ui.core.widget.BackgroundComposite;

import java.util.ArrayList;
import java.util.List;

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

/**
 * This view will show the history of viewed entries.
 * 
 */
@SuppressWarnings("restriction")
public class HistoryView extends ViewPart implements DetailChangedListener,
		DocumentNavigateable {

	/**
	 * This view's ID.
	 */
	public static final String ID = "jalleZo.ui.views.history";

	/** Table that will show all History {@link IndexEntry entries}. */
	protected TableViewer m_historyTable;

	/** List that will store all the History {@link IndexEntry entries}. */
	protected List<IndexEntry> m_history = new ArrayList<IndexEntry>();

	/** Area that will have an item count. */
	protected Composite m_itemCountArea;

	/** Site of this view. */
	private IViewSite m_viewSite;

	/** Manager for Form- and Widget-styles. */
	protected FormToolkit m_toolkit;

	/** Label to show the currently selected element out off number of elements. */
	private Label m_itemCountLabel;

	/** Detail view to display detailed entries on. */
	private DetailView m_detailView;

	// Navigation buttons and actions concerning the document navigation.

	/** Action to allow going to the next document in history. */
	private NextDocumentAction m_nextDocumentAction;
	/** Action to allow going to the previous document in history. */
	private PreviousDocumentAction m_previousDocumentAction;

	/** Button which toggles to show the previous document in history. */
	private Button m_previousDocumentButton;
	/** Button which toggles to show the next document in history. */
	private Button m_nextDocumentButton;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets
	 * .Composite)
	 */
	public void createPartControl(final Composite _parent) {
		// Register actions.
		createActions();

		// Obtain custom colors for Widgets.
		IThemeManager themeManager = getViewSite().getWorkbenchWindow()
				.getWorkbench().getThemeManager();
		Color backgroundStart = themeManager.getCurrentTheme()
				.getColorRegistry().get("jalleZo.ui.VIEW_BACKGROUND_START");
		Color backgroundEnd = themeManager.getCurrentTheme().getColorRegistry()
				.get("jalleZo.ui.VIEW_BACKGROUND_END");
		Color componentColor = themeManager.getCurrentTheme()
				.getColorRegistry().get("jalleZo.ui.VIEW_CONTENTBACKGROUND");
		Color contentColor = themeManager.getCurrentTheme().getColorRegistry()
				.get("jalleZo.ui.VIEW_CONTENTCOLOR");

		// Use a FillLayout for the initial composite.
		_parent.setLayout(new FillLayout());

		// Create a BackgroundComposite inside the parent.
		BackgroundComposite background = new BackgroundComposite(_parent,
				SWT.NONE, backgroundStart, backgroundEnd);
		background.setLayout(new GridLayout(1, true));

		// Get a Form with toolkit for further Widget creation with same style.
		m_toolkit = new FormToolkit(_parent.getDisplay());
		m_toolkit.setBackground(componentColor);
		m_toolkit.setBorderStyle(SWT.BORDER);
		Form parent = m_toolkit.createForm(background);
		parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout(1, true);
		// The default vertical margin is moved to the top only, so the form body keeps its top
		// spacing and has none at the bottom, where the item count area sits.
		layout.marginTop = layout.marginHeight;
		layout.marginHeight = 0;
		parent.getBody().setLayout(layout);

		// Headline.
		createHeadline(parent.getBody(), Messages
				.getString("HistoryView.historySection.label"));

		// Create the history area where the history entries are listed.
		Composite historyArea = m_toolkit.createComposite(parent.getBody());
		historyArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		createHistoryArea(componentColor, contentColor, historyArea);

		// Create an item count area showing x of y with previous and next
		// buttons.
		m_itemCountArea = new Composite(parent.getBody(), SWT.NONE);
		m_itemCountArea.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true,
				false));
		createItemCountArea(componentColor, contentColor, m_itemCountArea);
		updateItemCountLabelText();
	}

	/**
	 * Helper method to create a headline box with customized styled text.
	 * 
	 * @param parent
	 *            a parent to put the headline on.
	 * @param text
	 *            a headline to display.
	 */
	private void createHeadline(Composite parent, String text) {
		// Obtain custom background and foreground color.
		IThemeManager themeManager = getViewSite().getWorkbenchWindow()
				.getWorkbench().getThemeManager();
		Color headlineBackgroundColor = themeManager.getCurrentTheme()
				.getColorRegistry().get(
						"jalleZo.ui.HEADLINE_BACKGROUND_COLOR");
		Color headlineColor = themeManager.getCurrentTheme().getColorRegistry()
				.get("jalleZo.ui.HEADLINE_COLOR");
		// Create a composite as content container for the "headline".
		Composite headline = m_toolkit.createComposite(parent);
		headline.setBackground(headlineBackgroundColor);
		headline.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		GridLayout layout = new GridLayout(1, true);
		layout.marginHeight = 4;
		headline.setLayout(layout);

		// Create an actual text that will be put on to the "headline".
		Label headlineText = new Label(headline, SWT.NONE);
		headlineText.setLayoutData(new GridData(SWT.LEFT,
				SWT.CENTER, false, false));
		headlineText.setText(text);
		headlineText.setBackground(headlineBackgroundColor);
		headlineText.setForeground(headlineColor);
		// Make the text bold.
		FontData fd = headlineText.getFont().getFontData()[0];
		fd.setStyle(fd.getStyle() | SWT.BOLD);
		Font font = new Font(headlineText.getDisplay(), fd);
		headlineText.setFont(font);
		// The bold font is created here and must be disposed; tying its disposal to the label
		// frees it exactly once, together with the label.
		headlineText.addDisposeListener(e -> font.dispose());
	}

	/**
	 * Creates the history area where the history entries will be listed and
	 * any one can be selected to be examined in the details view.
	 * 
	 * @param componentColor
	 *            the color of the component.
	 * @param contentColor
	 *            the color of the content.
	 * @param parent
	 *            a parent composite.
	 */
	protected void createHistoryArea(Color componentColor, Color contentColor,
			Composite parent) {
		// Obtain font size and color for the result table items from settings.
		IThemeManager themeManager = getViewSite().getWorkbenchWindow()
				.getWorkbench().getThemeManager();
		String listFontName = themeManager.getCurrentTheme().getString(
				"jalleZo.ui.VIEW_LIST_FONTNAME");
		int listFontSize = themeManager.getCurrentTheme().getInt(
				"jalleZo.ui.VIEW_LIST_FONTSIZE");
		int listFontStyle = themeManager.getCurrentTheme().getInt(
				"jalleZo.ui.VIEW_LIST_FONTSTYLE");
		Color listFontColor = themeManager.getCurrentTheme().getColorRegistry()
				.get("jalleZo.ui.VIEW_LIST_FOREGROUND");
		// Use a gridlayout to manage the table with items.
		GridLayout layout = new GridLayout(1, true);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		parent.setLayout(layout);
		parent.setBackground(componentColor);

		// Create the actual table with full row single selection, a border
		// and scroll bars.
		m_historyTable = new TableViewer(parent, SWT.FULL_SELECTION
				| SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.SINGLE);
		m_historyTable.getTable()
				.setLayoutData(
						new GridData(SWT.FILL, SWT.FILL, true, true));
		m_historyTable.getTable().setBackground(contentColor);
		// Obtain the font data for the history table.
		FontData[] fd = m_historyTable.getTable().getFont().getFontData();
		// An empty theme font name means "keep the table's current font name"; size and style
		// still always come from the theme.
		if ("".equals(listFontName)) {
			listFontName = fd[0].getName(); // System default font name.
		}
		fd = new FontData[1];
		fd[0] = new FontData(listFontName, listFontSize, listFontStyle);

		// Set the actual font data for the history table.
		Font listFont = new Font(Display.getCurrent(), fd[0]);
		m_historyTable.getTable().setFont(listFont);
		// The list font belongs to this view, so it is disposed when the table is disposed.
		m_historyTable.getTable().addDisposeListener(e -> listFont.dispose());
		m_historyTable.getTable().setForeground(listFontColor);

		// Create the single column of the history table.
		final TableColumn historyColumn = new TableColumn(m_historyTable
				.getTable(), SWT.LEFT);
		// The single column is as wide as the table's visible client area, so entries take the
		// full width without a column header to drag. The resize listener below keeps this in
		// step.
		historyColumn.setWidth(getResultWidth());

		// Set up a content provider for the table view, for retrieving table
		// elements fast and easy.
		m_historyTable
				.setContentProvider(new IStructuredContentProvider() {

					public Object[] getElements(Object inputElement) {
						// The viewer input must be a List of IndexEntry; setInput is only ever
						// given m_history. The array keeps the list's order, so table row i is
						// always m_history element i. nextDocument and previousDocument rely on
						// that.
						return ((List<IndexEntry>) inputElement).toArray();
					}

					public void dispose() {
					}

					public void inputChanged(Viewer viewer, Object oldInput,
							Object newInput) {
					}
				});

		// Set up a label provider for the table view, for retrieving an
		// elements image and text.
		m_historyTable.setLabelProvider(new ITableLabelProvider() {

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
				// There is only one column, so the column index is ignored and every row shows its
				// language's image.
				return ((IndexEntry) element).getLanguage().getImage();
			}

			public String getColumnText(Object element, int columnIndex) {
				return ((IndexEntry) element).getText();
			}
		});

		// Display the currently selected element in the details view. This is
		// accomplished by reading out the selection provider and updating it
		// with the entry associated with the currently selected table entry.
		m_historyTable.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				// Take the element currently selected and make it the new
				// detail.
				IndexEntry entry = (IndexEntry) ((StructuredSelection) event
						.getSelection()).getFirstElement();
				fireSelectionChangedEvent(entry);
			}
		});

		m_historyTable.getTable().addControlListener(new ControlListener() {
			public void controlMoved(ControlEvent e) {
			}

			public void controlResized(ControlEvent e) {
				historyColumn.setWidth(getResultWidth());
			}
		});

		// Set the actual data for the table.
		m_historyTable.setInput(m_history);
	}

	protected void createItemCountArea(Color componentColor, Color contentColor,
			Composite parent) {
		GridLayout layout = new GridLayout(4, false);
		// This is the reverse of the form body layout: the vertical margin is kept only at the
		// bottom. The 4 columns hold the navigation label, the count label and the previous and
		// next buttons.
		layout.marginBottom = layout.marginHeight;
		layout.marginHeight = 0;
		parent.setLayout(layout);
		parent.setBackground(componentColor);

		Label label = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		// The separator spans all 4 columns, so the controls below start on a fresh row.
		label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false,
				4, 1));
		label.setBackground(componentColor);

		// Create a label indicating that the following belongs to navigation.
		label = new Label(parent, SWT.NONE);
		label.setBackground(componentColor);
		if (Activator.displayItemCount()) {
			label.setText(Messages.getString("IndexView.navigation"));
		} else {
			label.setText("");
		}
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false));

		// Create an actual text field that will display the current selection
		// with the total number of results. It will be updated when the
		// selection changes.
		m_itemCountLabel = new Label(parent, SWT.NONE);
		m_itemCountLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false));
		m_itemCountLabel.setBackground(componentColor);
		m_previousDocumentButton = new Button(parent, SWT.PUSH);
		m_previousDocumentButton.setImage(ImageProvider.getInstance()
				.getUpImage());
		m_previousDocumentButton.setLayoutData(new GridData(SWT.FILL,
				SWT.TOP, false, false));
		m_previousDocumentButton.setToolTipText(Messages
				.getString("IndexView.previous.tooltip"));
		m_previousDocumentButton.setBackground(componentColor);
		m_previousDocumentButton
				.addSelectionListener(new SelectionListener() {

					public void widgetSelected(SelectionEvent e) {
						previousDocument();
					}

					public void widgetDefaultSelected(SelectionEvent e) {
					}
				});

		m_nextDocumentButton = new Button(parent, SWT.PUSH);
		m_nextDocumentButton.setImage(ImageProvider.getInstance()
				.getDownImage());
		m_nextDocumentButton.setLayoutData(new GridData(SWT.FILL,
				SWT.TOP, false, false));
		m_nextDocumentButton.setToolTipText(Messages
				.getString("IndexView.next.tooltip"));
		m_nextDocumentButton.setBackground(componentColor);
		m_nextDocumentButton.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				nextDocument();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/** Updates the item count label with values out of the result table. */
	protected void updateItemCountLabelText() {
		// The shown position is 1-based. For example, selection index 2 of 5 rows gives "3 / 5",
		// and no selection gives "- / 5".
		String text = ((m_historyTable.getTable().getSelectionIndex() < 0) ? "-"
				: "" + (m_historyTable.getTable().getSelectionIndex() + 1))
				+ " / " + m_historyTable.getTable().getItemCount();
		// When item counts are switched off, the label stays in the layout with empty text, so the
		// buttons do not move.
		if (Activator.displayItemCount()) m_itemCountLabel.setText(text);
		else m_itemCountLabel.setText("");
	}

	/**
	 * Returns the width of the result area in pixels.
	 * 
	 * @return the result area width.
	 */
	private int getResultWidth() {
		return m_historyTable.getTable().getClientArea().width;
	}

	protected void createActions() {
		ActionUtil.registerNextAction(this);
		ActionUtil.registerPreviousAction(this);
	}

	/**
	 * Updates the item count, shows the given entry in the {@link DetailView}
	 * and updates the enablement of the document navigation.
	 * 
	 * @param entry
	 *            the entry that is currently selected.
	 */
	private void fireSelectionChangedEvent(IndexEntry entry) {
		updateItemCountLabelText();
		DetailView detailView = getDetailView();
		if (detailView != null)
			detailView.setEntry(entry, this);
		updateDocumentNavigationEnablement();
	}

	/**
	 * Helper method to find the view that is responsible to take care of the
	 * selection changes. This is the {@link DetailView}.
	 * 
	 * @return the found detail view. Can be <code>null</code>.
	 */
	private DetailView getDetailView() {
		// The detail view is looked up again on every call rather than cached, because it may be
		// closed or reopened. The result is null while it is not open.
		m_detailView = (DetailView) m_viewSite.getPage().findView(
					"jalleZo.ui.views.detail");
		return m_detailView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {
		// Register Previous and Next action.
		m_nextDocumentAction = ActionUtil.registerNextDocumentAction(this);
		m_previousDocumentAction = ActionUtil
				.registerPreviousDocumentAction(this);
		// The document actions exist only after the first focus. Until then,
		// updateDocumentNavigationEnablement does nothing because both actions are null.
		updateDocumentNavigationEnablement();
	}

	public void detailEntryChanged(IndexEntry newEntry, Object source) {
		// Changes fired by this view (fireSelectionChangedEvent passes this as the source) or by
		// History are ignored. Without this, browsing the history would move the browsed entry to
		// the top and reorder the list under the selection.
		if (this.equals(source) || source instanceof History) {
			return;
		}
		Language language = newEntry.getLanguage();
		// Entries of language index 3 are not added to the history.
		if (language.getIndex() != 3) {
			// Remove a possibly existing older occurrence.
			m_history.remove(newEntry);
			// insert in the beginning
			m_history.add(0, newEntry);

			// The same list instance is set again so the viewer rebuilds its rows from the changed
			// list.
			m_historyTable.setInput(m_history);
			updateItemCountLabelText();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.part.WorkbenchPart#init(org.eclipse.ui.IViewSite)
	 */
	@Override
	public void init(IViewSite site) throws PartInitException {
		super.init(site);
		// The site is kept so getDetailView can reach the page and find the detail view.
		m_viewSite = site;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jallezo.ui.core.views.DocumentNavigateable#hasNextDocument()
	 */
	public boolean hasNextDocument() {
		if (m_historyTable.getTable().getItemCount() <= 0) {
			return false;
		}

		TableItem currentSelection = null;

		TableItem[] selection = m_historyTable.getTable().getSelection();
		if (selection != null && selection.length != 0) {
			currentSelection = selection[0];
		}

		// With items present but nothing selected, both directions count as available, so the
		// buttons stay usable until a first selection is made.
		if (currentSelection == null) {
			return true;
		}

		if (m_historyTable.getTable().indexOf(currentSelection) >= m_historyTable
				.getTable().getItemCount() - 1) {
			// Already at last element of history table.
			return false;
		}

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jallezo.ui.core.views.DocumentNavigateable#hasPreviousDocument()
	 */
	public boolean hasPreviousDocument() {
		if (m_historyTable.getTable().getItemCount() <= 0) {
			return false;
		}

		TableItem currentSelection = null;

		TableItem[] selection = m_historyTable.getTable().getSelection();
		if (selection != null && selection.length != 0) {
			currentSelection = selection[0];
		}

		if (currentSelection == null) {
			return true;
		}

		if (m_historyTable.getTable().indexOf(currentSelection) <= 0) {
			// Already a first element of history table.
			return false;
		}

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jallezo.ui.core.views.DocumentNavigateable#nextDocument()
	 */
	public void nextDocument() {
		if (m_historyTable.getTable().getItemCount() <= 0) {
			return;
		}

		IndexEntry currentSelection = (IndexEntry) ((StructuredSelection) m_historyTable
				.getSelection()).getFirstElement();
		if (currentSelection == null) {
			// With nothing selected, index 0 is the entry most recently shown in the detail view,
			// so "next" goes straight to the older entry at index 1. With a single entry it
			// selects index 0.
			m_historyTable.getTable().setSelection(m_history.size() >= 2 ? 1 : 0);
		} else {
			// The position is taken from m_history. This matches the table row only because the
			// rows mirror the list order.
			if (m_history.indexOf(currentSelection) == m_history.size() - 1) {
				// Already at last element of history table.
				return;
			}

			m_historyTable.getTable().setSelection(
					m_history.indexOf(currentSelection) + 1);
		}

		// Table.setSelection raises no selection event. One is sent by hand so the viewer's
		// listeners run and the detail view, item count and navigation enablement follow the new
		// row.
		m_historyTable.getTable().notifyListeners(SWT.Selection,
				new Event());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * jallezo.ui.core.views.DocumentNavigateable#previousDocument()
	 */
	public void previousDocument() {
		if (m_historyTable.getTable().getItemCount() <= 0) {
			return;
		}

		IndexEntry currentSelection = (IndexEntry) ((StructuredSelection) m_historyTable
				.getSelection()).getFirstElement();
		if (currentSelection == null) {
			// With nothing selected, "previous" selects the newest entry at index 0.
			m_historyTable.getTable().setSelection(0);
		} else {
			if (m_history.indexOf(currentSelection) <= 0) {
				// Already a first element of history table.
				return;
			}

			m_historyTable.getTable().setSelection(
					m_history.indexOf(currentSelection) - 1);
		}

		m_historyTable.getTable().notifyListeners(SWT.Selection,
				new Event());
	}

	/**
	 * Convenience method to enable or disable actions for document navigation.
	 */
	private void updateDocumentNavigationEnablement() {
		if (m_nextDocumentAction == null || m_previousDocumentAction == null)
			return;
		// The XOR is true only when the current enablement differs from the computed one, so the
		// action and its button are changed together and only when needed.
		if (m_nextDocumentAction.isEnabled() ^ hasNextDocument()) {
			m_nextDocumentAction.setEnabled(hasNextDocument());
			m_nextDocumentButton.setEnabled(hasNextDocument());
		}
		if (m_previousDocumentAction.isEnabled() ^ hasPreviousDocument()) {
			m_previousDocumentAction.setEnabled(hasPreviousDocument());
			m_previousDocumentButton.setEnabled(hasPreviousDocument());
		}
	}

	public String getTitleToolTip() {
		return Messages.getString("HistoryView.tab.tooltip");
	}

	public void dispose() {
		// The toolkit is created in createPartControl, so it is disposed here with the view,
		// before the part itself is disposed.
		m_toolkit.dispose();
		super.dispose();
	}
}
