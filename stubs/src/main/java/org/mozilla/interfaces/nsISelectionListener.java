/* Stand-in: declarations of the JavaXPCOM interface members that JalleZo calls (no provider on Maven Central). */
package org.mozilla.interfaces;

public interface nsISelectionListener extends nsISupports {
	void notifySelectionChanged(nsIDOMDocument doc, nsISelection selection, short reason);
}
