package jallezo.ui.core.dialogs;

import jallezo.ui.core.activator.Activator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

/**
 * Base class for building the tree dialog entries.
 *
 */
public abstract class LabelTreeDialogEntries {
	
	/** the entries */
	protected TreeObject m_tree;
	
	/** the resource bundle. */
	protected ResourceBundle resourceBundle = null;
	
	/**
	 * Returns the translation value for the given key.<br/>
	 * If the key is not found, then the key was returned with '!' characters as a prefix and suffix.
	 * 
	 * @param key The key of the value.
	 * @return The tranlation value for the given key.
	 */
	public String getString(String key) {
		// A missing key gives the key wrapped in '!'. Example: "a@b" becomes "!a@b!".
		try {
			return resourceBundle.getString(key);
		} catch (MissingResourceException e) {
			return new StringBuilder().append('!')
				.append(key).append('!').toString();
		}
	}
	
	/**
	 * Returns the name of the translation bundle.
	 * 
	 * @return the name of the translation bundle.
	 */
	public abstract String getBundleName();
	
	/**
	 * Protected constructor.
	 */
	protected LabelTreeDialogEntries() {
		// The abstract getBundleName is called before subclass fields are set. Its result
		// therefore must not depend on subclass instance fields.
		this.resourceBundle = Activator.getHostResourceBundle(this.getBundleName());
	}
	
	/**
	 * Creates a tree of the keys.
	 * 
	 * @param key the element key.
	 * @param parentObject the parent elements.
	 */
	protected void completeTree(String key[], TreeObject parentObject) {
		// Builds one node per path step. Example: {"a","b_c"} gives node "a", titled "a", with
		// child "a@b_c", titled "b c". A matching child is reused, so shared prefixes give one
		// node.
		String elementKey ="";
		
		for (int i = 0; i < key.length; i++) {
			if ( i != 0) {
				elementKey = elementKey + "@"; 
			}
			elementKey = elementKey + key[i];
			// A throwaway node is built only to look up an existing equal child.
			TreeObject element = parentObject.getChild(new TreeObject(elementKey, decodeKey(elementKey), beautifyTitel(key[i]), parentObject));
			if (element == null) {
				element = new TreeObject(elementKey, decodeKey(elementKey), beautifyTitel(key[i]), parentObject);
				parentObject.addChild(element);
			}
			parentObject = element;
		}
	}
	
	/**
	 * Decodes the key to value. This method returns the value of the translation bundle.
	 * 
	 * @param elementKey the key.
	 * @return the value for the key.
	 */
	public String decodeKey(String elementKey) {
		return getString(elementKey);
	}
	
	/**
	 * Returns decoded titel.<br/> 
	 * The '_' character is replaced with a single ' ' (space).
	 * 
	 * @param titel the encoded titel.
	 * @return the decoded titel.
	 */
	public static String beautifyTitel(String titel) {
		// Every '_' is replaced. Example: "x_y_z" becomes "x y z".
		return titel.replaceAll("_", " ");
	}
	
	/**
	 * Returns the entries trees from the tranlation bundle.
	 * 
	 * @return the entries trees from the tranlation bundle.
	 */
	public TreeObject getTree() {
		// The tree is built once and cached; later calls return the same tree.
		if (this.m_tree == null) {
			List<String> elements = new ArrayList<String>();
			InputStream in = null;
			
			try {
				// get the file name and the file location of the messages key;value resource bundle.
				String bundleName = getBundleName().replaceAll(Pattern.quote("."), "/");
				bundleName = bundleName + "_";
				bundleName = bundleName + this.resourceBundle.getLocale().getLanguage();
				bundleName = bundleName + ".properties";
				
				// get the file as a resource by the given name (with a relative path).
				URL resource = Activator.getHostPlugIn().getBundle().getResource(bundleName);
				in = resource.openStream();
				
				// read the file with the ISO-8859-1 encoding.
				BufferedReader rd = new BufferedReader(new InputStreamReader(in, "iso-8859-1"));
				
				// Each non-empty line must hold a '='; the text before the first '=' becomes a
				// key. Comment and continuation lines are not treated specially.
				String line = null;
				while ((line = rd.readLine()) != null) {
					if (line.length() > 0) { // if a non empty line is added.
						elements.add(line.substring(0, line.indexOf("=")));
					}
				}
			} catch (IOException e) {
				// On a read error the tree is still built from the lines read so far.
				e.printStackTrace();
			} finally { // try close the input stream
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
						// nothing to do whith it.
					}
				}
			}
			/*
			 * Create the tree of the labels
			 */
			m_tree = new TreeObject(TreeObject.ROOT_ELEMENT, "", null, null);
			// Keys are split on '@' into paths. Example: "a@b" becomes "a" with child "a@b".
			Iterator<String> iter = elements.iterator();
			while (iter.hasNext()) {
				String element = iter.next();
				completeTree(element.split("@"), m_tree);
			}
		}
		
		return m_tree;
	}	
}
