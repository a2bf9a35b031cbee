/*
 * Tests LauncherProperties' typed getters over text that read loads as ISO-8859-1 bytes, the
 * encoding Properties.load(InputStream) expects. Covered are the port, the context path and the
 * splash point, a missing port refused with IllegalStateException, and -1 for a used port that is
 * absent or empty.
 */
package nl.renrovel.ip.launcher.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * Reads with Properties.load(InputStream): LauncherProperties.load() shows the out-of-date notice
 * first.
 */
public class LauncherPropertiesTest {

	private LauncherProperties read(String text) throws IOException {
		LauncherProperties properties = new LauncherProperties();
		properties.load(new ByteArrayInputStream(text.getBytes("ISO-8859-1")));
		return properties;
	}

	@Test
	public void readsTheLauncherSettings() throws IOException {
		LauncherProperties properties = read("jetty.port=8080\njetty.context.path=/ipp\n"
				+ "splash.text.x=12\nsplash.text.y=34\n");
		assertEquals(8080, properties.getJettyPort());
		assertEquals("/ipp", properties.getContextPath());
		assertEquals(new Point(12, 34), properties.getSplashTextPoint());
	}

	@Test
	public void refusesAMissingPort() throws IOException {
		try {
			// jetty.context is not jetty.port, so the port counts as missing.
			read("jetty.context=webapp\n").getJettyPort();
			fail("no jetty.port");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void usedPortIsMinusOneWhenAbsentOrEmpty() throws IOException {
		assertEquals(-1, read("").getUsedPort());
		assertEquals(-1, read("jetty.port.used=\n").getUsedPort());
		assertEquals(51234, read("jetty.port.used=51234\n").getUsedPort());
	}
}
