package nl.renrovel.ip.launcher.server;

import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

import javax.swing.JOptionPane;

public class LauncherProperties extends Properties {

	/** Name of properties file to read. */
	private static final String FILENAME = "launcher.properties";

	/** Property determining the port used by last launch. */
	private static final String JETTY_USED_PORT = "jetty.port.used";

	/** Property determining the port to use. */
	private static final String JETTY_PORT = "jetty.port";

	/** Property determining the context to use. */
	private static final String JETTY_CONTEXT = "jetty.context";

	/** Property determining the text to show on the splash screen. */
	private static final String SPLASH_TEXT = "splash.text";

	/**
	 * Property determining the position of the text on the splash screen (x
	 * coordinate in pixels).
	 */
	private static final String SPLASH_TEXT_LEFT = "splash.text.x";

	/**
	 * Property determining the position of the text on the splash screen (y
	 * coordinate in pixels).
	 */
	private static final String SPLASH_TEXT_TOP = "splash.text.y";

	/** Property determining the context path. */
	private static final String CONTEXT_PATH = "jetty.context.path";
	
	/** Property determining the unique ID of the application. */
	private static final String UNIQUE_ID = "uid";

	/** Handle to own properties file. */
	private File self;

	private static final String DEFAULT_UID = "DEFAULT";

	/**
	 * Saves the port on which the jetty server is running.
	 */
	public void savePort(int port) throws IOException {
		try {
			put(JETTY_USED_PORT, String.valueOf(port));
			FileWriter writer = new FileWriter(self);
			store(writer, "Renrovel Publisher Configuration");
			writer.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Load the properties.
	 */
	public void load() throws IOException {

		checkUpdateDate();
		
		InputStream is = getClass().getClassLoader().getResourceAsStream(
				FILENAME);
		if (is == null) {
			throw new IllegalStateException("Could not load " + FILENAME);
		}

		load(is);
		is.close();

		String homeDir = System.getenv("USERPROFILE");
		File userData = new File(homeDir + "/" + ".ip" + "/" + getUID()
				+ "/" + FILENAME);

		if (userData.exists()) {
			is = new FileInputStream(userData);
			load(is);
			is.close();
		} else {
			File parent = userData.getParentFile();
			if (!parent.exists()) {
				if (!parent.mkdirs()) {
					throw new IllegalStateException(
							"Could not create directory for " + FILENAME
									+ "\nin " + parent.getAbsolutePath());
				}
			}
		}

		self = userData;
	}

	/**
	 * Shows a warning when the current date is past the expiry date of this version.
	 */
	private void checkUpdateDate()
	{
		Date nowDate = new Date();
		Date expDate = new Date(2024-1900,0,1);
		if(nowDate.after(expDate))
		{
			JOptionPane.showMessageDialog(null, "U werkt mogelijk met een verouderde versie van dit programma. ", "Mededeling", JOptionPane.WARNING_MESSAGE);
		}
	}
	
	private String getUID() {
		String uid = getProperty(UNIQUE_ID);
		if (uid == null) {
			throw new IllegalStateException("Unique ID not set.");
		}
		if (uid.equals(DEFAULT_UID)) {
			throw new IllegalStateException("Unique ID not unique.");
		}
		return uid;
	}

	/**
	 * Returns the context directory.
	 */
	public File getContext() {
		String context = getProperty(JETTY_CONTEXT);
		return new File(context);
	}

	/**
	 * Returns the port used by jetty
	 */
	public int getJettyPort() {
		String port = getProperty(JETTY_PORT);
		if (port == null) {
			throw new IllegalStateException(JETTY_PORT + " property not set!");
		}
		return Integer.parseInt(port);
	}

	/**
	 * Returns the port used by this launcher in last execution
	 * 
	 * @return The jetty port used when last run, or -1 if the property was not
	 *         found in the properties file
	 */
	public int getUsedPort() {
		String port = getProperty(JETTY_USED_PORT);
		int usedPort = -1;
		if (port != null && !port.equals("")) {
			usedPort = Integer.parseInt(port);
		}
		return usedPort;
	}

	/**
	 * Returns the text to show on the splash screen.
	 */
	public String getSplashText() {
		return getProperty(SPLASH_TEXT);
	}

	/**
	 * Returns the position of the text on the splash screen.
	 * 
	 * @return position of the text.
	 */
	public Point getSplashTextPoint() {
		int x = Integer.parseInt(getProperty(SPLASH_TEXT_LEFT));
		int y = Integer.parseInt(getProperty(SPLASH_TEXT_TOP));
		return new Point(x, y);
	}

	/**
	 * Context path.
	 * 
	 * @return context path (e.g. /ipp)
	 */
	public String getContextPath() {
		return getProperty(CONTEXT_PATH);
	}

	/**
	 * Remove own properties file.
	 */
	public void removeSelf() {
		if (self != null && self.exists()) {
			self.delete();
		}
	}

}
