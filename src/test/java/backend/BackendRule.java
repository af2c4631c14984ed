package backend;

import org.junit.rules.ExternalResource;

/** Starts the backend stand-in on its default port before each test and stops it after. */
public class BackendRule extends ExternalResource {

    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
