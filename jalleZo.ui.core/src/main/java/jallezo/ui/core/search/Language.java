package jallezo.ui.core.search;

import jallezo.ui.core.views.ImageProvider;

import java.io.Serializable;

import org.eclipse.swt.graphics.Image;

/**
 * A language of the dictionary: language 1, language 2 or 3 (entries without
 * a language). Equal by index; the flag image is not serialized.
 */
public class Language implements Serializable {

	private static final long serialVersionUID = 4315906538187217541L;

	private String m_name;

	private int m_index;

	public Language(String name, int index) {
		m_name = name;
		m_index = index;
	}

	public int getIndex() {
		return m_index;
	}

	public String getName() {
		return m_name;
	}

	/**
	 * @return the flag of this language
	 */
	public Image getImage() {
		// Any index other than 1 or 2 gets the third flag. This includes 3, used for entries
		// without a language.
		switch (m_index) {
		case 1:
			return ImageProvider.getInstance().getLang1Image();
		case 2:
			return ImageProvider.getInstance().getLang2Image();
		default:
			return ImageProvider.getInstance().getLang3Image();
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Only the index counts, so two languages with equal index but different names are equal.
		// They also share a hash code and collapse into one key in sets and maps.
		return obj instanceof Language && ((Language) obj).m_index == m_index;
	}

	@Override
	public int hashCode() {
		return m_index;
	}

	@Override
	public String toString() {
		return m_name;
	}
}
