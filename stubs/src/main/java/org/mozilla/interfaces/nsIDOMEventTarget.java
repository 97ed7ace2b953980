/* Stand-in: declarations of the JavaXPCOM interface members that JalleZo calls (no provider on Maven Central). */
package org.mozilla.interfaces;

public interface nsIDOMEventTarget extends nsISupports {
	void addEventListener(String type, nsIDOMEventListener listener, boolean useCapture);
}
