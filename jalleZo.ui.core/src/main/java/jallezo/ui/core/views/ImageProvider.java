/*
 * Loads the plug-in's GIF icons from its install directory as SWT images, one shared instance per
 * run. The constructor resolves the bundle root to a path once, and every getter prefixes that
 * path to an icon file. Most getters build their image on the first call and keep it in a field or
 * in the icons map, so later calls return the same object. The key and update getters build a new
 * image on every call.
 */
package jallezo.ui.core.views;

import jallezo.ui.core.activator.Activator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

/**
 * Provider for Images that are used by the plugIn.
 * 
 */
public class ImageProvider {
	/**
	 * Singleton created on the first getInstance call and returned by every later one.
	 */
	private static ImageProvider m_instance;
	private Device m_device;
	private Image m_lang1Image;
	private Image m_lang2Image;
	private Image m_lang3Image;
	/**
	 * Holds the path part of the resolved bundle-root URL, prefixed to every icon file name.
	 */
	private String m_pluginUrl;
	private Image m_downImage;
	private Image m_upImage;
	private Image m_searchImage;
	private Image m_preferiteImage;
	private Image m_preferiteSmallImage;
	private Image m_choiceImage;
	private Image m_clearImage;
	private Image m_andImage;
	private Image m_orImage;
	private Image m_notImage;
	private Image m_nearImage;
	private Image m_accentImage;
	private Image m_noaccentImage;
	private Image m_personImage;
	private Image m_nopersonImage;
	/**
	 * Caches images for resolveResultIcon, keyed by the bare icon name, without folder or
	 * extension.
	 */
	private Map<String, Image> icons = new HashMap<String, Image>();

	/**
	 * Protected constructor, so a subclass may supply a different device; getInstance is the only
	 * creator shown.
	 */
	protected ImageProvider(Device device) {
		m_device = device;
		try {
			// The bundle entry URL is resolved to a real location before getFile, so the icon
			// files can be read from disk.
			m_pluginUrl = FileLocator.resolve(Activator.getHostPlugIn().getBundle().getEntry("/")).getFile();
		} catch (IOException e) {
			// When resolution fails, the prefix is empty and the icon paths are used exactly as
			// written.
			m_pluginUrl = "";
			e.printStackTrace();
		}

	}

	public static ImageProvider getInstance() {
		if (m_instance == null) {
			// Display.getCurrent() returns null off the SWT user-interface thread, so the first
			// call must come from that thread or every image gets a null device.
			m_instance = new ImageProvider(Display.getCurrent());
		}
		return m_instance;
	}

	/**
	 * If the file cannot be read, ImageData throws, nothing is cached, and the next call tries
	 * again.
	 */
	public Image getLang1Image() {
		if (m_lang1Image == null) {
			m_lang1Image = new Image(m_device, new ImageData(m_pluginUrl + "icons/flag_lang1_22_16.gif"));
		}
		return m_lang1Image;
	}
	
	/**
	 * Maps a name to a file under icons with a .gif suffix: "lock" loads icons/lock.gif once, and
	 * later "lock" calls return the cached image.
	 */
	public Image resolveResultIcon(String icon) {
		Image image = icons.get(icon);
		if (image == null) {
			image = new Image(m_device, new ImageData(m_pluginUrl + "icons/" + icon + ".gif"));
			icons.put(icon, image);
		}
		return image;
	}

	public Image getLang2Image() {
		if (m_lang2Image == null) {
			m_lang2Image = new Image(m_device, new ImageData(m_pluginUrl + "icons/flag_lang2_22_16.gif"));
		}
		return m_lang2Image;
	}

	public Image getLang3Image() {
		if (m_lang3Image == null) {
			// Language 3 is shown with the flag_nolang file, not a third flag.
			m_lang3Image = new Image(m_device, new ImageData(m_pluginUrl + "icons/flag_nolang_22_16.gif"));
		}
		return m_lang3Image;
	}

