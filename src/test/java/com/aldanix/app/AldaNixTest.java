/*
 * Runs the AldaNix MIDlet in a headless MicroEmulator on a background thread and checks its
 * screens against times measured from when its loading canvas first becomes current. startMIDlet
 * records that moment in shown, and at sleeps until a given offset from it. barWidth measures the
 * red bar by painting a canvas offscreen, and url is filled from the emulator's log.
 */
package com.aldanix.app;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.log.Logger;

// Runs AldaNix once in headless MicroEmulator; the tests follow its 8 s in name order.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AldaNixTest {

    /**
     * Marker searched for in each log message; the text after it is taken as the requested URL.
     */
    static final String ASKED = "following URL: ";
    /**
     * Written by the log appender and polled by the test thread, so it is volatile.
     */
    static volatile String url;
    static Thread host;
    static long shown;
    static LoadingBarCanvas own;

    @BeforeClass
    public static void startMIDlet() throws Exception {
        Logger.addAppender(e -> {
            int i = e.getMessage().indexOf(ASKED);
            if (i >= 0) url = e.getMessage().substring(i + ASKED.length());
        });
        host = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", AldaNix.class.getName()}));
        host.start();
        // Polls at most 250 times, 20 ms apart (about 5 s); if the canvas never appears, the loop
        // ends and shown is still set.
        for (int i = 0; i < 250 && !(current() instanceof LoadingBarCanvas); i++) Thread.sleep(20);
        shown = System.currentTimeMillis();
        own = new LoadingBarCanvas();
        // painted once while AldaNix is current: the host finds /icon.png only then, and the canvas keeps it
        barWidth(own);
    }

    // not Display.getDisplay: racing startApp's call, it can make the MIDlet a second Display
    static Displayable current() {
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        DisplayAccess access = midlet == null ? null : MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        return access == null ? null : access.getDisplay().getCurrent();
    }

    static int barWidth(LoadingBarCanvas canvas) {
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(image.getGraphics());
        int[] row = new int[canvas.getWidth()];
        // Samples the single row 82 pixels below the vertical centre, e.g. y = 242 on a 320-high
        // canvas.
        image.getRGB(row, 0, row.length, 0, canvas.getHeight() / 2 + 82, row.length, 1);
        int red = 0;
        // Masks off alpha so only pixels with exactly this RGB value count.
        for (int pixel : row) if ((pixel & 0xFFFFFF) == 0xFF0A00) red++;
        return red;
    }

    static void at(long millis) throws InterruptedException {
        // Clamped at zero because Thread.sleep rejects a negative time once the offset has passed.
        Thread.sleep(Math.max(0, shown + millis - System.currentTimeMillis()));
    }

    @Test
    public void barStepsOnTheLoadingScreen() throws Exception {
        at(3000);
        assertFalse(host.isAlive());
        Displayable canvas = current();
        assertTrue(canvas instanceof LoadingBarCanvas);
        // A 240-wide screen expects 34 red pixels, since integer division drops the remainder.
        assertEquals(canvas.getWidth() / 7, barWidth((LoadingBarCanvas) canvas));
    }

    @Test
    public void handsOffToTheVendorAndEnds() throws Exception {
        at(9000);
        // Waits up to a further 5 s for the appender to capture the URL.
        for (int i = 0; url == null && i < 100; i++) Thread.sleep(50);
        assertEquals("http://app-vendor.example/", url);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof AldaNix);
    }

    @Test
    public void restartsTheBarOncePastWidthLess50() throws Exception {
        at(11000);
        // For width 240 this expects 170 pixels (5 × 34) at 11 s, then an empty bar at 13 s.
        assertEquals(5 * (own.getWidth() / 7), barWidth(own));
        at(13000);
        assertEquals(0, barWidth(own));
    }
}
