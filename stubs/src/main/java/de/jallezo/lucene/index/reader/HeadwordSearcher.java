/*
 * Stand-in for the dictionary reader de.jallezo.lucene (not to be had): it builds a Lucene index,
 * once, from the entries file that the system property jallezo.entries.location names.
 */
package de.jallezo.lucene.index.reader;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.miscellaneous.ASCIIFoldingFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field.Store;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.ByteBuffersDirectory;
import org.apache.lucene.util.BytesRef;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The headword index of the dictionary: the entries of language 1 and 2 in
 * the order of their sort strings, their details and their chart data.
 */
public class HeadwordSearcher {

	/** the system property with the URL of the entries file */
	public static final String ENTRIES_LOCATION = "jallezo.entries.location";

	static final String ID = "ID";
	static final String LANG = "LANG";
	static final String SORT = "SORT";
	static final String HEADWORD = "HEADWORD_ADVANCED";
	private static final String TEXT = "TEXT";
	private static final String XML = "XML";
	private static final String GRAMM = "GR_GRAMM";
	private static final String ETYM = "GR_ETYM";
	private static final String DATE = "GR_DATE";

	/** the order of the index: by sort string */
	private static final Sort INDEX_ORDER = new Sort(new SortField(SORT, SortField.Type.STRING));

	/** words in lower case without accents */
	static final Analyzer ANALYZER = new Analyzer() {
		@Override
		protected TokenStreamComponents createComponents(String fieldName) {
			Tokenizer source = new StandardTokenizer();
			return new TokenStreamComponents(source, normalize(fieldName, source));
		}

		@Override
		protected TokenStream normalize(String fieldName, TokenStream in) {
			return new ASCIIFoldingFilter(new LowerCaseFilter(in));
		}
	};

	private static HeadwordSearcher instance;

	final IndexSearcher searcher;

	/** every entry by its id, with its places in the index */
	final Map<String, HeadwordEntry> entries = new HashMap<String, HeadwordEntry>();

	private final List<HeadwordEntry> both = new ArrayList<HeadwordEntry>();
	private final List<HeadwordEntry> lang1 = new ArrayList<HeadwordEntry>();
	private final List<HeadwordEntry> lang2 = new ArrayList<HeadwordEntry>();

	public static synchronized HeadwordSearcher getInstance() throws IOException {
		if (instance == null) {
			instance = new HeadwordSearcher();
		}
		return instance;
	}

	private HeadwordSearcher() throws IOException {
		String location = System.getProperty(ENTRIES_LOCATION);
		if (location == null) {
			throw new IOException("No entries file: the system property " + ENTRIES_LOCATION + " is not set");
		}
		ByteBuffersDirectory directory = new ByteBuffersDirectory();
		try (InputStream in = new URL(location).openStream();
				IndexWriter writer = new IndexWriter(directory, new IndexWriterConfig(ANALYZER))) {
			NodeList list = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(in)
					.getDocumentElement().getElementsByTagName("entry");
			for (int i = 0; i < list.getLength(); i++) {
				writer.addDocument(document((Element) list.item(i)));
			}
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Unknown format: " + location, e);
		}
		searcher = new IndexSearcher(DirectoryReader.open(directory));
		for (ScoreDoc hit : search(new MatchAllDocsQuery())) {
			Document doc = searcher.storedFields().document(hit.doc);
			int lang = Integer.parseInt(doc.get(LANG));
			List<HeadwordEntry> language = lang == 1 ? lang1 : lang == 2 ? lang2 : null;
			HeadwordEntry entry = new HeadwordEntry(doc.get(ID), lang, language == null ? -1 : language.size(),
					language == null ? -1 : both.size(), doc.get(TEXT), doc.get(SORT));
			entries.put(entry.getId(), entry);
			if (language != null) {
				language.add(entry);
				both.add(entry);
			}
		}
	}

	private static Document document(Element entry) throws Exception {
		Document doc = new Document();
		String headword = text(entry.getElementsByTagName("hw").item(0)).trim();
		String sort = sortString(headword);
		doc.add(new StringField(ID, entry.getAttribute("id"), Store.YES));
		doc.add(new StringField(LANG, entry.getAttribute("lang"), Store.YES));
		doc.add(new StoredField(TEXT, headword));
		doc.add(new StoredField(SORT, sort));
		doc.add(new SortedDocValuesField(SORT, new BytesRef(sort)));
		doc.add(new TextField(HEADWORD, headword, Store.NO));
		doc.add(new TextField("FULL_TEXT", text(entry), Store.NO));
		NodeList translations = entry.getElementsByTagName("tr");
		for (int i = 0; i < translations.getLength(); i++) {
			doc.add(new TextField("TRANSLATION", text(translations.item(i)), Store.NO));
		}
		NodeList labels = entry.getElementsByTagName("label");
		for (int i = 0; i < labels.getLength(); i++) {
			Element label = (Element) labels.item(i);
			String field = label.getAttribute("field");
			String key = label.getAttribute("key");
			doc.add(new StringField(field, key, Store.NO));
			String group = key.split("@")[0];
			if (field.equals("GRAMMAR") && doc.get(GRAMM) == null) {
				doc.add(new StoredField(GRAMM, group));
			} else if (field.equals("ETIMOLOGY") && doc.get(ETYM) == null) {
				doc.add(new StoredField(ETYM, group));
			} else if (field.equals("DATATION") && doc.get(DATE) == null) {
				doc.add(new StoredField(DATE, Integer.toString(Integer.parseInt(label.getAttribute("year")) / 100 * 100)));
			}
		}
		Transformer serializer = TransformerFactory.newDefaultInstance().newTransformer();
		serializer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter xml = new StringWriter();
		serializer.transform(new DOMSource(entry), new StreamResult(xml));
		doc.add(new StoredField(XML, xml.toString()));
		return doc;
	}

