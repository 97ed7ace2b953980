/* Stand-in: declarations of the JavaXPCOM interface members that JalleZo calls (no provider on Maven Central). */
package org.mozilla.interfaces;

public interface nsIDOMElement extends nsIDOMNode {
	String getAttribute(String name);
}
