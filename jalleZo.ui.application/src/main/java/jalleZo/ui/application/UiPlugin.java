package jalleZo.ui.application;

import de.jallezo.lucene.index.reader.HeadwordSearcher;

import jallezo.ui.core.configuration.Configuration;
import jallezo.ui.core.service.BundleService;
import jallezo.ui.core.utils.Localisation;

import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The host plug-in of JalleZo: it hands the core its services (itself, the
 * label bundles, the configuration) and the images of the actions, and tells
 * the dictionary reader where the entries are.
 */
public class UiPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "jalleZo.ui.application"; //$NON-NLS-1$

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set first, as a system property, so the headword reader finds the entries file of
		// jalleZo.config. toFileURL yields a plain file URL even when that bundle is a jar.
		System.setProperty(HeadwordSearcher.ENTRIES_LOCATION, FileLocator.toFileURL(
				Platform.getBundle("jalleZo.config").getEntry("entries.xml")).toString()); //$NON-NLS-1$ //$NON-NLS-2$
		context.registerService(UiPlugin.class.getName(), this, null);
		context.registerService(BundleService.class.getName(), new BundleService() {
			public ResourceBundle getBundle(String key) {
				// The bundle is looked up for the language Localisation reports, through this
				// plug-in's class loader.
				return ResourceBundle.getBundle(key, new Locale(Localisation.getLanguage()),
						UiPlugin.class.getClassLoader());
			}
		}, null);
		context.registerService(Configuration.class.getName(), new Configuration() {
			public String[] getDetailViewSearchFields() {
				// The preference holds comma-separated names and is split without trimming, so "a,
				// b" gives "a" and " b".
				return getPreferenceStore().getString("detailViewSearchFields").split(","); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}, null);
	}

	/**
	 * Registers every image of <code>icons/actions</code> under its file name without <code>.gif</code>.
	 */
	@Override
	protected void initializeImageRegistry(ImageRegistry registry) {
		// Searches only the folder itself, not its subfolders; icons/actions/back.gif is
		// registered as "back".
		Enumeration<URL> images = getBundle().findEntries("icons/actions", "*.gif", false); //$NON-NLS-1$ //$NON-NLS-2$
		while (images.hasMoreElements()) {
			URL image = images.nextElement();
			registry.put(new Path(image.getPath()).removeFileExtension().lastSegment(),
					ImageDescriptor.createFromURL(image));
		}
	}
}