	public Image getUpImage() {
		if (m_upImage == null) {
			m_upImage = new Image(m_device, new ImageData(m_pluginUrl + "icons/up_16_16.gif"));
		}
		return m_upImage;
	}

	public Image getDownImage() {
		if (m_downImage == null) {
			m_downImage = new Image(m_device, new ImageData(m_pluginUrl + "icons/down_16_16.gif"));
		}
		return m_downImage;
	}

	public Image getSearchImage() {
		if (m_searchImage == null) {
			m_searchImage = new Image(m_device, new ImageData(m_pluginUrl + "icons/search_16_16.gif"));
		}
		return m_searchImage;
	}

	public Image getPreferiteImage() {
		if (m_preferiteImage == null) {
			m_preferiteImage = new Image(m_device, new ImageData(m_pluginUrl + "icons/preferite_16_16.gif"));
		}
		return m_preferiteImage;
	}

	public Image getPreferiteSmallImage() {
		if (m_preferiteSmallImage == null) {
			m_preferiteSmallImage = new Image(m_device, new ImageData(m_pluginUrl + "icons/preferite_16.gif"));
		}
		return m_preferiteSmallImage;
	}

	public Image getChoiceImage() {
		if (m_choiceImage == null) {
			m_choiceImage = new Image(m_device, new ImageData(m_pluginUrl + "icons/choice_16_16.gif"));
		}
		return m_choiceImage;
	}

	public Image getClearImage() {
		if (m_clearImage == null) {
			m_clearImage = new Image(m_device, new ImageData(m_pluginUrl + "icons/clear_16_16.gif"));
		}
		return m_clearImage;
	}

	public Image getAndImage() {
		if (m_andImage == null) {
			m_andImage = new Image(m_device, new ImageData(m_pluginUrl + "icons/and_16_16.gif"));
		}
		return m_andImage;
	}

	public Image getOrImage() {
		if (m_orImage == null) {
			m_orImage = new Image(m_device, new ImageData(m_pluginUrl + "icons/or_16_16.gif"));
		}
		return m_orImage;
	}

	public Image getNotImage() {
		if (m_notImage == null) {
			m_notImage = new Image(m_device, new ImageData(m_pluginUrl + "icons/not_16_16.gif"));
		}
		return m_notImage;
	}

	public Image getNearImage() {
		if (m_nearImage == null) {
			m_nearImage = new Image(m_device, new ImageData(m_pluginUrl + "icons/near_16_16.gif"));
		}
		return m_nearImage;
	}

	public Image getAccentImage() {
		if (m_accentImage == null) {
			m_accentImage = new Image(m_device, new ImageData(m_pluginUrl + "icons/accent_16_16.gif"));
		}
		return m_accentImage;
	}

	public Image getNoAccentImage() {
		if (m_noaccentImage == null) {
			// The no-accent state reuses the accent icon's _dis file variant, as getNoPersonImage
			// does for person.
			m_noaccentImage = new Image(m_device, new ImageData(m_pluginUrl + "icons/accent_16_16_dis.gif"));
		}
		return m_noaccentImage;
	}

	public Image getPersonImage() {
		if (m_personImage == null) {
			m_personImage = new Image(m_device, new ImageData(m_pluginUrl + "icons/person_16_16.gif"));
		}
		return m_personImage;
	}

	public Image getNoPersonImage() {
		if (m_nopersonImage == null) {
			m_nopersonImage = new Image(m_device, new ImageData(m_pluginUrl + "icons/person_16_16_dis.gif"));
		}
		return m_nopersonImage;
	}
	
	public Image getKeyImage() {
		// Each call creates a new Image that this class does not keep, so only the caller can
		// dispose it.
		return new Image(m_device, new ImageData(m_pluginUrl + "icons/key.gif"));
	}

	public Image getUpdateImage() {
		return new Image(m_device, new ImageData(m_pluginUrl + "icons/update.gif"));
	}
}
