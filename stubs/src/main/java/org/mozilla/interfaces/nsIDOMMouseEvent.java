/* Stand-in: declarations of the JavaXPCOM interface members that JalleZo calls (no provider on Maven Central). */
package org.mozilla.interfaces;

public interface nsIDOMMouseEvent extends nsIDOMEvent {
	int getScreenX();

	int getScreenY();
}
