package jallezo.ui.core.views;

import jallezo.ui.core.search.Language;

/**
 * Interface that should be implemented by views that support more than one
 * language. Means if they can hide and show items of languages.
 * 
 */
public interface MultiLanguageView {

	/**
	 * Object of Language 1.
	 */
	static Language LANGUAGE_1 = new Language(Messages.getString("MultiLanguageView.language1"), 1);

	/**
	 * Object of Language 2.
	 */
	static Language LANGUAGE_2 = new Language(Messages.getString("MultiLanguageView.language2"), 2);

	/**
	 * Object of Language 3.
	 */
	static Language LANGUAGE_3 = new Language(Messages.getString("MultiLanguageView.language3"), 3);

	/**
	 * Sets the indicated Language to visible.
	 */
	public void setVisible(Language language);

	/**
	 * Sets the indicated Language to invisible.
	 */
	public void setInvisible(Language language);
}
