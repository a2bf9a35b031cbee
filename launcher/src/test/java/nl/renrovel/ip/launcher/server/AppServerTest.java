/*
 * Tests AppServer's lifecycle. A server over a temporary folder answers under its context path,
 * refuses a second start and stops serving after shutdown. A missing context, an out-of-range port
 * or a port already in use makes start throw IllegalStateException.
 */
package nl.renrovel.ip.launcher.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppServerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void servesTheContextUnderItsPathUntilShutdown() throws Exception {
		File context = folder.newFolder("webapp");
		FileWriter writer = new FileWriter(new File(context, "index.html"));
		writer.write("hello");
		writer.close();

		// Port 0 lets the system pick a free port, so the test does not clash with anything
		// already listening.
		AppServer server = new AppServer(0, context);
		server.setContextPath("/ipp");
		server.start();
		URL page = new URL(server.getURI() + "/index.html");
		try {
			// ApplicationHandler hands every path but its control URLs to the web application.
			assertEquals("hello", read(page));
			try {
				server.start();
				fail("second start");
			} catch (IllegalStateException expected) {
			}
		} finally {
			// shutdown sits in finally so that a failed assertion still releases the port.
			server.shutdown();
		}
		try {
			read(page);
			fail("still serving after shutdown");
		} catch (IOException expected) {
		}
	}

	@Test
	public void refusesAMissingContextOrAPortOutOfRange() throws Exception {
		File missing = new File(folder.getRoot(), "missing");
		assertRefused(new AppServer(0, missing));
		assertRefused(new AppServer(-1, folder.getRoot()));
		// 65537 lies above 65535, the largest TCP port.
		assertRefused(new AppServer(65537, folder.getRoot()));
	}

	@Test
	public void refusesAPortThatIsInUse() throws Exception {
		// The socket binds to the same local address the server uses, with a backlog of one, so
		// the server finds the port taken.
		ServerSocket taken = new ServerSocket(0, 1, InetAddress.getByName(AppServer.LOCALHOST));
		AppServer server = new AppServer(taken.getLocalPort(), folder.getRoot());
		try {
			assertRefused(server);
		} finally {
			server.shutdown();
			taken.close();
		}
	}

	private void assertRefused(AppServer server) {
		try {
			server.start();
			fail("started");
		} catch (IllegalStateException expected) {
		}
	}

	private String read(URL url) throws IOException {
		InputStream in = url.openStream();
		try {
			// The \A delimiter matches only at the start of input, so next returns the whole body
			// as one token.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
