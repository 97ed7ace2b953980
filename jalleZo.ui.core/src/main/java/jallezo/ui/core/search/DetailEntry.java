package jallezo.ui.core.search;

/**
 * An Entry with additonal data for the details view.
 * 
 */
public interface DetailEntry extends IndexEntry {

  /**
   * @return toolTip-XML
   */
  String getXMLContent();
}
