/*
 * Starts a local web application and opens it in the browser, or hands the work to an instance
 * that is already running. main loads the properties and shows the splash screen, then calls the
 * port saved by the previous run. Only when nothing answers there with 200 does start build the
 * tray GUI, find the context directory, run AppServer and save the port it actually bound. The
 * single static instance is shared through getLauncher, so ApplicationHandler can call showBrowser
 * and shutdown from request threads. On any exception, main shows the message in a dialog and
 * calls shutdown.
 */
package nl.renrovel.ip.launcher;

import java.awt.AWTException;
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;

import javax.servlet.http.HttpServletResponse;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import nl.renrovel.ip.launcher.server.AppServer;
import nl.renrovel.ip.launcher.server.LauncherProperties;
import nl.renrovel.ip.launcher.ui.LauncherGui;
import nl.renrovel.ip.launcher.ui.LauncherSplashScreen;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpMethodRetryHandler;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Launcher {
	private static final Log logger = LogFactory.getLog(Launcher.class);

	private final LauncherProperties properties = new LauncherProperties();

	private AppServer server;

	private static final Launcher launcher = new Launcher();

	private LauncherGui gui;

	private HttpMethodRetryHandler retryHandler;

	private static LauncherSplashScreen splashScreen;

	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

			// Must run first, because createSplashScreen, checkActiveInstance and start all read
			// the loaded properties.
			launcher.readProperties();

			splashScreen = launcher.createSplashScreen();
			splashScreen.update();

			// When a previous instance answers, it opens the browser itself and no second server
			// is started here.
			boolean started = launcher.checkActiveInstance();
			if (!started) {
				launcher.start();
			}
		} catch (Exception e) {
			logger.error(e);
			JOptionPane.showMessageDialog(null, e.getMessage(),
					e.getClass().getName(), JOptionPane.ERROR_MESSAGE);

			// Cleans up whatever was created before the failure; its own exceptions are ignored so
			// the first error stays the one reported.
			try {
				launcher.shutdown();
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Asks an already running instance to open the browser.
	 * 
	 * @return true if a running instance answered
	 */
	private boolean checkActiveInstance() {
		boolean started = false;

		int port = properties.getUsedPort();

		// getUsedPort gives -1 when no port was saved, for example on the first launch, so no
		// request is made and started stays false.
		if(port != -1) {
			HttpClient client = new HttpClient();
			HttpMethod method = new GetMethod("http://" + AppServer.LOCALHOST + ":" + port
					+ "/open_browser");
			// The handler never retries, so a saved port with nothing listening fails after one
			// attempt instead of delaying startup.
			method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
					getRetryHandler());

			int code;
			try {
				code = client.executeMethod(method);
				// Only 200 counts; any other status, or an IOException such as a refused
				// connection, leaves started false.
				if(code == HttpServletResponse.SC_OK) {
					started = true;
				}
			} catch (IOException e) {
				logger.warn(e);
			} finally {
				method.releaseConnection();
			}
		}
		return started;
	}

	private HttpMethodRetryHandler getRetryHandler() {
		// Created on first use and reused for later requests.
		if (retryHandler == null) {
			retryHandler = new HttpMethodRetryHandler() {

				public boolean retryMethod(HttpMethod method, IOException exception,
						int executionCount) {
					return false;
				}
			};
		}
		return retryHandler;
	}

	public void start() throws IOException, URISyntaxException, AWTException {
		gui = new LauncherGui();
		gui.setTrayText(properties.getSplashText());
		gui.show();

		// The configured port may be 0, in which case AppServer binds any free port; that is why
		// start saves getPort rather than this value.
		int port = properties.getJettyPort();
		String contextPath = properties.getContextPath();

		File context = getContext();
		server = new AppServer(port, context);
		// Without a configured path, AppServer keeps its default "/".
		if (contextPath != null) {
			server.setContextPath(contextPath);
		}
		
		Date nowDate = new Date();
		Date expDate = new Date(2024-1900,0,1);
		System.out.println("timestamp: "+expDate.getTime());
		// expDate is 1 January 2024, because the deprecated constructor takes the year minus 1900
		// and a zero-based month; from that moment on, the else branch runs instead.
		if(nowDate.before(expDate))
		{
			server.start();
			splashScreen.close();
	
			showBrowser();
	
			// Saved after the server has started, so the next launch reaches this instance on the
			// port that was really bound.
			properties.savePort(server.getPort());
		}
		else
		{
			showBrowserGatewayWebsite();
			System.exit(0);
		}
	}

	public File getContext() throws URISyntaxException {
		File context = properties.getContext();
		// The configured path is first tried as given (absolute or relative to the working
		// directory), then relative to the launcher's own folder; e.g. "webapp" becomes
		// <appdir>/webapp.
		if (!context.isDirectory()) {
			context = new File(getApplicationPath(), context.getPath());
			if (!context.isDirectory()) {
				throw new IllegalArgumentException("Context not found: "
						+ context.getPath());
			}
		}
		return context;
	}

	public void showBrowser() throws IOException, URISyntaxException {
		Desktop.getDesktop().browse(server.getURI());
	}

	public void showBrowserGatewayWebsite() throws IOException, URISyntaxException {
		Desktop.getDesktop().browse(new URI("https://www.publisher.example"));
	}
	
	
	private LauncherSplashScreen createSplashScreen() {
		if (properties == null) {
			throw new IllegalStateException("Properties have not been read!");
		}

		LauncherSplashScreen splash = new LauncherSplashScreen();
		splash.setText(properties.getSplashText());
		splash.setTextPoint(properties.getSplashTextPoint());

		return splash;
	}

	public void readProperties() throws IOException, URISyntaxException {
		properties.load();
	}

	public AppServer getServer() {
		return server;
	}

	public static Launcher getLauncher() {
		return launcher;
	}

	public void shutdown() throws Exception {
		if(properties != null) {
			properties.removeSelf();
		}
		if(gui != null) {
			gui.close();
		}
		
		AppServer server = getServer();
		if (server != null) {
			server.shutdown();
		}
	}
	
	private String getApplicationPath() throws URISyntaxException {
	    String path = Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
	    // A jar or exe location is a file, so its parent folder is used; a classes directory is
	    // returned as it is.
	    if(path.endsWith(".jar") || path.endsWith(".exe")) {
	    	path = new File(path).getParent(); 
	    }
	    return path;
	}
}
