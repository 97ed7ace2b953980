package jallezo.ui.core.search;

import java.io.IOException;

/**
 * Provider class for the details of an index entry.
 * 
 */
public interface DetailEntryProvider {

  /**
   * @param id
   * @param query 
   * @return the {@link DetailEntry}
   * @throws IOException 
   */
  DetailEntry get(String id, Query query) throws IOException;
}
