package jallezo.ui.core.search;

/**
 * A basic entry with the simplest data.
 * 
 */
public interface Entry {

  /**
   * @return the id
   */
  String getId();

  /**
   * @return the language
   */
  Language getLanguage();
}
