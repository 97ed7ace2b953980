/* Stand-in: declarations of the JavaXPCOM interface members that JalleZo calls (no provider on Maven Central). */
package org.mozilla.interfaces;

public interface nsIDOMNode extends nsISupports {
	/**
	 * Only three of the twelve DOM node types; JavaXPCOM declares all twelve.
	 */
	short ELEMENT_NODE = 1;
	short TEXT_NODE = 3;
	short DOCUMENT_FRAGMENT_NODE = 11;

	short getNodeType();

	String getNodeName();

	String getNodeValue();

	nsIDOMNode getParentNode();

	nsIDOMNodeList getChildNodes();
}
