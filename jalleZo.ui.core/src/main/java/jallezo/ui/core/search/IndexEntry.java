package jallezo.ui.core.search;

/**
 * A basic entry with simple data.
 * 
 */
public interface IndexEntry extends Entry {

  /**
   * @return the language index
   */
  int getLanguageIndex();

  /**
   * @return the text of the entry
   */
  String getText();

  /**
   * @return the sortString of the entry
   */
  String getSortString();
  
  /**
   * @return the aggregate - index of this {@link IndexEntry}
   */
  int getAggregateIndex();

  /**
   * @return the {@link Query} object of this {@link IndexEntry}
   */
  Query getQuery();
  
  /**
   * @return any type of additonal icon data - base64String
   */
  String getResultIcon();
}
