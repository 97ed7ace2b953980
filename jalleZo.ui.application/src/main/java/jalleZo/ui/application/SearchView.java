/*
 * Builds a query from text fields: one for full text, one for headwords, and one for each label
 * kind with a picker dialog. The query runs through a search entry provider for the languages
 * currently switched on. Results fill a two-column table with a message line and a position count,
 * and choosing a result passes it to the detail view. Each query run from the fields or from
 * setQuery is first recorded in the search history, while setHistoryEntry replays a recorded one
 * without recording it again. Every field and widget comes from createPartControl, so the other
 * methods assume it has run.
 */
package jalleZo.ui.application;

import jallezo.ui.core.actions.ActionUtil;
import jallezo.ui.core.actions.DelegateableAction;
import jallezo.ui.core.actions.LanguageSelectionAction;
import jallezo.ui.core.actions.MonoLanguageSelectionAction;
import jallezo.ui.core.actions.viewselection.History;
import jallezo.ui.core.dialogs.AuthorsEntries;
import jallezo.ui.core.dialogs.DatationEntries;
import jallezo.ui.core.dialogs.EtimologyEntries;
import jallezo.ui.core.dialogs.GovernEntries;
import jallezo.ui.core.dialogs.GrammarEntries;
import jallezo.ui.core.dialogs.KeywordEntries;
import jallezo.ui.core.dialogs.LabelTreeDialogEntries;
import jallezo.ui.core.dialogs.LabelsTreeDialog;
import jallezo.ui.core.dialogs.TypeEntries;
import jallezo.ui.core.dialogs.UsageEntries;
import jallezo.ui.core.search.EntryProviderFactory;
import jallezo.ui.core.search.IndexEntry;
import jallezo.ui.core.search.Language;
import jallezo.ui.core.search.Query;
import jallezo.ui.core.search.SearchEntryProvider;
import jallezo.ui.core.search.SearchException;
import jallezo.ui.core.views.DetailView;
import jallezo.ui.core.views.DocumentNavigateable;
import jallezo.ui.core.views.ExportPart;
import jallezo.ui.core.views.IResultListener;
import jallezo.ui.core.views.ISearchView;
import jallezo.ui.core.views.ISearchViewProvider;
import jallezo.ui.core.views.ImageProvider;
import jallezo.ui.core.views.Messages;
import jallezo.ui.core.views.MultiLanguageView;
import jallezo.ui.core.views.utils.HistoryEntry;
import jallezo.ui.core.widget.BackgroundComposite;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.themes.ITheme;

/**
 * The advanced search: a field for the full text, one for the headwords and
 * one for each label, with its picker; the results, their count and the
 * search history.
 */
