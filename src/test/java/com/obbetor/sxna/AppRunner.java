package com.obbetor.sxna;

import apiserver.ApiServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with one stub API server for the whole run: started, and the app's server setting
 * pointed at it, before any class of the app is loaded. The server and this class stay outside the
 * sandbox, so that the tests see the same server.
 */
public class AppRunner extends RobolectricTestRunner {
	public static final String DATA = "stubs/server/data.txt";
	public static ApiServer server;

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		synchronized (AppRunner.class) {
			if (server == null) {
				try {
					server = ApiServer.start(0, DATA);
				} catch (Exception e) {
					throw new InitializationError(e);
				}
				System.setProperty("sxna.server", "http://127.0.0.1:" + server.port());
			}
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("apiserver.").doNotAcquireClass(AppRunner.class).build();
	}
}
