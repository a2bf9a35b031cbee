package nl.renrovel.ip.launcher.server;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.bio.SocketConnector;
import org.eclipse.jetty.server.handler.HandlerWrapper;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Embedded Jetty server serving a web application context on localhost. The
 * Jetty Server is created when the server is started.
 */
public class AppServer {

	private static final Log logger = LogFactory.getLog(AppServer.class);

	public static final String LOCALHOST = "127.0.0.1";

	private static final int GRACEFUL_SHUTDOWN_TIMEOUT = 3000;

	private Connector connector;

	private File context;

	private Server server;

	private int port;

	private boolean started;

	private String contextPath = "/";

	/**
	 * Creates a new jetty server.
	 * 
	 * @param port
	 *            port to run the server on. Zero means any available port.
	 * @param context
	 *            directory containing the context.
	 */
	public AppServer(int port, File context) {
		this.port = port;
		this.context = context;
	}

	/**
	 * Starts the server using the context. If the server is already started, or
	 * does not start, an IllegalStateException is thrown.
	 */
	public synchronized void start() {
		checkState();
		if (started) {
			throw new IllegalStateException("server is already started");
		}

		server = new Server();
		server.addConnector(getConnector());

		WebAppContext webapp = new WebAppContext(context.getAbsolutePath(),
				contextPath);

		HandlerWrapper appHandler = new ApplicationHandler();
		appHandler.setHandler(webapp);

		server.setHandler(appHandler);

		try {
			server.setStopAtShutdown(true);
			server.setGracefulShutdown(GRACEFUL_SHUTDOWN_TIMEOUT);
			server.start();
		} catch (Exception e) {
			logger.error(e);
			throw new IllegalStateException("server could not be started", e);
		}

		started = true;
	}

	private Connector getConnector() {
		if (connector == null) {

			connector = new SocketConnector();
			connector.setPort(port);
			connector.setHost(LOCALHOST);
		}
		return connector;
	}

	private void checkState() {
		if (port < 0 || port > 65536) {
			throw new IllegalStateException(
					"port has to be between 0 and 65536, but is " + port);
		}
		if (!context.exists()) {
			throw new IllegalStateException("context does not exist, set to "
					+ context);
		}
	}

	/**
	 * Returns the port which the server is running on.
	 * 
	 * Server must be started.
	 */
	public int getPort() {
		return connector.getLocalPort();
	}

	/**
	 * Stop the server.
	 */
	public void shutdown() throws Exception {
		server.stop();
		server.destroy();
	}

	public URI getURI() throws URISyntaxException {
		return new URI("http://" + LOCALHOST + ":" + this.getPort()
				+ this.contextPath);
	}

	/**
	 * @param contextPath
	 *            context path (e.g. /ipp)
	 */
	public void setContextPath(String contextPath) {
		this.contextPath = contextPath;		
	}
}