public class SearchView extends ViewPart implements ISearchView, ISearchViewProvider, MultiLanguageView, ExportPart,
		DocumentNavigateable {

	/**
	 * Maps each query key to its text field, in creation order: full text, headwords, then the
	 * label fields in the order of labels(). search and setQuery walk it in that order.
	 */
	private final Map<String, Text> m_fields = new LinkedHashMap<String, Text>();

	/**
	 * The languages the next query runs in. It starts with LANGUAGE_1 and LANGUAGE_2, and
	 * setVisible never adds a duplicate.
	 */
	private final List<Language> m_languages = new ArrayList<Language>();

	/**
	 * Told after every run; run iterates a copy, so a listener may add or remove listeners while
	 * it is being notified.
	 */
	private final List<IResultListener> m_resultListeners = new ArrayList<IResultListener>();

	/**
	 * Holds one toggle in monolingual mode and two otherwise; updateLanguageActions keeps their
	 * checked state in step with m_languages.
	 */
	private final List<IAction> m_languageActions = new ArrayList<IAction>();

	/**
	 * Replaced by a new list on each run, never cleared in place. The table shows it in list order
	 * with no sorter, so a table selection index is also an index into this list.
	 */
	private List<IndexEntry> m_results = new ArrayList<IndexEntry>();

	/**
	 * Null before the first run and after a run that threw SearchException.
	 */
	private SearchEntryProvider m_provider;

	private TableViewer m_resultTable;

	private Label m_message;

	private Label m_itemCountLabel;

	private Button m_searchButton;

	private FormToolkit m_toolkit;

	private ITheme m_theme;

	@Override
	public void createPartControl(Composite _parent) {
		// Both languages are on at the start, matching the language toggles, which are all created
		// checked.
		m_languages.add(LANGUAGE_1);
		m_languages.add(LANGUAGE_2);
		ActionUtil.registerNextAction(this);
		ActionUtil.registerPreviousAction(this);
		createLanguageActions();
		// The theme is read before any widget is built, because createHeadline and
		// createResultTable take their colours and fonts from it.
		m_theme = getSite().getWorkbenchWindow().getWorkbench().getThemeManager().getCurrentTheme();
		Color componentColor = m_theme.getColorRegistry().get("jalleZo.ui.VIEW_CONTENTBACKGROUND"); //$NON-NLS-1$
		Color contentColor = m_theme.getColorRegistry().get("jalleZo.ui.VIEW_CONTENTCOLOR"); //$NON-NLS-1$

		_parent.setLayout(new FillLayout());
		BackgroundComposite background = new BackgroundComposite(_parent, SWT.NONE,
				m_theme.getColorRegistry().get("jalleZo.ui.VIEW_BACKGROUND_START"), //$NON-NLS-1$
				m_theme.getColorRegistry().get("jalleZo.ui.VIEW_BACKGROUND_END")); //$NON-NLS-1$
		background.setLayout(new GridLayout(1, true));
		// The toolkit builds every form widget below and is disposed in dispose.
		m_toolkit = new FormToolkit(_parent.getDisplay());
		m_toolkit.setBackground(componentColor);
		final ScrolledForm form = m_toolkit.createScrolledForm(background);
		form.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		form.getBody().setLayout(new GridLayout(1, true));

		createHeadline(form.getBody(), Messages.getString("SearchView.querySection.label")); //$NON-NLS-1$
		Composite query = m_toolkit.createComposite(form.getBody());
		query.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		query.setLayout(new GridLayout(2, false));
		// Each field takes two cells of the two-column grid: its caption and its text.
		for (String field : new String[] { Query.FULLTEXT, Query.HEADWORDS }) {
			createField(query, field, contentColor).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		}
		Section labels = m_toolkit.createSection(form.getBody(), Section.TWISTIE);
		labels.setText(Messages.getString("SearchView.labelSection.label")); //$NON-NLS-1$
		labels.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		labels.setClient(createLabelArea(labels, contentColor));
		// Opening or closing the label section changes the form's height, so the scrolled form is
		// reflowed to resize its scroll area.
		labels.addExpansionListener(new ExpansionAdapter() {
			@Override
			public void expansionStateChanged(ExpansionEvent e) {
				form.reflow(true);
			}
		});
		Button search = m_toolkit.createButton(form.getBody(), Messages.getString("SearchView.search.button"), SWT.PUSH); //$NON-NLS-1$
		search.setImage(ImageProvider.getInstance().getSearchImage());
		search.setToolTipText(Messages.getString("SearchView.search.tooltip")); //$NON-NLS-1$
		search.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		// Both this button and the Enter key in any field run search.
		search.addListener(SWT.Selection, event -> search());
		// Kept so that setFocus can make it the shell's default button.
		m_searchButton = search;
		m_message = m_toolkit.createLabel(form.getBody(), "", SWT.WRAP); //$NON-NLS-1$
		m_message.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		createHeadline(form.getBody(), Messages.getString("SearchView.resultSection.label")); //$NON-NLS-1$
		// The table must exist before the count area, because creating that area calls
		// updateItemCount, which reads the table's selection.
		createResultTable(form.getBody(), contentColor);
		createItemCountArea(form.getBody(), componentColor);
	}

	/** The language toggles, as the index view has them; one toggle for both where the dictionary is monolingual. */
	private void createLanguageActions() {
		IToolBarManager toolBar = getViewSite().getActionBars().getToolBarManager();
		List<IViewActionDelegate> delegates = new ArrayList<IViewActionDelegate>();
		// Reads the boolean isMonolingual of the jalleZo.ui.core preferences, which is false when
		// unset.
		if (Platform.getPreferencesService().getBoolean("jalleZo.ui.core", "isMonolingual", false, null)) { //$NON-NLS-1$ //$NON-NLS-2$
			addLanguageAction(toolBar, delegates, new MonoLanguageSelectionAction(), "language1", "IT+EN"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			addLanguageAction(toolBar, delegates, new LanguageSelectionAction(), "language1", "IT"); //$NON-NLS-1$ //$NON-NLS-2$
			addLanguageAction(toolBar, delegates, new LanguageSelectionAction(), "language2", "EN"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// The delegates are initialised with this view only after every toggle is on the tool bar.
		for (IViewActionDelegate delegate : delegates) {
			delegate.init(this);
		}
	}

	private void addLanguageAction(IToolBarManager toolBar, List<IViewActionDelegate> delegates,
			IViewActionDelegate delegate, String id, String text) {
		IAction action = new DelegateableAction(delegate, text, IAction.AS_CHECK_BOX);
		// The ids end in .language1 or .language2 after the view ID, and updateLanguageActions
		// tells the toggles apart by that suffix.
		action.setId(ID + '.' + id);
		action.setChecked(true);
		toolBar.add(action);
		delegates.add(delegate);
		m_languageActions.add(action);
	}

	private void createHeadline(Composite parent, String text) {
		Color background = m_theme.getColorRegistry().get("jalleZo.ui.HEADLINE_BACKGROUND_COLOR"); //$NON-NLS-1$
		Composite headline = m_toolkit.createComposite(parent);
		headline.setBackground(background);
		headline.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		GridLayout layout = new GridLayout(1, true);
		layout.marginHeight = 4;
		headline.setLayout(layout);
		Label headlineText = new Label(headline, SWT.NONE);
		headlineText.setText(text);
		headlineText.setBackground(background);
		headlineText.setForeground(m_theme.getColorRegistry().get("jalleZo.ui.HEADLINE_COLOR")); //$NON-NLS-1$
		// Copies the label's first font data and adds bold to whatever style it already had.
		FontData fd = headlineText.getFont().getFontData()[0];
		fd.setStyle(fd.getStyle() | SWT.BOLD);
		Font font = new Font(headlineText.getDisplay(), fd);
		headlineText.setFont(font);
		// The bold font is owned here and is freed when the label is disposed.
		headlineText.addDisposeListener(event -> font.dispose());
	}

	/** @return the fields of the labels, each with its picker */
	private Composite createLabelArea(Composite parent, Color contentColor) {
		Composite area = m_toolkit.createComposite(parent);
		// Each row has three columns: caption, text field and picker button.
		area.setLayout(new GridLayout(3, false));
		for (final Map.Entry<String, LabelTreeDialogEntries> label : labels().entrySet()) {
			// createField also registers the field in m_fields, so label fields take part in
			// search and setQuery like the others.
			final Text text = createField(area, label.getKey(), contentColor);
			text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			Button choice = m_toolkit.createButton(area, "", SWT.PUSH); //$NON-NLS-1$
			choice.setImage(ImageProvider.getInstance().getChoiceImage());
			choice.setToolTipText(Messages.getString("SearchView.choice.tooltip")); //$NON-NLS-1$
			// The map entry and the text are captured, so each button opens the picker of its own
			// row.
			choice.addListener(SWT.Selection, event -> pickLabels(label.getKey(), label.getValue(), text));
		}
		return area;
	}

	private Text createField(Composite parent, String field, Color contentColor) {
		// The caption comes from the message key SearchView.field. followed by the query key;
		// pickLabels builds its title the same way.
		m_toolkit.createLabel(parent, Messages.getString("SearchView.field." + field)); //$NON-NLS-1$
		Text text = m_toolkit.createText(parent, "", SWT.BORDER); //$NON-NLS-1$
		text.setBackground(contentColor);
		// DefaultSelection fires on Enter in the field and starts a search.
		text.addListener(SWT.DefaultSelection, event -> search());
		m_fields.put(field, text);
		return text;
	}

	/** @return the label fields and the entries of their pickers */
	private static Map<String, LabelTreeDialogEntries> labels() {
		// A new map is built on each call, and its insertion order fixes the order of the label
		// rows.
		Map<String, LabelTreeDialogEntries> labels = new LinkedHashMap<String, LabelTreeDialogEntries>();
		labels.put(Query.GRAMMAR_LABELS, GrammarEntries.getInstance());
		labels.put(Query.USAGE_LABELS, UsageEntries.getInstance());
		labels.put(Query.TYPE_LABELS, TypeEntries.getInstance());
		labels.put(Query.ETIMOLOGY_LABELS, EtimologyEntries.getInstance());
		labels.put(Query.DATATION_LABELS, DatationEntries.getInstance());
		labels.put(Query.GOVERN_LABELS, GovernEntries.getInstance());
		labels.put(Query.AUTHORS_LABELS, AuthorsEntries.getInstance());
		labels.put(Query.KEYWORD_LABELS, KeywordEntries.getInstance());
		return labels;
	}

	/** Opens the picker of a label field and writes the chosen label keys into the field. */
	private void pickLabels(String field, LabelTreeDialogEntries entries, Text text) {
		String title = Messages.getString("SearchView.field." + field); //$NON-NLS-1$
		// The field caption is passed for both text arguments of the dialog.
		LabelsTreeDialog dialog = new LabelsTreeDialog(getSite().getShell(), entries, title, title, 1);
		// Cancel or a null selection leaves the field as it was. Otherwise the chosen keys replace
		// its text, joined by single spaces, so keys a and b give "a b".
		if (dialog.open() == Window.OK && dialog.getSelectedEntries() != null) {
			text.setText(String.join(" ", dialog.getSelectedEntries())); //$NON-NLS-1$
		}
	}

	private void createResultTable(Composite parent, Color contentColor) {
		m_resultTable = new TableViewer(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
		GridData layout = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Preferred height of 120 pixels; the table also grabs any spare height.
		layout.heightHint = 120;
		m_resultTable.getTable().setLayoutData(layout);
		m_resultTable.getTable().setBackground(contentColor);
		m_resultTable.getTable().setForeground(m_theme.getColorRegistry().get("jalleZo.ui.VIEW_LIST_FOREGROUND")); //$NON-NLS-1$
		// The font is built from the theme's name, size and style keys and is disposed together
		// with the table.
		Font listFont = new Font(parent.getDisplay(), m_theme.getString("jalleZo.ui.VIEW_LIST_FONTNAME"), //$NON-NLS-1$
				m_theme.getInt("jalleZo.ui.VIEW_LIST_FONTSIZE"), m_theme.getInt("jalleZo.ui.VIEW_LIST_FONTSTYLE")); //$NON-NLS-1$ //$NON-NLS-2$
		m_resultTable.getTable().setFont(listFont);
		m_resultTable.getTable().addDisposeListener(event -> listFont.dispose());
		// Column 0, 220 wide, shows the language image and the text; column 1, 24 wide, shows only
		// the result icon.
		new TableColumn(m_resultTable.getTable(), SWT.LEFT).setWidth(220);
		new TableColumn(m_resultTable.getTable(), SWT.LEFT).setWidth(24);
		m_resultTable.setContentProvider(ArrayContentProvider.getInstance());
		m_resultTable.setLabelProvider(new ResultLabelProvider());
		m_resultTable.addSelectionChangedListener(event -> {
			// The first element is null when the selection is empty, and that case is ignored.
			IndexEntry entry = (IndexEntry) event.getStructuredSelection().getFirstElement();
			if (entry != null) {
				updateItemCount();
				// If the detail view is not open on the page, the entry is not shown anywhere.
				DetailView detail = (DetailView) getSite().getPage().findView(DetailView.ID);
				if (detail != null) {
					detail.setEntry(entry, this);
				}
			}
		});
		m_resultTable.setInput(m_results);
	}

	private void createItemCountArea(Composite parent, Color componentColor) {
		Composite area = m_toolkit.createComposite(parent);
		area.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		// Four columns: caption, a count label that takes the spare width, and the previous and
		// next buttons.
		area.setLayout(new GridLayout(4, false));
		m_toolkit.createLabel(area, Messages.getString("IndexView.navigation")); //$NON-NLS-1$
		m_itemCountLabel = m_toolkit.createLabel(area, ""); //$NON-NLS-1$
		m_itemCountLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button previous = m_toolkit.createButton(area, "", SWT.PUSH); //$NON-NLS-1$
		previous.setImage(ImageProvider.getInstance().getUpImage());
		previous.setToolTipText(Messages.getString("IndexView.previous.tooltip")); //$NON-NLS-1$
		previous.addListener(SWT.Selection, event -> previousDocument());
		Button next = m_toolkit.createButton(area, "", SWT.PUSH); //$NON-NLS-1$
		next.setImage(ImageProvider.getInstance().getDownImage());
		next.setToolTipText(Messages.getString("IndexView.next.tooltip")); //$NON-NLS-1$
		next.addListener(SWT.Selection, event -> nextDocument());
		// With no results and no selection, the count shows "- / 0".
		updateItemCount();
	}

	private void updateItemCount() {
		int selection = m_resultTable.getTable().getSelectionIndex();
		// The selection index is 0-based but shown 1-based. The third of 12 results gives "3 /
		// 12", and no selection gives "- / 12".
		m_itemCountLabel.setText((selection < 0 ? "-" : Integer.toString(selection + 1)) + " / " + m_results.size()); //$NON-NLS-1$ //$NON-NLS-2$
		// Re-lays out the parent so the label's width follows the new text.
		m_itemCountLabel.getParent().layout();
	}

	/** Runs the query of the fields and adds it to the search history; an empty query is refused. */
	private void search() {
		Query query = new Query();
		for (Map.Entry<String, Text> field : m_fields.entrySet()) {
			// Blank or whitespace-only fields are skipped and values are trimmed, so a field
			// holding "  word " adds the option "word".
			if (field.getValue().getText().trim().length() > 0) {
				query.putQueryOption(field.getKey(), field.getValue().getText().trim());
			}
		}
		// When every field is blank, only the message changes; the history, results and provider
		// stay as they were.
		if (query.getQueryKeySet().isEmpty()) {
			showMessage(Messages.getString("SearchView.empty")); //$NON-NLS-1$
			return;
		}
		execute(query);
	}

	private void execute(Query query) {
		// The array is a copy of m_languages taken at this moment, so later toggle changes do not
		// alter what is stored or searched.
		Language[] languages = m_languages.toArray(new Language[m_languages.size()]);
		// The query goes into the history before it runs, so a query that fails with
		// SearchException is recorded too.
		History.getInstance(HISTORY_ID).addHistoryEntry(new HistoryEntry(query, languages));
		run(query, languages);
	}

	private void run(Query query, Language[] languages) {
		// A fresh list is assigned before the search, so a failed search leaves the table empty.
		m_results = new ArrayList<IndexEntry>();
		String message = ""; //$NON-NLS-1$
		try {
			m_provider = EntryProviderFactory.getInstance().getSearchEntryProvider(languages, query);
			// Every provider entry from 0 to getSize() - 1 is copied and cast to IndexEntry.
			for (int i = 0; i < m_provider.getSize(); i++) {
				m_results.add((IndexEntry) m_provider.get(i));
			}
			if (m_provider.isFuzzyResult()) {
				message = Messages.getString("SearchView.fuzzy"); //$NON-NLS-1$
			}
		} catch (SearchException e) {
			// On failure the provider is dropped, and the message comes from the exception's key.
			m_provider = null;
			message = Messages.getString(e.getKey());
		}
		m_resultTable.setInput(m_results);
		// An empty message clears the text left by an earlier run.
		showMessage(message);
		updateItemCount();
		for (IResultListener listener : new ArrayList<IResultListener>(m_resultListeners)) {
			listener.onResultChange();
		}
	}

	private void showMessage(String message) {
		m_message.setText(message);
		m_message.getParent().layout();
	}

	public void setQuery(Query query) {
		setQuery(query, true);
	}

	public void setQuery(Query query, boolean execute) {
		for (Map.Entry<String, Text> field : m_fields.entrySet()) {
			// Every field is overwritten, so a key missing from the query, for which
			// getQueryOption gives null, empties its field.
			String value = query.getQueryOption(field.getKey());
			field.getValue().setText(value == null ? "" : value); //$NON-NLS-1$
		}
		// With execute true the query is recorded in the history and run; with false only the
		// fields change.
		if (execute) {
			execute(query);
		}
	}

	public void setHistoryEntry(HistoryEntry entry) {
		// Restores the entry's languages and toggles and fills the fields without recording. It
		// then runs with the entry's languages, so replaying history adds no new history entry.
		m_languages.clear();
		for (Language language : entry.getLanguages()) {
			m_languages.add(language);
		}
		updateLanguageActions();
		setQuery(entry.getQuery(), false);
		run(entry.getQuery(), entry.getLanguages());
	}

	public void setVisible(Language language) {
		// LANGUAGE_3 is never added, and neither is a language already present; the toggles are
		// refreshed only when the list changes.
		if (!LANGUAGE_3.equals(language) && !m_languages.contains(language)) {
			m_languages.add(language);
			updateLanguageActions();
		}
	}

	public void setInvisible(Language language) {
		// remove returns true only when the language was present, so removing an absent language
		// changes nothing.
		if (m_languages.remove(language)) {
			updateLanguageActions();
		}
	}

	private void updateLanguageActions() {
		for (IAction action : m_languageActions) {
			// The toggle whose id ends in language2 follows LANGUAGE_2, and any other toggle
			// follows LANGUAGE_1.
			boolean language2 = action.getId().endsWith("language2"); //$NON-NLS-1$
			// A lone toggle is checked only while two languages are on. With two toggles and only
			// LANGUAGE_1 in m_languages, the first toggle is checked and the language2 toggle is
			// not.
			action.setChecked(m_languageActions.size() == 1 ? m_languages.size() == 2
					: m_languages.contains(language2 ? LANGUAGE_2 : LANGUAGE_1));
		}
	}

	public SearchEntryProvider getSearchEntryProvider() {
		return m_provider;
	}

	public void addResultListener(IResultListener listener) {
		m_resultListeners.add(listener);
	}

	public void removeResultListener(IResultListener listener) {
		m_resultListeners.remove(listener);
	}

	/** Writes the headwords of the results, one a line, to a file the user picks. */
	public void export() {
		FileDialog dialog = new FileDialog(getSite().getShell(), SWT.SAVE);
		dialog.setText(Messages.getString("SearchView.export.title")); //$NON-NLS-1$
		// The dialog asks before it overwrites an existing file.
		dialog.setOverwrite(true);
		String file = dialog.open();
		if (file == null) {
			return;
		}
		List<String> lines = new ArrayList<String>();
		for (IndexEntry entry : m_results) {
			lines.add(entry.getText());
		}
		try {
			// Writes UTF-8 text, one headword per line in table order. An existing file is
			// replaced, and an empty result list gives an empty file.
			Files.write(Paths.get(file), lines, StandardCharsets.UTF_8);
		} catch (IOException e) {
			// A write failure is reported with the exception's message instead of being thrown.
			MessageDialog.openError(getSite().getShell(), Messages.getString("SearchView.export.title"), e.getMessage()); //$NON-NLS-1$
		}
	}

	public boolean hasNextDocument() {
		// With no selection the index is -1, so this is true whenever there is at least one
		// result. With 3 results and row 2 selected, 2 < 2 is false.
		return m_resultTable.getTable().getSelectionIndex() < m_results.size() - 1;
	}

	public boolean hasPreviousDocument() {
		// False with no selection (-1) or on the first row.
		return m_resultTable.getTable().getSelectionIndex() > 0;
	}

	public void nextDocument() {
		if (hasNextDocument()) {
			// From no selection this selects row 0.
			select(m_resultTable.getTable().getSelectionIndex() + 1);
		}
	}

	public void previousDocument() {
		if (hasPreviousDocument()) {
			select(m_resultTable.getTable().getSelectionIndex() - 1);
		}
	}

	private void select(int index) {
		// Selecting with reveal scrolls the row into view, and the viewer's selection listener
		// then updates the count and the detail view.
		m_resultTable.setSelection(new StructuredSelection(m_results.get(index)), true);
	}

	@Override
	public void setFocus() {
		// Puts the cursor in the full-text field and makes Enter anywhere in the shell press the
		// search button.
		m_fields.get(Query.FULLTEXT).setFocus();
		getSite().getShell().setDefaultButton(m_searchButton);
		// The document navigation actions are registered for this view and enabled each time it
		// gets focus.
		ActionUtil.registerNextDocumentAction(this).setEnabled(true);
		ActionUtil.registerPreviousDocumentAction(this).setEnabled(true);
	}

	@Override
	public String getTitleToolTip() {
		return Messages.getString("SearchView.tab.tooltip"); //$NON-NLS-1$
	}

	@Override
	public void dispose() {
		// Disposes the toolkit made in createPartControl; the fonts are freed by their own dispose
		// listeners.
		m_toolkit.dispose();
		super.dispose();
	}

	/** The flag and the text of a result, and its result icon. */
	private static class ResultLabelProvider extends LabelProvider implements ITableLabelProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			IndexEntry entry = (IndexEntry) element;
			// Column 0 shows the entry's language image; column 1 shows the resolved result icon,
			// or none when the entry has no icon.
			if (columnIndex == 0) {
				return entry.getLanguage().getImage();
			}
			return entry.getResultIcon() == null ? null : ImageProvider.getInstance().resolveResultIcon(entry.getResultIcon());
		}

		public String getColumnText(Object element, int columnIndex) {
			return columnIndex == 0 ? ((IndexEntry) element).getText() : ""; //$NON-NLS-1$
		}
	}
}
