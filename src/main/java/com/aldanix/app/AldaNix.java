/*
 * Shows the loading canvas on start, then a background thread waits eight seconds, asks the
 * platform to open a web page and ends the MIDlet.
 */
package com.aldanix.app;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class AldaNix extends MIDlet {

    LoadingBarCanvas canvas = new LoadingBarCanvas();

    public void startApp() {
        Display.getDisplay(this).setCurrent(canvas);
        // The wait runs on its own thread so startApp returns at once and the canvas stays
        // visible.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(8000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                try {
                    platformRequest("http://app-vendor.example/");
                } catch (ConnectionNotFoundException ex) {
                    ex.printStackTrace();
                }
                // Runs even if the request failed, so the app always exits after the wait.
                notifyDestroyed();
            }
        }.start();
    }
    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

}
