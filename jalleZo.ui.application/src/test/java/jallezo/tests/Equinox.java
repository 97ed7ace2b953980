/*
 * Starts an embedded Equinox framework in this JVM. Its bundles are the jars of target/plugins,
 * the class folders of sibling modules and the test classes. It then loads a scenario class from
 * the jallezo.tests bundle, calls it as a Callable<String> and parses the returned text as
 * properties. start sets the static context that call reads, and run shuts the framework down
 * after every scenario, even a failing one.
 */
package jallezo.tests;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Starts Equinox in this JVM with the program's bundles, as ./jallezo does, and
 * the scenarios' bundle (target/test-classes), to run a scenario inside it.
 */
final class Equinox {

	private static BundleContext context;

	private Equinox() {
	}

	/** Starts Equinox, runs the scenario in it and stops it; @return what the scenario saw, by name */
	static Map<String, String> run(String scenario) throws Exception {
		start();
		try {
			return call(scenario);
		} finally {
			EclipseStarter.shutdown();
		}
	}

	private static void start() throws Exception {
		Path module = Paths.get("").toAbsolutePath();
		// Each run gets a fresh temporary directory under target/osgi, which holds the install,
		// configuration and workspace areas.
		Path area = Files.createTempDirectory(Files.createDirectories(module.resolve("target/osgi")), "run");
		StringBuilder bundles = new StringBuilder();
		File[] jars = module.resolve("target/plugins").toFile().listFiles();
		for (File jar : jars) {
			String name = jar.getName();
			// The framework and launcher jars stay off the bundle list, because the framework
			// already runs from this JVM's class path.
			if (name.startsWith("org.eclipse.osgi-") || name.startsWith("org.eclipse.equinox.launcher-")) {
				continue;
			}
			bundles.append(",reference:file:").append(jar.getAbsolutePath());
			// The felix scr, equinox common and equinox event jars get start level 2 and are
			// started, as in "…jar@2:start". Core runtime is started at the default level 4.
			if (name.matches("(org\\.apache\\.felix\\.scr|org\\.eclipse\\.equinox\\.(common|event))-.*")) {
				bundles.append("@2:start");
			} else if (name.startsWith("org.eclipse.core.runtime-")) {
				bundles.append("@start");
			}
		}
		for (String bundle : new String[] { "../stubs", "../jalleZo.config", "../jalleZo.ui.core", "." }) {
			bundles.append(",reference:file:").append(module.resolve(bundle).normalize()).append("/target/classes/");
		}
		bundles.append(",reference:file:").append(module).append("/target/test-classes/");
		Map<String, String> properties = new HashMap<String, String>();
		// substring(1) drops the leading comma that every appended entry begins with.
		properties.put("osgi.bundles", bundles.substring(1));
		properties.put("osgi.bundles.defaultStartLevel", "4");
		properties.put("osgi.install.area", area.resolve("install").toUri().toString());
		properties.put("osgi.configuration.area", area.resolve("configuration").toUri().toString());
		properties.put("osgi.instance.area", area.resolve("workspace").toUri().toString());
		properties.put("osgi.clean", "true");
		// No application is launched, and the framework is not shut down after startup; run shuts
		// it down itself.
		properties.put("eclipse.ignoreApp", "true");
		properties.put("osgi.noShutdown", "true");
		properties.put("eclipse.consoleLog", "true");
		EclipseStarter.setInitialProperties(properties);
		context = EclipseStarter.startup(new String[0], null);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> call(String scenario) throws Exception {
		for (Bundle bundle : context.getBundles()) {
			if (bundle.getSymbolicName().equals("jallezo.tests")) {
				bundle.start();
				// The bundle is started before the class is loaded. The scenario needs a
				// no-argument constructor and must implement Callable<String>.
				Class<?> type = bundle.loadClass("jallezo.tests." + scenario);
				String seen = ((Callable<String>) type.getDeclaredConstructor().newInstance()).call();
				Properties properties = new Properties();
				// A returned text of "count=3" yields a map from count to 3.
				properties.load(new StringReader(seen));
				return new HashMap<String, String>((Map<String, String>) (Map<?, ?>) properties);
			}
		}
		throw new IOException("The bundle jallezo.tests is not installed");
	}
}
