package nl.renrovel.ip.launcher.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import nl.renrovel.ip.launcher.Launcher;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Opens the browser on the running application ("Start browser" in the tray menu).
 */
public class ShowBrowserActionListener implements ActionListener {
    private final Log logger = LogFactory.getLog(ShowBrowserActionListener.class);

    public void actionPerformed(ActionEvent e) {
        try {
            Launcher.getLauncher().showBrowser();
        } catch (Exception ex) {
            logger.warn(ex);
        }
    }
}
