package jallezo.ui.core.search;

/**
 * Provider class for {@link Entry}.
 * 
 */
public interface IndexEntryProvider extends EntryProvider {

  /**
     * @param headword - the headword - used as the entry name
     * @return {@link Entry} at headword <code>entry</code>
     */
    Entry get(String headword);
}
