package jallezo.ui.core.dialogs;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.themes.IThemeManager;

/**
 * A dialog to select one or more labels from a list.<br/>
 * If the constructed LabelDialogEntries did not contains the tranlation for the key, then the key is displayed with '!' as a
 * prefix and suffix.
 * 
 */
public class LabelsDialog extends TitleAreaDialog {
	/** the entries of this dialog */
	private LabelDialogEntries m_entries;
	/** selected entries. */
	private List m_selectedEntries;
	/** the titel of the dialog */
	private final String m_title;
	/** the message of the dialog */
	private final String m_message;

	/**
	 * Creates a new labels dialog.
	 * 
	 * @param parentShell The parent shell.
	 * @param entries The entries of this dialog.
	 * @param title The title of the dialog.
	 * @param message A message of the dialog.
	 */
	public LabelsDialog(Shell parentShell, LabelDialogEntries entries, String title, String message) {
		super(parentShell);
		this.m_entries = entries;
		this.m_title = title;
		this.m_message = message;
	}

	/**
	 * Creates the title and the message of the dialog.
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#create()
	 */
	@Override
	public void create() {
		// setTitle and setMessage need the title area that super.create() builds, so they must
		// come after it; the same title also goes on the shell's title bar.
		super.create();
		this.setTitle(this.m_title);
		this.setMessage(this.m_message);
		this.getShell().setText(this.m_title);
	}

	/**
	 * Creates the visual part of the dialog.
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, true));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// SWT.MULTI lets the user pick several labels; the selection listener below collects all
		// of them.
		ListViewer entryList = new ListViewer(composite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		entryList.getList().setLayoutData(gd);
		entryList.setContentProvider(new IStructuredContentProvider() {

			/*
			 * (non-Javadoc)
			 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
			 */
			public void dispose() {
				// nothing to do.
			}

			/*
			 * (non-Javadoc)
			 * @see org.eclipse.jface.viewers.IStructuredContentProvider#
			 * getElements(java .lang.Object)
			 */
			public Object[] getElements(Object inputElement) {
				// Each element is a two-item array: index 0 is the key, index 1 the text from the
				// entries. The label provider shows index 1 and getSelectedEntries returns index
				// 0. The order follows the key enumeration.
				List result = new ArrayList();

				LabelDialogEntries dialogEntries = (LabelDialogEntries) inputElement;
				Enumeration keys = dialogEntries.getKeys();
				while (keys.hasMoreElements()) {
					String key = (String) keys.nextElement();
					String[] entry = { key, dialogEntries.getString(key) };
					result.add(entry);
				}

				return result.toArray();
			}

			/*
			 * (non-Javadoc)
			 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged (org.eclipse.jface.viewers.Viewer,
			 * java.lang.Object, java.lang.Object)
			 */
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}
		});
		entryList.setLabelProvider(new LabelProvider() {

			/*
			 * (non-Javadoc)
			 * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang
			 * .Object)
			 */
			@Override
			public String getText(Object element) {
				return ((String[]) element)[1];
			}
		});
		entryList.addSelectionChangedListener(new ISelectionChangedListener() {

			/*
			 * (non-Javadoc)
			 * @seeorg.eclipse.jface.viewers.ISelectionChangedListener#
			 * selectionChanged (org.eclipse.jface.viewers.SelectionChangedEvent)
			 */
			public void selectionChanged(SelectionChangedEvent event) {
				// Rebuilt from scratch on each change. The list is created only when at least one
				// element is selected, so an empty selection leaves the field null.
				m_selectedEntries = null;
				StructuredSelection selection = (StructuredSelection) ((ListViewer) event.getSource()).getSelection();
				Iterator iter = selection.iterator();
				while (iter.hasNext()) {
					if (m_selectedEntries == null) {
						m_selectedEntries = new ArrayList();
					}
					m_selectedEntries.add(iter.next());
				}
			}
		});
		entryList.addDoubleClickListener(new IDoubleClickListener() {

			/*
			 * (non-Javadoc)
			 * @seeorg.eclipse.jface.viewers.IDoubleClickListener#doubleClick
			 * (org.eclipse.jface.viewers.DoubleClickEvent)
			 */
			public void doubleClick(DoubleClickEvent event) {
				// The click has already updated the selection, so OK closes the dialog with the
				// double-clicked entry selected.
				okPressed();
			}
		});
		// Setting the input makes the viewer call getElements with these entries.
		entryList.setInput(this.m_entries);

		return composite;
	}

	/**
	 * Returns the selected entries.<br/>
	 * This method must be called, where the dialog is closed.
	 * 
	 * @return the selected entries.
	 */
	public String[] getSelectedEntries() {
		// Returns null, not an empty array, when nothing was selected. The field outlives the
		// widgets, so this still works after the dialog has closed.
		if (this.m_selectedEntries == null) {
			return null;
		}

		String[] result = new String[this.m_selectedEntries.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((String[]) this.m_selectedEntries.get(i))[0];
		}

		return result;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#getInitialSize()
	 */
	protected Point getInitialSize() {
		IThemeManager themeManager = PlatformUI.getWorkbench().getThemeManager();
		
		// The size comes from two integer values of the current workbench theme, and both dialogs
		// in this package read the same keys.
		int dialogWidth = themeManager.getCurrentTheme().getInt("jalleZo.ui.LABELS_DIALOG_WIDTH");
		int dialogHeight = themeManager.getCurrentTheme().getInt("jalleZo.ui.LABELS_DIALOG_HEIGHT");
		
		return new Point(dialogWidth, dialogHeight);
	}
	

}
