/*
 * Shows a searchable list of index entries for the currently visible languages and keeps it in
 * step with a combo input field, a position label, up/down buttons and the detail view. Entries
 * come from an IndexEntryProvider built for the visible languages and fill a virtual single-column
 * table on demand. Typing in the combo selects the best prefix match, and selecting a row writes
 * its text back into the combo, with a flag that suppresses the echoed modify event. Both paths
 * end in fireIndexSelectionChangedEvent, which updates navigation enablement, the count label, the
 * detail view and the combo history. Changing languages rebuilds the provider, syncs the toolbar
 * toggles, refreshes the table and restores the selection; init must run before createPartControl
 * because the stored view site is used there.
 */
package jallezo.ui.core.views;

import jallezo.ui.core.actions.ActionUtil;
import jallezo.ui.core.actions.navigateable.NextDocumentAction;
import jallezo.ui.core.actions.navigateable.PreviousDocumentAction;
import jallezo.ui.core.activator.Activator;
import jallezo.ui.core.search.EntryProviderFactory;
import jallezo.ui.core.search.IndexEntry;
import jallezo.ui.core.search.IndexEntryProvider;
import jallezo.ui.core.search.Language;
import jallezo.ui.core.widget.BackgroundComposite;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.themes.IThemeManager;

/** This view lists the index entries. 
 *  The view contains three areas: the input area with 
 *  an input field, the index area with a table 
 *  and the navigation area with the item count and navigation buttons.
 */
