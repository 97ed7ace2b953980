package jallezo.ui.core.search;

/**
 * Provider class for {@link Entry}.
 * 
 */
public interface EntryProvider {

  /**
   * @return the size of enries
   */
  int getSize();

  /**
   * @param index
   * @return {@link Entry} at position <code>index</code>
   */
  Entry get(int index);
  
  /**
   * @return true if this result result was a fuzzy result
   */
  boolean isFuzzyResult();
}
