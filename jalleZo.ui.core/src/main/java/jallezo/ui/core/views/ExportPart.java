package jallezo.ui.core.views;

/**
 * Implemented by parts whose content can be exported on request.
 */
public interface ExportPart {

	/**
	 * Will be called when the content of a part should be exported.
	 */
	public void export();
	
}
