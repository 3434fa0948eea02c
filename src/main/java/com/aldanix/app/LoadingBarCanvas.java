package com.aldanix.app;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingBarCanvas extends Canvas {

    private int current = 0;
    private int width;
    private int height;
    private int factor;

    private Timer timer = new Timer();

    //constructor
    public LoadingBarCanvas() {
        // Set before reading the size so width and height are the full-screen values.
        setFullScreenMode(true);
        height = getHeight();
        width = getWidth();
        // la barra avanza di un settimo della larghezza dello schermo per passo
        factor = width / 7;

        repaint();

        // fine delle definizioni - l'avanzamento inizia dopo una pausa di 2 secondi
        // e procede ad intervalli regolari di 2 secondi
        timer.schedule(new DrawTask(this), 2000, 2000);
    }
    Image icon;

    protected void paint(Graphics g) {

        try {
            icon = Image.createImage("/icon.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        //disegna l'icona al centro dello schermo
        g.drawImage(icon, getWidth() / 2,
                getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        // A current of 0 draws nothing, so after a reset the bar is blank for one step.
        g.setColor(255, 10, 0);
        // disegna la barra con larghezza pari a current
        g.fillRect(25,
                (height / 2) + 82, current, 2);

        //disegna la scritta "Loading"
        g.drawString("Loading...",
                100, (height / 2) + 109, Graphics.BOTTOM | Graphics.HCENTER);
    }

    private static class DrawTask extends TimerTask {

        private final LoadingBarCanvas canvas;

        private DrawTask(LoadingBarCanvas canvas) {
            this.canvas = canvas;
        }

        public void run() {
            // avanza di un passo rispetto al livello corrente
            canvas.current += canvas.factor;

            // se la barra ha raggiunto la fine, la riavvio da capo, altrimenti
            // mi limito a ridisegnarla
            if (canvas.current > (canvas.width - 50)) {
                // The bar starts at x 25, so the width minus 50 cap keeps a 25 pixel margin each
                // side. With width 240, factor is 34: 170 still fits under 190, then 204 resets to
                // 0.
                canvas.current = 0;
                canvas.repaint();
            } else {
                canvas.repaint();
            }
        }
    }
}