	/** @return the text of the node, its parts divided by blanks */
	private static String text(Node node) {
		if (node.getNodeType() == Node.TEXT_NODE) {
			return node.getNodeValue();
		}
		StringBuilder text = new StringBuilder();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			text.append(text(child)).append(' ');
		}
		return text.toString();
	}

	/** @return the text in lower case without accents */
	public static String sortString(String text) {
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
	}

	private List<HeadwordEntry> list(boolean l1, boolean l2) {
		return l1 && l2 ? both : l1 ? lang1 : l2 ? lang2 : new ArrayList<HeadwordEntry>();
	}

	public int getSize(boolean l1, boolean l2) {
		return list(l1, l2).size();
	}

	public HeadwordEntry getHeadwordEntry(int index, boolean l1, boolean l2) {
		List<HeadwordEntry> list = list(l1, l2);
		return index >= 0 && index < list.size() ? list.get(index) : null;
	}

	/** @return the first headword that starts with the text, null when none does */
	public HeadwordEntry getHeadwordEntry(String text, boolean l1, boolean l2) {
		String start = sortString(text);
		for (HeadwordEntry entry : list(l1, l2)) {
			if (entry.getSortString().startsWith(start)) {
				return entry;
			}
		}
		return null;
	}

	/** @return every document that matches the query, in the order of the index */
	ScoreDoc[] search(Query query) throws IOException {
		return searcher.search(query, Math.max(1, searcher.getIndexReader().maxDoc()), INDEX_ORDER).scoreDocs;
	}

	/** @return the stored fields of the entry, null for an unknown id */
	private Document stored(String id) throws IOException {
		TopDocs hits = searcher.search(new TermQuery(new Term(ID, id)), 1);
		return hits.scoreDocs.length == 0 ? null : searcher.storedFields().document(hits.scoreDocs[0].doc);
	}

	public DetailEntry getDetailEntry(String id) throws IOException {
		Document doc = stored(id);
		return doc == null ? null : new DetailEntry(entries.get(id), doc.get(XML));
	}

	public ChartEntry getChartEntry(String id) throws IOException {
		Document doc = stored(id);
		return doc == null ? null : new ChartEntry(entries.get(id), doc.get(GRAMM), doc.get(ETYM), doc.get(DATE));
	}

	/** An entry with its places in the index. */
	public static class HeadwordEntry {

		private final String id;
		private final int lang;
		private final int langIndex;
		private final int compoundIndex;
		private final String text;
		private final String sortString;

		HeadwordEntry(String id, int lang, int langIndex, int compoundIndex, String text, String sortString) {
			this.id = id;
			this.lang = lang;
			this.langIndex = langIndex;
			this.compoundIndex = compoundIndex;
			this.text = text;
			this.sortString = sortString;
		}

		HeadwordEntry(HeadwordEntry entry) {
			this(entry.id, entry.lang, entry.langIndex, entry.compoundIndex, entry.text, entry.sortString);
		}

		public String getId() {
			return id;
		}

		/** @return 1, 2, or 3 for an entry without a language */
		public int getLang() {
			return lang;
		}

		/** @return the place among the entries of its language */
		public int getLangIndex() {
			return langIndex;
		}

		/** @return the place among the entries of both languages */
		public int getCompoundIndex() {
			return compoundIndex;
		}

		public String getText() {
			return text;
		}

		public String getSortString() {
			return sortString;
		}
	}

	/** An entry with its XML. */
	public static class DetailEntry extends HeadwordEntry {

		private final String xml;

		DetailEntry(HeadwordEntry entry, String xml) {
			super(entry);
			this.xml = xml;
		}

		public String getXml() {
			return xml;
		}
	}

	/** An entry with the groups it falls into in the charts. */
	public static class ChartEntry extends HeadwordEntry {

		private final String gramm;
		private final String etym;
		private final String date;

		ChartEntry(HeadwordEntry entry, String gramm, String etym, String date) {
			super(entry);
			this.gramm = gramm;
			this.etym = etym;
			this.date = date;
		}

		/** @return the initial letter */
		public String getAlpha() {
			return getSortString().substring(0, 1).toUpperCase(Locale.ROOT);
		}

		/** @return the number of letters of the headword */
		public String getLength() {
			return Integer.toString(getText().length());
		}

		/** @return the part of speech */
		public String getGramm() {
			return gramm;
		}

		/** @return the language of origin */
		public String getEtym() {
			return etym;
		}

		/** @return the century of the first record */
		public String getDate() {
			return date;
		}
	}
}