public class IndexView 
    extends ViewPart
    implements MultiLanguageView, DetailChangedListener, DocumentNavigateable {
    
    public static final String ID = "jalleZo.ui.views.index"; //$NON-NLS-1$

    /** Input field. */
    private Combo m_input;
    
    /** List of visible languages.
     */
    protected List<Language> m_visibleLanguages = new ArrayList<Language>();

    /** Table with the index entries. */
    protected Table m_indexTable;

    /** Index provider. */
    private IndexEntryProvider m_provider;

    /** Work flag. */
    private boolean m_ignoreNextModifyEvent;
    
    /** The ViewSite. Needed for the calculation of the detail view. */
    private IViewSite m_viewSite;
    
    /** Index area, containing the table with the index entries. */
    protected Composite m_indexArea;
    
    /** Item count area, containing a label. */
    protected Composite m_itemCountArea;

    /** This label contains the current position and number of items. */
    private Label m_itemCountLabel;

    /** Language 1 action in toolbar. Needed to update the checked state of
     *  this action.
     */
    private IAction m_language1Action;
    
    /** Language 2 action in toolbar. Needed to update the checked state of
     *  this action.
     */
    private IAction m_language2Action;

    /** Detail view, to set the current entry into, as the selection in the 
     *  IndexView changes.
     */
    private DetailView m_detailView;
    
    /** The forms toolkit*/
    protected FormToolkit m_toolkit;

    /**
     * Set in setFocus from ActionUtil; while this or m_previousDocumentAction is null,
     * updateDocumentNavigationEnablement returns without touching actions or buttons.
     */
    private NextDocumentAction m_nextDocumentAction;

    /**
     * Set together with m_nextDocumentAction in setFocus, so both are null until the view first
     * gets focus.
     */
    private PreviousDocumentAction m_previousDocumentAction;
        
    /** Button to navigate to the previous document.*/
    private Button m_previousDocumentButton;
    /** Button to navigate to the next document.*/
    private Button m_nextDocumentButton;
    
    /**The current shell. This is needed for some centered dialogs.*/
    protected Shell m_shell;

    
	/**
	 * Static, so shared by every IndexView instance; dispose disposes each color in it and then
	 * clears the map.
	 */
	private static Map<RGB,Color> m_ColorMap = new HashMap<RGB,Color>();

    //colori del primo pannello
    private Color contentColor;
    /**
     * Combo background shown when the typed text is non-empty and has no exact entry; the modify
     * listener reads this field each time an event arrives.
     */
    private Color contentColorError;

    
    /**
     * Qualifier under which the isMonolingual preference is read in createPartControl.
     */
    public static String PLUGIN_ID ="jalleZo.ui.core";    
    /**
     * Flag che indica se l'interprete e' monolingue.
     */	
	private static boolean isMonolingual;
    
    /**
     * Builds a FillLayout parent holding a gradient BackgroundComposite, a form whose one-column
     * body stacks headline, input area, optional headline, index area and item count area. The
     * language list and provider are set up before any widget exists, so the table is created from
     * a provider that is already built.
     */
    public void createPartControl(Composite _parent) {
    	// The preference is read only when Activator.beginIndexView() is true; otherwise the
    	// static isMonolingual keeps whatever value it already has, which is false until first
    	// set.
    	if (Activator.beginIndexView()) {
			// recupero le viste cronologia e preferiti
			org.eclipse.ui.IViewPart history;
			history = m_viewSite.getPage().findView("jalleZo.ui.views.history"); //$NON-NLS-1$
			history = m_viewSite.getPage().findView("jalleZo.ui.views.preferite");

			//recupero il parametro che indica se e' il programma e' monolingue
			isMonolingual = Platform.getPreferencesService().getBoolean(PLUGIN_ID, "isMonolingual", false, null); //$NON-NLS-1$
    	}

		// Kept for the error dialog that updateLanguages opens when the index cannot be read.
		m_shell = _parent.getShell();

		// Both languages start visible, so the first provider is the merged one and rows are
		// addressed by aggregate index.
		m_visibleLanguages.add(LANGUAGE_1);
		m_visibleLanguages.add(LANGUAGE_2);

        // m_indexTable is still null here, so updateLanguages only creates m_provider and skips
        // the toolbar sync and table refresh; if it fails with IOException the provider stays null
        // and createIndexTable later builds no table.
        updateLanguages();
        
        // Only the item-level next/previous actions are registered here; the document navigation
        // actions are registered in setFocus.
        createActions();
        
        // The listener clears the status message the first time this view is deactivated and then
        // removes itself, so the initial message is shown only until then.
        getViewSite().getPage().addPartListener(
                new IPartListener() {
                    public void partActivated(IWorkbenchPart part) {
                    }
                    public void partBroughtToTop(IWorkbenchPart part) {
                    }
                    public void partClosed(IWorkbenchPart part) {
                    }
                    public void partDeactivated(IWorkbenchPart part) {
                        if (part.equals(IndexView.this)) {
                            getViewSite().getActionBars().getStatusLineManager()
                                .setMessage(null);
                            getViewSite().getPage().removePartListener(this);
                        }
                    }
                    public void partOpened(IWorkbenchPart part) {
                    }
                });
        getViewSite().getActionBars().getStatusLineManager()
            .setMessage(Messages.getString("StatusLine.initialMessage")); //$NON-NLS-1$
        
        // Theme colors are looked up by key in the current theme's color registry; contentColor
        // and contentColorError are kept in fields for later listeners.
        IThemeManager themeManager = getViewSite().getWorkbenchWindow().getWorkbench().getThemeManager();
        Color backgroundStart = themeManager.getCurrentTheme().getColorRegistry().get("jalleZo.ui.VIEW_BACKGROUND_START");
        Color backgroundEnd = themeManager.getCurrentTheme().getColorRegistry().get("jalleZo.ui.VIEW_BACKGROUND_END");
        Color componentColor = themeManager.getCurrentTheme().getColorRegistry().get("jalleZo.ui.VIEW_CONTENTBACKGROUND");
        contentColor = themeManager.getCurrentTheme().getColorRegistry().get("jalleZo.ui.VIEW_CONTENTCOLOR");
        contentColorError = themeManager.getCurrentTheme().getColorRegistry().get("jalleZo.ui.VIEW_CONTENTCOLOR_ERROR");
        //Impostando il Layout a FillLayout e' come se si utilizzasse._parent e basta
        _parent.setLayout(new FillLayout()); 
        BackgroundComposite background = new BackgroundComposite(_parent,SWT.NONE, backgroundStart,backgroundEnd);
        background.setLayout(new GridLayout(1,true));
        
        m_toolkit = new FormToolkit(_parent.getDisplay());
        m_toolkit.setBackground(componentColor);
        //Il FormToolkit si comporta come se fosse un Composite dato che si utilizza il FormTookit.createComposite() l' ho utilizzato anche per il forms
        Form newParent = m_toolkit.createForm(background);
        newParent.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        GridLayout layout = new GridLayout(1,true);
        // Moves the vertical margin to the top only, so the form body has spacing above but none
        // below; the item count area adds its own bottom margin.
        layout.marginTop = layout.marginHeight;
        layout.marginHeight = 0;
        newParent.getBody().setLayout(layout);
        
        // /////////////////////////////////////////////////////////////////////
        // 
        // Input Area: Headline + Combo
        //
        // /////////////////////////////////////////////////////////////////////
        
        // headline        
        createHeadline(newParent.getBody(),Messages.getString("IndexView.inputSection.label"));
        
        // input area        
        Composite inputArea = m_toolkit.createComposite(newParent.getBody());
        // The input area does not grab vertical space, leaving the remaining height to the index
        // area.
        inputArea.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false));
        createInputArea(componentColor, contentColor, inputArea);
        
        
        // /////////////////////////////////////////////////////////////////////
        // 
        // Index Area: Headline + Table
        //
        // /////////////////////////////////////////////////////////////////////

        // headline
        if(Activator.displayHeaders()){
        	// The index headline is created only when Activator.displayHeaders() is true; the
        	// input headline above is always created.
        	createHeadline(newParent.getBody(),Messages.getString("IndexView.indexSection.label"));
        }
        
        
        
        
        
        // index area
        m_indexArea = m_toolkit.createComposite(newParent.getBody());
        // The index area holds only the table, so updateLanguages can dispose all of its children
        // and rebuild the table inside it without touching the rest of the form.
        m_indexArea.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        //m_indexArea mi serve per poter eseguire un dispose e ricreare la tabella
        createIndexTable(componentColor,contentColor,m_indexArea);

        
        // /////////////////////////////////////////////////////////////////////
        // 
        // Document Navigation Button Area
        //
        // /////////////////////////////////////////////////////////////////////

        // button area
        m_itemCountArea = new Composite(newParent.getBody(), SWT.NONE);
        m_itemCountArea.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false));
        createItemCountArea(componentColor, contentColor, m_itemCountArea);
        // Shows the initial position text; with no selection and a provider of 1200 entries the
        // label reads "- / 1200".
        updateItemCountLabelText();

    }
    
    
    /**
     * Creates a full-width band with a themed background holding one bold label; used for each
     * section heading.
     */
    private void createHeadline(Composite parent,String text){
        IThemeManager themeManager = getViewSite().getWorkbenchWindow().getWorkbench().getThemeManager();
        Color headlineBackgroundColor = themeManager.getCurrentTheme().getColorRegistry().get("jalleZo.ui.HEADLINE_BACKGROUND_COLOR");  
        Color headlineColor = themeManager.getCurrentTheme().getColorRegistry().get("jalleZo.ui.HEADLINE_COLOR");  

        Composite headline = m_toolkit.createComposite(parent);
        headline.setBackground(headlineBackgroundColor);
        headline.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false));
        GridLayout layout = new GridLayout(1,true);
        layout.marginHeight = 4;
        headline.setLayout(layout);
        
        Label headlineText = new Label(headline, SWT.NONE);
        headlineText.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,false));
        headlineText.setText(text);
        headlineText.setBackground(headlineBackgroundColor);  
        headlineText.setForeground(headlineColor);
        // Only the first FontData of the label's font is used, with SWT.BOLD added to its existing
        // style bits.
        FontData fd = headlineText.getFont().getFontData()[0];
        fd.setStyle(fd.getStyle() | SWT.BOLD );
        Font font = new Font(headlineText.getDisplay(),fd);
        headlineText.setFont(font);
        // The bold font is an OS resource created here, so it is disposed together with the label
        // that uses it.
        headlineText.addDisposeListener(e -> font.dispose());
    }
    
    /**
     * Four-column grid: a separator spanning all four columns, then the caption label, the count
     * label that takes the spare width, the up button and the down button.
     */
    protected void createItemCountArea(Color componentColor, Color contentColor, Composite parent) {
    	GridLayout layout = new GridLayout(4, false);
        // Same margin shift as the form body, but to the bottom: spacing below the area and none
        // above it.
        layout.marginBottom = layout.marginHeight;
        layout.marginHeight = 0;
    	parent.setLayout(layout);
    	parent.setBackground(componentColor);
    	
        Label label = new Label(parent,SWT.SEPARATOR|SWT.HORIZONTAL);
        label.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true,false,4,1));
        label.setBackground(componentColor);
        
        // Add button text.
        label = new Label(parent, SWT.NONE);
        label.setBackground(componentColor);
        // When the item count is hidden the caption gets empty text rather than being removed, so
        // the four-column layout keeps its cells.
        if(Activator.displayItemCount()){
        	label.setText(Messages.getString("IndexView.navigation")); //$NON-NLS-1$
	    } else {
	        label.setText(""); //$NON-NLS-1$
	    }
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        // Add label.
        m_itemCountLabel = new Label(parent, SWT.NONE);
        m_itemCountLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false) );
        m_itemCountLabel.setBackground(componentColor);

        // Add button Up.
        m_previousDocumentButton = new Button(parent, SWT.PUSH);
        // Up moves to the previous row and down to the next one; both call the same methods the
        // navigation actions use.
        m_previousDocumentButton.setImage(ImageProvider.getInstance().getUpImage());
        m_previousDocumentButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        m_previousDocumentButton.setToolTipText(Messages.getString("IndexView.previous.tooltip"));
        m_previousDocumentButton.setBackground(componentColor);
        m_previousDocumentButton.addSelectionListener( 
                new SelectionListener() {
                    public void widgetDefaultSelected(SelectionEvent e) {
                    }

                    public void widgetSelected(SelectionEvent e) {
                        previousDocument();
                    }
                });

        // Add button Down.
        m_nextDocumentButton = new Button(parent, SWT.PUSH);
        m_nextDocumentButton.setImage(ImageProvider.getInstance().getDownImage());
        m_nextDocumentButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        m_nextDocumentButton.setToolTipText(Messages.getString("IndexView.next.tooltip"));
        m_nextDocumentButton.setBackground(componentColor);
        m_nextDocumentButton.addSelectionListener(
                new SelectionListener() {
                    public void widgetDefaultSelected(SelectionEvent e) {
                    }

                    public void widgetSelected(SelectionEvent e) {
                        nextDocument();
                    }
                });
    }
    
    /**
     * Colors read here are local and captured by the anonymous listeners, so the combo keeps them
     * for its lifetime; contentColorError is read from the field instead.
     */
    protected void createInputArea(Color componentColor, Color contentColor, Composite parent) {
    	IThemeManager themeManager = getViewSite().getWorkbenchWindow().getWorkbench().getThemeManager();
    	Color activeInputColor = themeManager.getCurrentTheme().getColorRegistry().get("jalleZo.ui.ACTIVE_INPUT_BACKGROUND");
    	Color contentColorInput = themeManager.getCurrentTheme().getColorRegistry().get("jalleZo.ui.VIEW_CONTENTCOLOR_INPUT");
    	
    	GridLayout layout = new GridLayout(1, true);
        layout.marginBottom = layout.marginHeight;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
    	parent.setLayout(layout);   	
    	
    	// input field
        m_input = new Combo(parent, SWT.DROP_DOWN | SWT.BORDER );
        m_input.setBackground(contentColorInput);
        m_input.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false));
        m_input.addModifyListener( 
                new ModifyListener() {
                    public void modifyText(ModifyEvent e) {
                        // Skips exactly one event, the one raised when the table's selection
                        // listener calls m_input.setText; without this the text would be looked up
                        // again and the selection fired a second time.
                        if (m_ignoreNextModifyEvent) {
                            m_ignoreNextModifyEvent = false;
                            return;
                        }
                        
                        // The provider is null when the index could not be read; typing then does
                        // nothing.
                        if (m_provider == null) return;

                        Combo combo = (Combo)e.getSource();
                        String text = combo.getText();
                        
                        // Exact lookup first; its result alone decides the background color below.
                        IndexEntry entry = (IndexEntry)m_provider.get(text);
                        
                        // set background color and selection
                        if (text.length() > 0 && entry == null){
                        	// Error color only for non-empty text with no exact entry; the prefix
                        	// search that follows may still move the selection.
                        	combo.setBackground(contentColorError);
                        } else {
                        	combo.setBackground(contentColorInput);
                        }
                        // shorten the text until a matching entry is found
                        while (entry == null && text.length() > 1) {
                            // Drops one trailing character per pass until an entry is found;
                            // typing "abcx" with no entry for it but one for "abc" selects "abc".
                            // The loop stops at one character, so if even that matches nothing the
                            // selection is left as it was.
                            text = text.substring(0, text.length()-1);
                            entry = (IndexEntry)m_provider.get(text);
                        }
                        // No prefix matched: the selection, label and detail view stay unchanged.
                        if (entry == null) return;

                        // With one visible language the provider lists only that language, so the
                        // entry's per-language index is its row; with two the rows follow the
                        // merged list and the aggregate index is used.
                        int index = 
                            m_visibleLanguages.size() == 1
                            ? entry.getLanguageIndex()
                            : entry.getAggregateIndex();
                        // Table.setSelection does not send a selection event, so the table's own
                        // listener does not run and the entry is fired explicitly below.
                        m_indexTable.setSelection(index);
                       

                        centerSelection(m_indexTable);
                        updateItemCountLabelText();
                        
                        // fire selection of a new entry
                        fireIndexSelectionChangedEvent(entry);
                    }
                });
        
        m_input.addSelectionListener(
        		new SelectionListener() {
                    public void widgetDefaultSelected(SelectionEvent e) {
                    }

                    public void widgetSelected(SelectionEvent e) {
                        Combo source = (Combo)e.getSource();
                        // Copying the chosen history item into the text raises a modify event,
                        // which runs the lookup above.
                        source.setText(source.getItem(source.getSelectionIndex()));
                    }
                });
        
        m_input.addFocusListener(new FocusListener(){

			// Highlights the combo while it has focus and restores the normal input color when
			// focus leaves.
			public void focusGained(FocusEvent e) {
				Combo source = (Combo)e.getSource();
				source.setBackground(activeInputColor);				
			}

			public void focusLost(FocusEvent e) {
				Combo source = (Combo)e.getSource();
				source.setBackground(contentColorInput);
			}
        });
    }
    
    
    /**
     * Scrolls so the selected row sits in the middle of the visible rows; on GTK it returns at
     * once and leaves scrolling alone.
     */
    private void centerSelection(Table table){
    	 if (Platform.getWS().equals(Platform.WS_GTK)) {
    		 return;
    	 }

        int selection = table.getSelectionIndex();
        // Example: a client height of 200 and row height of 20 give 10 visible rows; selection 37
        // gives top index 32, selection 3 gives -2, clamped to 0, and no selection (-1) also ends
        // at 0.
        int itemcount = table.getClientArea().height / table.getItemHeight();
        int topIndex = selection - itemcount/2; 
        table.setTopIndex(topIndex>0?topIndex:0);
        
    }

    /**
     * Overload used when updateLanguages rebuilds the table; it rereads the two colors from the
     * theme because the originals are locals of createPartControl.
     */
    private void createIndexTable(Composite parent) {
        IThemeManager themeManager = getViewSite().getWorkbenchWindow().getWorkbench().getThemeManager();
        Color componentColor = themeManager.getCurrentTheme().getColorRegistry().get("jalleZo.ui.VIEW_CONTENTBACKGROUND");
        Color contentColor = themeManager.getCurrentTheme().getColorRegistry().get("jalleZo.ui.VIEW_CONTENTCOLOR");
        createIndexTable(componentColor,contentColor,parent);
    }


    /**
     * Builds the virtual table inside the given composite and sets its row count from m_provider;
     * with no provider it returns and creates nothing.
     */
    protected void createIndexTable(Color componentColor, Color contentColor, Composite parent) {
    	if (m_provider == null) return;

        IThemeManager themeManager = getViewSite().getWorkbenchWindow().getWorkbench().getThemeManager();
        String listFontName = themeManager.getCurrentTheme().getString("jalleZo.ui.VIEW_LIST_FONTNAME");
        int listFontSize = themeManager.getCurrentTheme().getInt("jalleZo.ui.VIEW_LIST_FONTSIZE");
        int listFontStyle = themeManager.getCurrentTheme().getInt("jalleZo.ui.VIEW_LIST_FONTSTYLE");
        Color listFontColor = themeManager.getCurrentTheme().getColorRegistry().get("jalleZo.ui.VIEW_LIST_FOREGROUND");
    	
    	GridLayout layout = new GridLayout(1, true);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
    	parent.setLayout(layout);
    	parent.setBackground(componentColor);
    	
        // SWT.VIRTUAL means rows are created empty and filled only when shown, through the SetData
        // listener below.
        m_indexTable = m_toolkit.createTable(
                parent,

                SWT.VIRTUAL | 
                
                SWT.BORDER |
                SWT.FULL_SELECTION | 
                SWT.SINGLE
        );
        m_indexTable.setBackground(contentColor);
        m_indexTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true) );
        m_indexTable.setHeaderVisible(false);
        
        FontData[] fd = m_indexTable.getFont().getFontData();
		// An empty or missing theme font name falls back to the table's default font name; size
		// and style always come from the theme.
		if (listFontName == null || listFontName.length() == 0){
			listFontName=fd[0].getName();
		}
		FontData listFontData = new FontData(listFontName,listFontSize,listFontStyle);
        Font listFont = new Font(Display.getCurrent(),listFontData);
        m_indexTable.setFont(listFont);
        // The font is disposed with the table, which matters because the table is disposed and
        // recreated on each language change outside Windows.
        m_indexTable.addDisposeListener(e -> listFont.dispose());
		m_indexTable.setForeground(listFontColor);
        
        final TableColumn indexColumn = new TableColumn(m_indexTable, SWT.LEFT);
        // The single column is kept as wide as the table's client area, here and on each resize,
        // so text uses the full width.
        indexColumn.setWidth(getIndexWidth());
        m_indexTable.addControlListener(
                new ControlListener() {
                    public void controlMoved(ControlEvent e) {
                    }

                    public void controlResized(ControlEvent e) {
                        indexColumn.setWidth(getIndexWidth());
                    }

                });
        // Fills a row on demand: its table index is used directly as a provider index, which holds
        // because the row count equals the provider size. The empty string prefix turns a null
        // text into "null".
        m_indexTable.addListener(SWT.SetData, new Listener() {
            public void handleEvent(Event event) {
                TableItem item = (TableItem)event.item;
                int tableIndex = m_indexTable.indexOf(item);
                IndexEntry entry = (IndexEntry)m_provider.get(tableIndex);
                item.setImage(0,entry.getLanguage().getImage());
                item.setText(0, ""+entry.getText()); //$NON-NLS-1$
            }
        });
        m_indexTable.addSelectionListener(
                new SelectionListener() {
                    public void widgetDefaultSelected(SelectionEvent e) {
                    }

                    // Sets the ignore flag before m_input.setText so the modify listener skips
                    // exactly the event that setText raises, then fires the selected entry once.
                    public void widgetSelected(SelectionEvent e) {
                        Table source = (Table)e.getSource();
                        TableItem[] selection = source.getSelection();
                        if (selection.length == 0) return;
                        m_ignoreNextModifyEvent = true;
                        
                        IndexEntry entry = (IndexEntry)m_provider.get(source.indexOf(selection[0]));
                        m_input.setText(entry.getText());
                        fireIndexSelectionChangedEvent(entry);
                    }
                });

        // Row count equals provider size, so every row index maps to a provider entry.
        m_indexTable.setItemCount(m_provider.getSize());
    }

    /**
     * Client-area width of the table, used as the column width.
     */
    private int getIndexWidth() {
        return m_indexTable.getClientArea().width;
    }

    /**
     * Updates the text of the item count label after an item has been selected.
     */
    protected void updateItemCountLabelText() {
        // Text is the 1-based selected row over the provider size; selection index 41 with 1200
        // entries reads "42 / 1200", and no selection reads "- / 1200".
        if (m_provider != null) {
            String text = 
                ((m_indexTable.getSelectionIndex() < 0)
                        ? "-"
                        : ""+(m_indexTable.getSelectionIndex()+1))
                    +" / "                 
                    +m_provider.getSize();
            
            // The position is computed either way but shown only when Activator.displayItemCount()
            // is true.
            if(Activator.displayItemCount()){
            	m_itemCountLabel.setText(text);
            } else {
                m_itemCountLabel.setText(""); //$NON-NLS-1$
            }
        }

    }

    /**
     * Registers the item-level next/previous actions for this view; called once from
     * createPartControl.
     */
    protected void createActions() {
        ActionUtil.registerNextAction(this);
        ActionUtil.registerPreviousAction(this);
    }

    /**
     * Registers the document navigation actions each time the view gets focus, keeps them for
     * enablement updates and then syncs their state with the current selection.
     */
    public void setFocus() {
        m_input.setFocus();
        m_nextDocumentAction = ActionUtil.registerNextDocumentAction(this);
        m_previousDocumentAction = ActionUtil.registerPreviousDocumentAction(this);
        updateDocumentNavigationEnablement();
    }

    /*
     * (non-Javadoc)
     * 
     * @see jallezo.ui.core.views.MultiLanguageView#setVisible(jallezo.ui.core.search.Language)
     */
    public void setVisible(Language language) {
        // LANGUAGE_3 is never added to this view's languages, so its entries are never listed
        // here.
        if (LANGUAGE_3.equals(language)) return;
        
        // A language already in the list is ignored, so no rebuild happens for a repeat call.
        if (!m_visibleLanguages.contains(language)) {
            m_visibleLanguages.add(language);
            System.out.println("Language "+language.getName()+" now visible in IndexView"); //$NON-NLS-1$                  //$NON-NLS-2$
            updateLanguages();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see jallezo.ui.core.views.MultiLanguageView#setInvisible(jallezo.ui.core.search.Language)
     */
    public void setInvisible(Language language) {
        // List.remove returns true only when the language was present, so the view is rebuilt only
        // on an actual change.
        if (m_visibleLanguages.remove(language)) {
            System.out.println("Language "+language.getName()+" now invisible in IndexView"); //$NON-NLS-1$         //$NON-NLS-2$
            updateLanguages();
        }
    }

    
    /** Call this method, if the languages to be displayed in the view have changed.
     */
    protected void updateLanguages() {
        // Captures the selected entry before the provider is replaced, because after the swap the
        // same row index points to a different entry.
        IndexEntry selectedEntry = null;
        if (m_indexTable != null && m_indexTable.getSelectionIndex() >= 0)
            selectedEntry = (IndexEntry)m_provider.get(m_indexTable.getSelectionIndex());
        try {
            // Builds the provider from the visible languages in list order; if this throws,
            // m_provider keeps its previous value and the catch below reports the error.
            m_provider = 
                EntryProviderFactory.getInstance()
                    .getIndexEntryProvider(m_visibleLanguages
                            .toArray(new Language[m_visibleLanguages.size()]));
            // Null on the first call from createPartControl, when only the provider is needed.
            if (m_indexTable != null) {
            	
            	// In monolingual mode only the first toggle is kept in step: unchecked with one
            	// visible language and checked with two.
            	if(isMonolingual){
                    if(m_visibleLanguages.size() == 1){
                        getLanguage1Action().setChecked(false);
                    } else if(m_visibleLanguages.size() == 2){
                        getLanguage1Action().setChecked(true);
                    }	
            	} else {
	                //toolbar items
	                if(m_visibleLanguages.size() == 2){
	                    // Two visible languages: both toggles checked.
	                    getLanguage1Action().setChecked(true);
	                    getLanguage2Action().setChecked(true);
	                } else if(m_visibleLanguages.size() == 1){
	                    // One visible language: only its own toggle is checked; any other single
	                    // language leaves both toggles as they were.
	                    if (m_visibleLanguages.get(0).equals(LANGUAGE_1)){
	                        getLanguage1Action().setChecked(true);
	                        getLanguage2Action().setChecked(false);
	                    } else if(m_visibleLanguages.get(0).equals(LANGUAGE_2)){
	                        getLanguage1Action().setChecked(false);
	                        getLanguage2Action().setChecked(true);
	                    }
	                }
            	}
                
                // Outside Windows the table is disposed and built again, including font, column,
                // SetData listener and row count; on Windows the same table is cleared and resized
                // in place with redraw suspended.
                if (!Platform.getWS().equals(Platform.WS_WIN32)) {
                    Control[] children = m_indexArea.getChildren();
                    for(int i = 0; i < children.length; i++){
                        // m_indexArea contains only the table, so this disposes exactly the old
                        // table and its listeners.
                        children[i].dispose();
                    }
                    //ricreo la tabella dell'indice
                    createIndexTable(m_indexArea);
                    m_indexArea.layout(true);
                    m_indexArea.redraw();
                    
                } else {
                    m_indexTable.setRedraw(false);
                    m_indexTable.clearAll();
                    m_indexTable.setItemCount(m_provider.getSize());
                    m_indexTable.redraw();
                    m_indexTable.setRedraw(true);
                    
                }
                
                // The old entry is selected again only if its language is still visible, at its
                // row in the new ordering: aggregate index with two languages, per-language index
                // otherwise. This path fires no event, so the combo and detail view keep their
                // current entry.
                if (selectedEntry != null
                        && m_visibleLanguages.contains(selectedEntry.getLanguage())) {
                    if (m_visibleLanguages.size() == 2) {
                        m_indexTable.select(selectedEntry.getAggregateIndex());
                    } else {
                        m_indexTable.select(selectedEntry.getLanguageIndex());
                    }
                } else {
                    // Otherwise the first row is selected and a selection event is sent by hand,
                    // so the table listener updates the combo and the detail view; the listener
                    // reads the table's selection, so an empty Event is enough.
                    m_indexTable.select(0);                    
                    m_indexTable.notifyListeners(SWT.Selection, new Event());

                }
                centerSelection(m_indexTable);
				updateItemCountLabelText();
            }
        } catch (IOException e) {
            e.printStackTrace();
    		String msg = e.getMessage();
    		Exception ex = e;
    		// A message that starts with "Unknown format" and contains a colon is cut at the first
    		// colon, so "Unknown format X: detail" is shown as "Unknown format X", wrapped in a
    		// new exception carrying that text.
    		if(msg != null && msg.startsWith("Unknown format") && msg.indexOf(":") > 0){
    			msg = msg.substring(0,msg.indexOf(":"));
    			ex = new Exception(msg);
    		}
    		Status errorStatus = new Status(IStatus.ERROR,"change me",0 , msg ,ex);
    		ErrorDialog.openError(m_shell, Messages.getString("Lucene.index.error"), Messages.getString("Lucene.index.error.read") , errorStatus);
            
        }
        
        // Runs after success and after failure, so navigation enablement always matches the table
        // as it now is.
        updateDocumentNavigationEnablement();

    }

    /** Fires the index selection changed event.
     * 
     * @param newSelection
     *  	The new index selection.
     */
    private void fireIndexSelectionChangedEvent(IndexEntry newSelection) {
        // Enablement and label are updated first; the detail view is then given the entry with
        // this view as origin, so its change notification back to detailEntryChanged is ignored.
        updateDocumentNavigationEnablement();
        updateItemCountLabelText();
        DetailView detailView = getDetailView();
        if (detailView != null)
            detailView.setEntry(newSelection, this);
        // Empty text is never added to the combo history.
        if(m_input.getText().length() == 0){
        	return;
        }
        // Adds the current text to the drop-down list only when no identical item is there, so the
        // history holds no duplicates.
        int i = m_input.indexOf(m_input.getText());
        if(i < 0){
        	m_input.add(m_input.getText());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.part.WorkbenchPart#init(org.eclipse.ui.IViewSite)
     */
    public void init(IViewSite site) throws PartInitException {
        // The site is stored because createPartControl, getDetailView and initActions look up the
        // page and action bars through it.
        super.init(site);
        m_viewSite = site;
    }
    
    /** Get the current detail view.
     * 
     * @return
     *      The detail view
     */
    private DetailView getDetailView() {
        // Looked up on every call rather than cached once; IWorkbenchPage.findView returns null
        // when the detail view is not open, and the caller then skips it.
        m_detailView = (DetailView)m_viewSite.getPage().findView("jalleZo.ui.views.detail"); //$NON-NLS-1$
        return m_detailView;
    }

    /**
     * Returns true, if and only if a next document is available for navigation.
     * 
     * @return
     *              true: navigation is possible; false: no next document is available
     */
    public boolean hasNextDocument() {
        // False with no table or no rows; true when nothing is selected, since next then selects
        // row 0; false only on the last row, so with 10 rows and row 9 selected it returns false.
        if (m_indexTable == null || m_indexTable.getItemCount() <= 0) {
            return false;
        } else {
            TableItem[] selection = m_indexTable.getSelection();
            TableItem currentSelection =
                (selection == null || selection.length == 0 ? null : selection[0]);
            if ((currentSelection == null))
                return true;
            if (m_indexTable.indexOf(currentSelection) >= m_indexTable.getItemCount()-1) 
                return false;
            else return true;            
        }
    }

    /**
     * Returns true, if and only if a previous document is available for navigation.
     * 
     * @return
     *              true: navigation is possible; false: no previous document is available
     */
    public boolean hasPreviousDocument() {
        // Mirror of hasNextDocument: true with no selection, false on row 0.
        if (m_indexTable == null || m_indexTable.getItemCount() <= 0) {
            return false;
        } else {
            TableItem[] selection = m_indexTable.getSelection();
            TableItem currentSelection =
                (selection == null || selection.length == 0 ? null : selection[0]);
            if ((currentSelection == null))
                return true;
            if (m_indexTable.indexOf(currentSelection) <= 0) 
                return false;
            else return true;            
        }
    }

    /**
     * Navigates to the next document. This call is ignored, if it is not possible.
     */
    public void nextDocument() {
        // Moves focus to the table, selects the next row (row 0 when nothing is selected) and
        // sends a selection event by hand, because setSelection does not raise one and the table
        // listener must update the combo and detail view.
        if (!hasNextDocument()) return;
        TableItem[] selection = m_indexTable.getSelection();
        TableItem currentSelection =
            (selection == null || selection.length == 0 ? null : selection[0]);
        m_indexTable.setFocus();
        if ((currentSelection == null)) 
            m_indexTable.setSelection(0);
        else m_indexTable.setSelection(m_indexTable.indexOf(currentSelection)+1);

        m_indexTable.notifyListeners(SWT.Selection, new Event());

    }

    /**
     * Navigates to the previous document. This call is ignored, if it is not possible.
     */
    public void previousDocument() {
        // Same as nextDocument but one row up; with no selection it also goes to row 0.
        if (!hasPreviousDocument()) return;
        TableItem[] selection = m_indexTable.getSelection();
        TableItem currentSelection =
            (selection == null || selection.length == 0 ? null : selection[0]);
        m_indexTable.setFocus();
        if ((currentSelection == null)) 
            m_indexTable.setSelection(0);
        else m_indexTable.setSelection(m_indexTable.indexOf(currentSelection)-1);
        m_indexTable.notifyListeners(SWT.Selection, new Event());

    }

    /** Implementation for interface method DetailChangedListener
     * 
     *  The selection in the index view is adjusted to the new detail entry,
     *  unless the change originates from this view.
     *  
     * @param newEntry
     *      The new detail entry
     * @param origin
     *      The view, originating the change.
     */
    public void detailEntryChanged(IndexEntry newEntry, Object origin) {
        // Ignores changes this view started, which fireIndexSelectionChangedEvent marks with this
        // as origin, and ignores LANGUAGE_3 entries, which this view never lists.
        if (this.equals(origin)) return;
        if (LANGUAGE_3.equals(newEntry.getLanguage())) return;

        // Makes the entry's language visible first, which may rebuild the provider and table; the
        // row index is chosen afterwards so it fits the new ordering. No selection event is fired,
        // so the combo text is not changed here.
        setVisible(newEntry.getLanguage());
        if (m_visibleLanguages.size() == 1)
            m_indexTable.setSelection(newEntry.getLanguageIndex());            
        else m_indexTable.setSelection(newEntry.getAggregateIndex());
        updateItemCountLabelText();
    }
    
    /** Get the Language1Action. The action is looked up in the view's
     *  toolbar on first use.
     *  
     * @return The action
     */
    private IAction getLanguage1Action() {
        // The toolbar actions are looked up lazily on first use, through initActions.
        if (m_language1Action == null) {
            // ok, actions not initialized, let's do this now.
            initActions();            
        }
        return m_language1Action;
    }
        

    /** Get the Language2Action. The action is looked up in the view's
     *  toolbar on first use.
     *  
     * @return The action
     */
    private IAction getLanguage2Action() {
        if (m_language2Action == null) {
            // ok, actions not initialized, let's do this now.
            initActions();            
        }
        return m_language2Action;
    }
    
    /** Initialize both actions m_languageXAction.
     *  This method tries to get the initialized actions from the view's toolbar.
     */
    private void initActions() {
        // Scans the view's toolbar for action items and picks the two actions by id suffix; if
        // none matches, the fields stay null.
        IContributionItem[] items = m_viewSite.getActionBars().getToolBarManager().getItems();
        if (items == null) return;
        for (int i=0; i<items.length; i++) {
            if (!(items[i] instanceof ActionContributionItem)) continue;
            ActionContributionItem aci = (ActionContributionItem) items[i];
            IAction action = aci.getAction();
            if (action.getId().endsWith("language1")) { //$NON-NLS-1$
                m_language1Action = action;
            } else if (action.getId().endsWith("language2")) { //$NON-NLS-1$
                m_language2Action = action;
            }
        }
    }
    
    /**
     * Uses XOR to update an action and its button only when the action's enabled state differs
     * from what the current selection allows, so each button changes state together with its
     * action.
     */
    private void updateDocumentNavigationEnablement() {
        if (m_nextDocumentAction == null || m_previousDocumentAction == null) {
            return;
        }
        if (m_nextDocumentAction.isEnabled() ^ hasNextDocument()) {
            m_nextDocumentAction.setEnabled(hasNextDocument());            
            m_nextDocumentButton.setEnabled(hasNextDocument());
        }
        if (m_previousDocumentAction.isEnabled() ^ hasPreviousDocument()) {
            m_previousDocumentAction.setEnabled(hasPreviousDocument());            
            m_previousDocumentButton.setEnabled(hasPreviousDocument());
        }
    }
    
	/*
	 * (non-Javadoc)
	 * 
	 * @seeorg.eclipse.ui.part.WorkbenchPart#dispose()
	 */
	public void dispose() {
		// Disposes every color in the shared static map and empties it, then disposes the toolkit
		// before the base class cleanup.
		Iterator<Color> iter = m_ColorMap.values().iterator();
		while (iter.hasNext()){
			iter.next().dispose();
		}
		m_ColorMap.clear();
		m_toolkit.dispose();
		super.dispose();
	}

	/**
	 * Tooltip of the view tab, taken from the message bundle.
	 */
	public String getTitleToolTip() {
		return Messages.getString("IndexView.tab.tooltip");
	}
    
}
