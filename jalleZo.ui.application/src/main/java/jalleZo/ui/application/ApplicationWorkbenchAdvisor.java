/*
 * Every window opens in the perspective Perspective.ID. Its window advisor, made inline for each
 * window, supplies ApplicationActionBarAdvisor for the menus and the tool bar.
 */
package jalleZo.ui.application;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * The workbench of JalleZo: one window with the perspective of the dictionary.
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	@Override
	public String getInitialWindowPerspectiveId() {
		return Perspective.ID;
	}

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new WorkbenchWindowAdvisor(configurer) {

			@Override
			public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer actionBarConfigurer) {
				return new ApplicationActionBarAdvisor(actionBarConfigurer);
			}

			@Override
			public void preWindowOpen() {
				// Runs before the window opens: 1024 by 720 pixels, with the cool bar and the
				// status line shown and a fixed title.
				getWindowConfigurer().setInitialSize(new Point(1024, 720));
				getWindowConfigurer().setShowCoolBar(true);
				getWindowConfigurer().setShowStatusLine(true);
				getWindowConfigurer().setTitle("JalleZo"); //$NON-NLS-1$
			}
		};
	}
}
