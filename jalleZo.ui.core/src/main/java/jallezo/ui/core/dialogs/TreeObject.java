package jallezo.ui.core.dialogs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Decode a node of the tree.
 * 
 */
public class TreeObject {
	
	/** The root element of the tree */
	public static final String ROOT_ELEMENT = "ROOT";
	
	/** parent elements. */
	private TreeObject parent = null;
	/** the list of the children. */
	private List children = new ArrayList();
	/** the titel to display. */
	private String titel = null;
	/** the encoded key of the element. */
	private String key = null;
	/** the decode value of the key. */
	private String value = null;
	
	/**
	 * Builds a tree element. 
	 * 
	 * @param key The encoded key. 
	 * @param value The decoded key.
	 * @param titel The titel to display. If null, then the key is used.
	 * @param parent The parent element.
	 */
	public TreeObject(String key, String value, String titel, TreeObject parent) {
		this.parent = parent;
		this.key = key;
		this.titel = titel;
		this.value = value;
	}
	
	/**
	 * Returns the list of the children.
	 * 
	 * @return the list of the children.
	 */
	public Collection getChildren() {
		// The live list is returned, so changes made to it change the children of this node.
		return this.children;
	}
	
	/**
	 * Returns the titel of the tree element.<br/>
	 * If a titel is not defined, then the key of the element is specified.
	 * 
	 * @return the titel of the tree element.<br/>
	 */
	public String getTitel() {
		// With no title set, the key is shown instead; setTitel(null) brings this fallback back.
		return this.titel == null ? this.key : this.titel;
	}
	
	/**
	 * Sets the tilel.
	 * 
	 * @param titel the tilel.
	 */
	public void setTitel(String titel) {
		this.titel = titel;
	}
	
	/**
	 * Returns the parent element.
	 * 
	 * @return the parent element.
	 */
	public TreeObject getParent() {
		return this.parent;
	}
	
	/**
	 * Adds a child element.
	 * 
	 * @param element The child element.
	 */
	public void addChild(TreeObject element) {
		// The parent of the child is not set here, and a child whose key equals an existing one is
		// still added.
		this.children.add(element);
	}
	
	/**
	 * Sets the parent element.
	 * 
	 * @param element The parent element.
	 */
	public void setParent(TreeObject element) {
		this.parent = element;
	}
	
	/**
	 * Returns if the element has child elements.
	 * 
	 * @return true, if the element has child elements, else false.
	 */
	public boolean hasChildren() {
		if (this.children.size() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the key of the element.
	 * 
	 * @return The key of the element.
	 */
	public String getKey() {
		return this.key;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof TreeObject) {
			// Equality depends on the key alone; title, value, parent and children are ignored, so
			// nodes with the same key match.
			return this.key.equals(((TreeObject) obj).getKey());
		} else {
			return false;
		}
	}
	
	/**
	 * Returns the TreeObject the child-list, when the given element is equals to one element of the list.
	 * 
	 * @param element The element to search.
	 * @return The TreeObject or null.
	 */
	public TreeObject getChild(TreeObject element) {
		// contains() matches by key through equals(), and the loop returns the stored child, not
		// the argument. For example, a probe with key "a" yields the existing child "a" with its
		// own value.
		if (this.children.contains(element)) {
			for (int i = 0; i < this.children.size(); i++) {
				if (this.children.get(i).equals(element)) {
					return (TreeObject) this.children.get(i);
				}
			}
			return null;
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the value of this element.
	 * 
	 * @return the value of this element.
	 */
	public String getValue() {
		return this.value;
	}
	
	/**
	 * Sets the value of this element.
	 * 
	 * @param value The value of this element.
	 */
	public void setValue(String value) {
		this.value = value;
	}
}
