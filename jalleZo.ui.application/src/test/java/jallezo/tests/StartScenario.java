package jallezo.tests;

import jalleZo.ui.application.Application;

import org.eclipse.ui.PlatformUI;

/**
 * The program's start, as ./jallezo runs it: the licence check, answered as the user does.
 */
public class StartScenario extends Scenario {

	@Override
	protected void start() throws Exception {
		// the start takes the display of this thread
		display = PlatformUI.createDisplay();
		// The licence dialog opens inside start, so its answer is registered first.
		answer(dialog -> press(dialog, "licence", "OK"));
		// The program's start reports 0 when it ends after the licence message.
		see("exit", new Application().start(null));
		see("workbench", PlatformUI.isWorkbenchRunning());
	}

	@Override
	protected void drive(int run) {
	}
}
