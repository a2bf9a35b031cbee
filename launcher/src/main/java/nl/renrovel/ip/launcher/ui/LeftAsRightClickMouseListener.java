package nl.renrovel.ip.launcher.ui;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Laat de linker muis knop dezelfde actie doen als de rechter.
 */
public class LeftAsRightClickMouseListener extends MouseAdapter {

    @Override
    public void mouseClicked(MouseEvent e) {
        // A left click replays a right press and release at the pointer, so the tray popup opens
        // on either button.
        if (e.getButton() == MouseEvent.BUTTON1) {
            try {
                Robot robot = new Robot();
                robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
                robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
            } catch (AWTException ignored) {
                //Als er geen robot kan worden aangemaakt wordt het rechter-muisknop menu ook niet getoond
            }
        }
    }
}
