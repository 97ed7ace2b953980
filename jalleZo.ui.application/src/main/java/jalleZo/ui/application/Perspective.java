/*
 * Hides the editor area but keeps it as the anchor against which the folders and the detail view
 * are placed.
 */
package jalleZo.ui.application;

import jallezo.ui.core.views.DetailView;
import jallezo.ui.core.views.HistoryView;
import jallezo.ui.core.views.ISearchView;
import jallezo.ui.core.views.IndexView;
import jallezo.ui.core.views.PreferiteView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Index and search on the left, history and bookmarks below them, the entry on the right.
 */
public class Perspective implements IPerspectiveFactory {

	public static final String ID = "jalleZo.ui.application.perspective"; //$NON-NLS-1$

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);
		// The folder takes 0.32 of the editor area's width on its left; the index and search views
		// share it as tabs.
		IFolderLayout lists = layout.createFolder("lists", IPageLayout.LEFT, 0.32f, editorArea); //$NON-NLS-1$
		lists.addView(IndexView.ID);
		lists.addView(ISearchView.ID);
		// Placed below the folder named lists, which keeps 0.65 of its height and leaves the rest
		// to these two views.
		IFolderLayout kept = layout.createFolder("kept", IPageLayout.BOTTOM, 0.65f, "lists"); //$NON-NLS-1$ //$NON-NLS-2$
		kept.addView(HistoryView.ID);
		kept.addView(PreferiteView.ID);
		layout.addView(DetailView.ID, IPageLayout.RIGHT, 0.32f, editorArea);
	}
}
