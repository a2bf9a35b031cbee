/*
 * Puts an icon in the system tray with a popup menu of two items, "Start browser" and "Afsluiten",
 * whose listeners carry out the actions. Left clicks on the icon go to
 * LeftAsRightClickMouseListener. show() builds the icon from a classpath image and the current
 * tray text, so setTrayText must be called before show() to take effect. close() removes the icon
 * that show() stored. Where the system tray is unsupported, both methods do nothing.
 */
package nl.renrovel.ip.launcher.ui;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class LauncherGui {
    private String trayText = "Renrovel Publisher";
    private static final String DEFAULT_ICON = "/icon16.png";
    private static final String CUSTOM_ICON = "/tray.png";
    /**
     * Set by show() and removed by close().
     */
    private TrayIcon trayIcon;

    public void show() throws AWTException, IOException {
        if (SystemTray.isSupported()) {
            SystemTray tray = SystemTray.getSystemTray();

            // If neither image resource exists, the stream is null and ImageIO.read throws
            // IllegalArgumentException.
            InputStream iconStream = getIconStream();
            BufferedImage image = ImageIO.read(iconStream);
            iconStream.close();

            PopupMenu popup = createPopupMenu();

            trayIcon = new TrayIcon(image, trayText, popup);
            trayIcon.addMouseListener(new LeftAsRightClickMouseListener());
            tray.add(trayIcon);
        }
    }

    public void close() {
        if (SystemTray.isSupported()) {
            SystemTray tray = SystemTray.getSystemTray();
            tray.remove(trayIcon);
        }
    }

    /**
     * This only affects icons created by a later show().
     */
    public void setTrayText(String trayText) {
        this.trayText = trayText;
    }

    private PopupMenu createPopupMenu() {
        PopupMenu popup = new PopupMenu();

        MenuItem startBrowserItem = new MenuItem("Start browser");
        startBrowserItem.addActionListener(new ShowBrowserActionListener());

        MenuItem afsluitenItem = new MenuItem("Afsluiten");
        afsluitenItem.addActionListener(new ShutdownActionListener());

        popup.add(startBrowserItem);
        popup.add(afsluitenItem);

        return popup;
    }

    /**
     * A /tray.png on the classpath overrides the bundled /icon16.png.
     */
    private InputStream getIconStream() {
        InputStream stream = getClass().getResourceAsStream(CUSTOM_ICON);

        if (stream == null) {
            stream = getClass().getResourceAsStream(DEFAULT_ICON);
        }

        return stream;
    }
}
