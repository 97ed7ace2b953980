/* Stand-in for the HTML transformer de.jallezo.xml (not to be had): XSLT of the JDK with entry2html.xsl. */
package de.jallezo.xml.transformer;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Turns the XML of an entry into the page of the detail view.
 */
public class HTMLTransformer {

	private static HTMLTransformer instance;

	private final Templates templates;

	public static synchronized HTMLTransformer getInstance() throws TransformerException {
		if (instance == null) {
			instance = new HTMLTransformer();
		}
		return instance;
	}

	private HTMLTransformer() throws TransformerException {
		templates = TransformerFactory.newDefaultInstance().newTemplates(
				new StreamSource(HTMLTransformer.class.getResource("entry2html.xsl").toString()));
	}

	/**
	 * @param params the texts and settings of the page, each a parameter of the stylesheet
	 * @param hasPrevious whether the page links to the previous entry of the history
	 * @param hasNext whether the page links to the next entry of the history
	 */
	public StringBuffer transform2HTML(String xml, Map<String, String> params, boolean hasPrevious, boolean hasNext)
			throws TransformerException {
		Transformer transformer = templates.newTransformer();
		for (Map.Entry<String, String> param : params.entrySet()) {
			transformer.setParameter(param.getKey(), param.getValue());
		}
		transformer.setParameter("hasPrevious", Boolean.toString(hasPrevious));
		transformer.setParameter("hasNext", Boolean.toString(hasNext));
		StringWriter html = new StringWriter();
		transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(html));
		return html.getBuffer();
	}
}
