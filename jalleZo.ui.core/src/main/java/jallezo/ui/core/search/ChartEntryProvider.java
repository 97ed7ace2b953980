package jallezo.ui.core.search;

import java.io.IOException;

/**
 * Provider class for the chart data of an index entry.
 * 
 */
public interface ChartEntryProvider {

  /**
   * @param id
   * @param field 
   * @return the {@link ChartEntry}
   * @throws IOException 
   */
  ChartEntry get(String id, String field) throws IOException;
}
