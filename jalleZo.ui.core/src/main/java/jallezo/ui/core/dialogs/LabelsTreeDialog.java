package jallezo.ui.core.dialogs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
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
 * A dialog to select one or more labels from a tree.<br/> 
 * The nodes are decode with a TreeObject object. To show the key's element value as a node name is the TreeObject.TITEL
 * value set.<br/>
 * If the constructed LabelTreeDialogEntries did not contains the value of the key, then the key is displayed with '!' as a prefix and suffix.
 *
 */
public class LabelsTreeDialog extends TrayDialog {
	/** the entries of this dialog */
	private LabelTreeDialogEntries m_entries;
	/** selected entries. */
	private List m_selectedEntries;
	/** the titel of the dialog */
	private final String m_title;
	/** the message of the dialog */
	private final String m_message;
	/** the initial folding level */
	private int m_foldingLevel;
	
	/**
	 * Creates a new labels dialog.
	 * 
	 * @param shell The parent shell.
	 * @param entries The entries of this dialog.
	 * @param title The title of the dialog.
	 * @param message A message of the dialog.
	 * @param foldingLevel the initial folding level.
	 */
	public LabelsTreeDialog(Shell shell, LabelTreeDialogEntries entries, String title, String message, int foldingLevel) {
		super(shell);
		
		// The shell style must be changed before the shell is created, so it is done in the
		// constructor; RESIZE lets the user enlarge the tree.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		
		this.m_entries = entries;
		this.m_title = title;
		this.m_message = message;
		this.m_foldingLevel = foldingLevel;
	}

	/**
	 * Sets the title of the dialog shell.
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#create()
	 */
	@Override
	public void create() {
		super.create();
		// TrayDialog has no title area, so only the shell text shows the title.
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

		// SWT.MULTI allows several nodes to be selected at once.
		TreeViewer entryList = new TreeViewer(composite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		entryList.getTree().setLayoutData(gd);
		entryList.setContentProvider(new ITreeContentProvider() {

			/*
			 * (non-Javadoc)
			 * @see org.eclipse.jface.viewers.IStructuredContentProvider#
			 * getElements(java .lang.Object)
			 */
			public Object[] getElements(Object inputElement) {
				// The root TreeObject itself is not shown; its children form the top level.
				LabelTreeDialogEntries dialogEntries = (LabelTreeDialogEntries) inputElement;
				return dialogEntries.getTree().getChildren().toArray();
			}
			
			/*
			 * (non-Javadoc)
			 * @see org.eclipse.jface.viewers.ITreeContentProvider#
			 * getChildren(java .lang.Object)
			 */
			public Object[] getChildren(Object parentElement) {
				TreeObject parent = (TreeObject) parentElement;
				return parent.getChildren().toArray();
			}
			
			/*
			 * (non-Javadoc)
			 * @see org.eclipse.jface.viewers.ITreeContentProvider#
			 * getParent(java .lang.Object)
			 */
			public Object getParent(Object element) {
				// The viewer uses getParent to expand and reveal nodes, so it must agree with
				// getChildren.
				return ((TreeObject) element).getParent();
			}
			
			/*
			 * (non-Javadoc)
			 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
			 */
			public void dispose() {
				// nothing to do
			}

			/*
			 * (non-Javadoc)
			 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged (org.eclipse.jface.viewers.Viewer,
			 * java.lang.Object, java.lang.Object)
			 */
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}
			
			/*
			 * (non-Javadoc)
			 * @see org.eclipse.jface.viewers.ITreeContentProvider#
			 * hasChildren(java .lang.Object)
			 */
			public boolean hasChildren(Object element) {
				return ((TreeObject) element).hasChildren();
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
				// Nodes show their title, while getSelectedEntries returns their keys.
				return ((TreeObject) element).getTitel();
			}
		});
		entryList.addSelectionChangedListener(new ISelectionChangedListener() {

			/*
			 * (non-Javadoc)
			 * @seeorg.eclipse.jface.viewers.ISelectionChangedListener#
			 * selectionChanged (org.eclipse.jface.viewers.SelectionChangedEvent)
			 */
			public void selectionChanged(SelectionChangedEvent event) {
				// Rebuilt on every change. It stays null when the selection is empty, and
				// getSelectedEntries reports that as null.
				m_selectedEntries = null;
				StructuredSelection selection = (StructuredSelection) ((TreeViewer) event.getSource()).getSelection();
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
				// The click has already selected the node, so OK closes with it as the result.
				// This also happens for nodes that have children.
				okPressed();
			}
		});
		entryList.setInput(this.m_entries);
		// Expanding needs the input, so it must follow setInput. The level goes to
		// TreeViewer.expandToLevel unchanged, and AbstractTreeViewer.ALL_LEVELS expands
		// everything.
		entryList.expandToLevel(m_foldingLevel);
		// After expanding, the vertical scroll bar is set back to its minimum, the top of the
		// tree.
		entryList.getTree().getVerticalBar().setSelection(entryList.getTree().getVerticalBar().getMinimum());

		return composite;
	}

	/**
	 * Returns the selected entries.<br/>
	 * This method must be called, where the dialog is closed.
	 * 
	 * @return the selected entries.
	 */
	public String[] getSelectedEntries() {
		// Returns null, not an empty array, when nothing is selected. The keys come from
		// TreeObject.getKey in selection order.
		if (this.m_selectedEntries == null) {
			return null;
		}

		String[] result = new String[this.m_selectedEntries.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((TreeObject) this.m_selectedEntries.get(i)).getKey();
		}

		return result;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#getInitialSize()
	 */
	protected Point getInitialSize() {
		IThemeManager themeManager = PlatformUI.getWorkbench().getThemeManager();
		
		// These are the same theme keys as LabelsDialog, so both dialogs open at the same size.
		int dialogWidth = themeManager.getCurrentTheme().getInt("jalleZo.ui.LABELS_DIALOG_WIDTH");
		int dialogHeight = themeManager.getCurrentTheme().getInt("jalleZo.ui.LABELS_DIALOG_HEIGHT");
		
		return new Point(dialogWidth, dialogHeight);
	}
	
	
}
