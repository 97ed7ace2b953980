/* Stand-in for the XULRunner runtime plug-in: XULRunner (a browser engine) is not here, so the SWT default browser is used. */
package xulrunner.runtime;

public class Activator {

	/**
	 * @return whether XULRunner can be used: never here
	 */
	public static boolean isAvailable() {
		return false;
	}
}
