/*
 * Catches two exact control paths before the web application sees them. /shutdown stops the
 * launcher through the shared Launcher instance. /open_browser opens the browser on this server
 * and answers 200 "OK", which is the reply a second launch's checkActiveInstance waits for. Every
 * other path goes to the wrapped handler, which AppServer.start sets to the WebAppContext.
 */
package nl.renrovel.ip.launcher.server;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nl.renrovel.ip.launcher.Launcher;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.HandlerWrapper;

public class ApplicationHandler extends HandlerWrapper {

	private final Log logger = LogFactory.getLog(ApplicationHandler.class);

	private static final String SHUTDOWN_URI = "/shutdown";

	private static final String SHOW_BROWSER_URI = "/open_browser";

	@Override
	public void handle(String path, Request request,
			HttpServletRequest servletRequest, HttpServletResponse servletResponse)
			throws IOException, ServletException {
		// Matching is exact, so a path such as "/shutdown/" falls through to the web application.
		if (path.equals(SHUTDOWN_URI)) {
			try {
				Launcher.getLauncher().shutdown();
			} catch (Exception e) {
				logger.warn(e);
			}
		} else if (path.equals(SHOW_BROWSER_URI)) {
			try {
				Launcher.getLauncher().showBrowser();

				servletResponse.setContentType("text/html");
				// If showBrowser throws, no 200 is written, so the calling launcher starts its own
				// server.
				servletResponse.setStatus(HttpServletResponse.SC_OK);
				servletResponse.getWriter().println("OK");
				request.setHandled(true);
			} catch (Exception e) {
				logger.warn(e);
			}
		} else {
			_handler.handle(path, request, servletRequest, servletResponse);
		}
	}
}
