package backend;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Starts the backend stand-in once for the whole test run, on a free port, and points the app's
 * server address (the system property ShowScheduler reads) at it.
 */
public class TestBackend extends RunListener {

	private BackendServer server;

	@Override
	public void testRunStarted(Description description) throws Exception {
		server = BackendServer.start(0);
		System.setProperty("passion.server", server.baseUrl());
	}

	@Override
	public void testRunFinished(Result result) {
		if (server != null) server.stop();
	}
}
