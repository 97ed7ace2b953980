package jallezo.ui.core.activator;

import jallezo.ui.core.configuration.Configuration;
import jallezo.ui.core.service.BundleService;

import java.util.ResourceBundle;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * The activator class controls the plug-in life cycle.
 * 
 */
public class Activator extends Plugin implements BundleActivator {

	/**
	 * Also used as the preference node name, both when reading at start and in getPreferences.
	 */
	public static final String PLUGIN_ID = "jalleZo.ui.core";
	/** the bundleContext */
	private static BundleContext bundleContext;
	/** The ServiceReference of the host plugin */
	private static ServiceReference pluginServiceReference;
	/** The ServiceReference of the host bundle service */
	private static ServiceReference bundleServiceReference;
	/** The ServiceReference of the configuration */
	private static ServiceReference configurationServiceReference;
	/** the plugin */
	private static Plugin theInstance;
	/** the preferences */
	private static IEclipsePreferences preferences;
	/** specifies if the document search is active */
	private static boolean displayInDocumentSearch;
	/** specifies if the item count is active */
	private static boolean displayItemCount;
	/** specifies if the column headers displayed */
	private static boolean displayHeaders;
	/** specifies if the begin with index */
	private static boolean beginIndexView;
	
	public Activator() {
		super();
		
		// getDefault returns the most recently constructed instance, even before start.
		theInstance = this;
	}

	/**
	 * Return the instance of the host plugin
	 * 
	 * @return The plugin
	 */
	public static AbstractUIPlugin getHostPlugIn() {

		// All the service getters need bundleContext, which is set only between start and stop.
		// Each reference is cached until stop clears it.
		if (pluginServiceReference == null) {

			// The host plugin is found by this service name, not by a class reference.
			pluginServiceReference = bundleContext
					.getServiceReference("jalleZo.ui.application.UiPlugin");
		}

		// get the service and cast to the plugin
		return (AbstractUIPlugin) bundleContext.getService(pluginServiceReference);
	}

	/**
	 * Return the resourcebundle of the host plugin
	 * 
	 * @see BundleService
	 * 
	 * @param bundleName The bundle name relative to the basename
	 * @return The correspondig resourcebundle
	 */
	public static ResourceBundle getHostResourceBundle(String bundleName) {

		if (bundleServiceReference == null) {

			bundleServiceReference = bundleContext
					.getServiceReference(BundleService.class.getName());
		}

		return ((BundleService) bundleContext.getService(bundleServiceReference))
				.getBundle(bundleName);
	}
	
	/**
	 * Returns the configuration service from the hosting plugin.
	 * 
	 * @return the configuration service.
	 */
	public static Configuration getConfiguration() {
		if (configurationServiceReference == null) {
			// Looked up by the Configuration interface name, so the host must register the service
			// under that name.
			configurationServiceReference = bundleContext.getServiceReference(Configuration.class.getName());
		}

		return (Configuration) bundleContext.getService(configurationServiceReference);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		// bundleContext is assigned after super.start, so the getters cannot be used during the
		// superclass start.
		super.start(context);

		bundleContext = context;
		
		// The four display flags are read once here and default to true when unset. Later
		// preference changes are seen only after a restart.
		displayInDocumentSearch = Platform.getPreferencesService().getBoolean(PLUGIN_ID, "displayInDocumentSearch", true, null);		
		displayItemCount = Platform.getPreferencesService().getBoolean(PLUGIN_ID, "displayItemCount", true, null);
		displayHeaders = Platform.getPreferencesService().getBoolean(PLUGIN_ID, "displayHeaders", true, null);
		beginIndexView = Platform.getPreferencesService().getBoolean(PLUGIN_ID, "beginIndexView", true, null);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {

		// Flushed only if getPreferences was called during this run.
		if (preferences != null) {
			preferences.flush();
		}

		// Cleared so that a restart looks every service up again through the new context.
		bundleContext = null;
		pluginServiceReference = null;
		bundleServiceReference = null;
		configurationServiceReference = null;
		super.stop(context);
	}

	/**
	 * Returns the editor plugin instance.
	 * 
	 * @return the active plugin.
	 */
	public static Plugin getDefault() {
		return theInstance;
	}
	
	/**
	 * Returns the bundle context.
	 * 
	 * @return the bundle context.
	 */
	public static BundleContext getBundleContext() {
		return bundleContext;
	}

	/**
	 * Returns <code>true</code>if the preferences define that the document search is active.
	 * 
	 * @return Returns if the document search is active.
	 */
	public static boolean displayInDocumentSearch() {
		return displayInDocumentSearch;
	}
	
	/**
	 * Returns <code>true</code> if the preferences define that the item counts are displayed in the document search.
	 * 
	 * @return Returns <code>true</code> if the preferences define that the item counts are displayed in the document search.
	 */
	public static boolean displayItemCount() {
		return displayItemCount;
	}

	/**
	 * Returns <code>true</code> if the preferences define that the column headers are displayed.
	 * 
	 * @return Returns <code>true</code> if the preferences define that the column headers are displayed.
	 */
	public static boolean displayHeaders() {
		return displayHeaders;
	}
	
	/**
	 * Returns <code>true</code> if the preferences define that the default view (AB) is with the index.
	 * 
	 * @return Returns <code>true</code> if the preferences define that the default view (AB) is with the index.
	 */	
	public static boolean beginIndexView() {
		return beginIndexView;
	}

	/**
	 * Returns the preferences for this plugin.
	 * 
	 * @return the preferences for this plugin.
	 */
	public static IEclipsePreferences getPreferences() {
		if (preferences == null) {
			// The instance-scope node is created lazily and then kept; stop flushes it.
			preferences = new InstanceScope().getNode(PLUGIN_ID);
		}
		return preferences;
	}

}
