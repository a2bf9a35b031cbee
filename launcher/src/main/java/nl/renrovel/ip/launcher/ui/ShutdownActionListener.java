/*
 * Tray menu action that asks the shared launcher to shut down. Any exception from the shutdown is
 * logged as a warning instead of reaching the event thread.
 */
package nl.renrovel.ip.launcher.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import nl.renrovel.ip.launcher.Launcher;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Shuts the launcher down ("Afsluiten" in the tray menu).
 */
public class ShutdownActionListener implements ActionListener {
    private final Log logger = LogFactory.getLog(ShutdownActionListener.class);

    public void actionPerformed(ActionEvent e) {
        try {
            Launcher.getLauncher().shutdown();
        } catch (Exception ex) {
            logger.warn(ex);
        }
    }
}
