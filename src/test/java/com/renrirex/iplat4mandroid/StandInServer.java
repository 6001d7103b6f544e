/*
 * JUnit rule: before each test it starts an MbsServer and registers its address with Host; after
 * the test it stops the server and then the app's services.
 */
package com.renrirex.iplat4mandroid;

import com.renrirex.iplat4mandroid.stubs.MbsServer;

import org.junit.rules.ExternalResource;

/**
 * Starts the MBS stand-in for a test and points the app's server setting at it; afterwards stops
 * it and the services the app started.
 */
public class StandInServer extends ExternalResource {

	public MbsServer server;

	@Override
	protected void before() throws Exception {
		// Port 0 lets the system pick a free port; address() is what every URL in the tests is
		// built from.
		server = MbsServer.start(0);
		Host.useServer(server.address());
	}

	@Override
	protected void after() {
		server.stop();
		Host.stopServices();
	}
}
