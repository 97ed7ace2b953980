/*
 * Holds one search as a serializable map from string keys to string values, and declares the key
 * names the rest of the program uses as constants. Callers fill it with putQueryOption, where a
 * later put for the same key replaces the earlier value. They read it back by key or by walking
 * the key set. toString renders the non-empty entries as a single line.
 */
package jallezo.ui.core.search;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Query implements Serializable{

	/**
	 * Fixed serialization id, so instances serialized earlier stay readable only while this value
	 * is unchanged.
	 */
	private static final long serialVersionUID = -2675722293329087479L;
	
	// KEYS
	public static final String ID                         = "ID"; 
	public static final String HEADWORDS                  = "HEADWORD_ADVANCED"; 
	public static final String HEADWORDS_SEP              = "HEADWORD_ADVANCED_SEP";
	public static final String HEADWORDS_MONO             = "HEADWORD_ADVANCED_MONO";
	public static final String HEADWORDS_POLY             = "HEADWORD_ADVANCED_POLY";
	public static final String HEADWORDS_MONO_AC          = "HEADWORD_ADVANCED_MONO_AC";
	public static final String HEADWORDS_POLY_AC          = "HEADWORD_ADVANCED_POLY_AC";	
	public static final String HEADWORDS_AC               = "HEADWORD_ADVANCED_AC";
	public static final String FULLTEXT                   = "FULL_TEXT";    
	public static final String EN_TEXT                    = "EN_TEXT";
	public static final String FR_TEXT                    = "FR_TEXT";
	public static final String ES_TEXT                    = "ES_TEXT";
	public static final String DE_TEXT                    = "DE_TEXT";
	public static final String FULLTEXT_DEF               = "FULL_TEXT_DEFINITIONS";
	public static final String FULLTEXT_PHRAS             = "FULL_TEXT_PHRASES";
	public static final String FULLTEXT_ETIM              = "FULL_TEXT_ETIMOLOGY";
	public static final String FULLTEXT_PROV              = "FULL_TEXT_PROVERBS";
	public static final String FULLTEXT_QUOT              = "FULL_TEXT_QUOTATIONS";
	/**
	 * TRANSLATIONS and TRANSLATION hold the same string, as do KEYWORD and KEYWORD_LABELS and TYPE
	 * and TYPE_LABELS further down, so each pair addresses one map entry and a put through either
	 * name replaces the other.
	 */
	public static final String TRANSLATIONS               = "TRANSLATION";
	public static final String TRANSLATION                = "TRANSLATION";
	public static final String GRAMMAR_LABELS             = "GRAMMAR"; 
	public static final String USAGE_LABELS               = "CATEGORY";
	public static final String PHRASEOLOGY                = "PHRASEOLOGY";
	public static final String INFLECTION                 = "INFLECTION";
	public static final String SYNONIMS                   = "SYNONIMS"; 
	public static final String TYPE_LABELS                = "TYPE"; 
	public static final String ETIMOLOGY_LABELS           = "ETIMOLOGY";
	public static final String DATATION_LABELS            = "DATATION"; 
	public static final String GOVERN_LABELS              = "GOVERN"; 
	public static final String AUTHORS_LABELS             = "AUTHORS"; 
	public static final String PHRASAL_VERBS              = "PHRASAL_VERBS";
	public static final String TITLE                      = "TITLE"; 
	public static final String KEYWORD_LABELS             = "KEYWORD"; 
	public static final String KEYWORD                    = KEYWORD_LABELS; 
	public static final String TYPE                       = TYPE_LABELS; 
	public static final String NUMBER                     = "NUMBER";
	public static final String YEAR                       = "YEAR";
	public static final String ARTICLE                    = "ARTICLE";
	public static final String NOMENCLATURE               = "NOMENCLATURE";
	public static final String XSIN                       = "XSIN";
	public static final String XCONTR                     = "XCONTR";

	// DATE KEYS
	public static final String DATE_FIELD                 = DATATION_LABELS;
	/**
	 * The derived keys are "DATATION_TO" and "DATATION_FROM", while DATE_FIELD is the very same
	 * key as DATATION_LABELS.
	 */
	public static final String DATE_TO                    = DATATION_LABELS + "_TO";
	public static final String DATE_FROM                  = DATATION_LABELS + "_FROM";

	// MACROGROUP KEYS
	public static final String GR_ALPHA                   = "GR_ALPHA";
	public static final String GR_LENGTH                  = "GR_LENGTH";
	public static final String GR_GRAMM                   = "GR_GRAMM";
	public static final String GR_ETYM                    = "GR_ETYM";
	public static final String GR_DATE                    = "GR_DATE";

	// DATE VALUES
	public static final int    DATE_MIN_VALUE             = 0;
	/**
	 * Two nested pairs of year-like bounds: 700 to 2013 lies inside 0 to 9999.
	 */
	public static final int    DATE_MAX_VALUE             = 9999;
	public static final int    DATE_MAX_INIT_VALUE        = 2013;
	public static final int    DATE_MIN_INIT_VALUE        = 700;

	/**
	 * HashMap storage, so keys are unique, null values are accepted and iteration order is
	 * unspecified.
	 */
	private Map<String, String> m_queryOptions = new HashMap<String, String>();

	/**
	 * Overwrites any existing value for the key; a null value is stored but later skipped by
	 * toString.
	 */
	public void putQueryOption(String key, String value) {
		m_queryOptions.put(key, value);
	}

	/**
	 * Returns null both for an absent key and for a key stored with a null value.
	 */
	public String getQueryOption(String key) {
		return m_queryOptions.get(key);
	}

	/**
	 * Returns the map's live key view rather than a copy, so removing a key here removes the
	 * option, and adding through it is unsupported.
	 */
	public Set<String> getQueryKeySet() {
		return m_queryOptions.keySet();
	}

	/**
	 * Joins entries as [key]:value, skipping null or empty values and turning every '-' in a value
	 * into '.'; YEAR=1900-1950 alone gives "[YEAR]:1900.1950". Entry order follows the HashMap.
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		Iterator<String> iter = getQueryKeySet().iterator();
		while (iter.hasNext()) { 
			String key = iter.next();
			String value = getQueryOption(key);
			if ( value != null && value.length() > 0 ) {
				// The separator goes only before the second and later rendered entries, so skipped
				// values leave no stray comma.
				if ( result.length() > 0 ) {
					result.append(", ");
				}
				result.append("[");
				result.append(key);
				result.append("]:");
				result.append(value.replace("-", "."));
			}
		}
		return result.toString();
	}

}
