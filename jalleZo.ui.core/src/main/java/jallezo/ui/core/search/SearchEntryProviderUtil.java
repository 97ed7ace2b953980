/*
 * Builds a Query from a field, a word and optional constraints on the current entry, then asks the
 * EntryProviderFactory singleton for a provider over two fixed view languages.
 */
package jallezo.ui.core.search;

import jallezo.ui.core.views.MultiLanguageView;

public class SearchEntryProviderUtil 
{

	/**
	 * The field/word option is added only when both are non-null. With both flags true the later
	 * put wins, giving the plain id rather than "!" plus the id.
	 */
	public static SearchEntryProvider getSearchEntryProvider(String field, String word, boolean excludeCurrent, boolean onlyCurrent, DetailEntry detailEntry) throws SearchException
	{
		Language[] lang = new Language[]{MultiLanguageView.LANGUAGE_1, MultiLanguageView.LANGUAGE_2};
		Query query = new Query();
		if ( field != null && word != null )
		{
			query.putQueryOption(field, word);
		}
		if ( excludeCurrent && detailEntry != null )
		{
			query.putQueryOption("ID", "!"+detailEntry.getId());
		}
		if ( onlyCurrent && detailEntry != null )
		{
			query.putQueryOption("ID", detailEntry.getId());
		}
		
		return EntryProviderFactory.getInstance().getSearchEntryProvider(lang, query);
	}
	
}
