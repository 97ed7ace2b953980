/*
 * Lazily creates and returns a single shared UsageEntries instance whose resource bundle name it
 * reports to the label-tree base class.
 */
package jallezo.ui.core.dialogs;

public class UsageEntries extends LabelTreeDialogEntries {

	private static UsageEntries m_instance;
	
	private final String BUNDLE_NAME = "jalleZo.ui.dialogs.usage";
	
	@Override
	public String getBundleName() {
		return BUNDLE_NAME;
	}
	
	private UsageEntries() { }
	
	public static UsageEntries getInstance() {
		if (m_instance == null) {
			m_instance = new UsageEntries();
		}
		return m_instance;
	}
}
