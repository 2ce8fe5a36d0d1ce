package com.king.greengo;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * android-all holds an old fork of org.apache.http; the app is built against httpclient 4.5, so those
 * classes are left to the test class path. The server starts here, before any sandbox loads
 * SysConstant, which reads its host once.
 */
public class SandboxConfigurer extends AndroidConfigurer {

	public SandboxConfigurer(ShadowProviders shadowProviders) {
		super(shadowProviders);
	}

	@Override
	public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
		super.configure(builder, interceptors);
		builder.doNotAcquirePackage("org.apache.http.");
		try {
			TestServer.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
