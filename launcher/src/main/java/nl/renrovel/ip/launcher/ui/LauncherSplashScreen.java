/*
 * Draws a status line on the JVM's startup splash screen and closes that screen. When no splash
 * screen is present, both methods do nothing. Set the text, and optionally its position, before
 * update(), because drawString rejects a null text.
 */
package nl.renrovel.ip.launcher.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.SplashScreen;

public class LauncherSplashScreen {
    private String text;
    /**
     * This is the start of the text's baseline, in splash image pixels.
     */
    private int x = 20, y = 20;

    public void update() {
        SplashScreen splashScreen = SplashScreen.getSplashScreen();

        if (splashScreen != null) {
            Graphics2D graphics = splashScreen.createGraphics();

            graphics.setComposite(AlphaComposite.Clear);
            graphics.setPaintMode();
            graphics.setColor(Color.BLACK);
            graphics.setFont(new Font("Sans", Font.PLAIN, 12));
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics.drawString(text, x, y);
            graphics.dispose();
            // Without this call, the drawn text never appears on screen.
            splashScreen.update();
        }
    }

    public void close() {
        SplashScreen splashScreen = SplashScreen.getSplashScreen();

        if (splashScreen != null) {
            splashScreen.close();
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextPoint(Point p) {
        x = p.x;
        y = p.y;
    }
}
