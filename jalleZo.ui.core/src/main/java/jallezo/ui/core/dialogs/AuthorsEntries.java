package jallezo.ui.core.dialogs;

/**
 * Displays all available names of the authors in the jallezo documents.
 * 
 */
public class AuthorsEntries extends LabelTreeDialogEntries {
	
	private static AuthorsEntries m_instance;

	/**
	 * Returned by getBundleName(); each entries subclass supplies its own bundle name here.
	 */
	private final String BUNDLE_NAME = "jalleZo.ui.dialogs.authors";
	
	/**
	 * Creates a new instance of this class. Do not use the constructor. Use the <code>AuthorsEntries.getInstance()</code>
	 * instead.
	 */
	private AuthorsEntries() {
		super();
	}
	
	/**
	 * Returns the instance of this class. No other instance should be created.
	 * 
	 * @return the instance of this class.
	 */
	public static AuthorsEntries getInstance() {
		// The instance is built on the first call only; later calls return the stored one.
		if (m_instance == null) {
			m_instance = new AuthorsEntries();
		}
		
		return m_instance;
	}

	/* (non-Javadoc)
	 * @see jallezo.ui.core.dialogs.LabelTreeDialogEntries#getBundleName()
	 */
	public String getBundleName() {
		return this.BUNDLE_NAME;
	}
}
