package jallezo.ui.core.configuration;

/**
 * The configuration of the application specific settings of the UI.
 * 
 */
public interface Configuration {

	/**
	 * Return the configured fields for the detail view.
	 * 
	 * @return the configured fields.
	 */
	public String[] getDetailViewSearchFields();

}
