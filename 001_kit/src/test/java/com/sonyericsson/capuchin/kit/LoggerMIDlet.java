/*
 * Starts a worker thread that logs one ERROR entry to a form logger on the MIDlet's display and
 * waits until a form is current. It then records the text of that form's second item for KitTest
 * and saves the log, and only then releases the SHOWN latch that KitTest awaits.
 */
package com.sonyericsson.capuchin.kit;

import com.sonyericsson.capuchin.kit.logger.Factory;
import com.sonyericsson.capuchin.kit.logger.Logger;

import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

/**
 * Test helper: a MIDlet that logs to a FormLogger on its display and saves the log.
 */
public class LoggerMIDlet extends MIDlet {

    static final CountDownLatch SHOWN = new CountDownLatch(1);
    /**
     * Written by the worker thread and read by the test thread once the latch is released.
     */
    static volatile String shownEntry;

    protected void startApp() {
        final Display display = Display.getDisplay(this);
        new Thread() {
            public void run() {
                Logger logger = Factory.getFormLogger(display);
                logger.addLog(Logger.ERROR, "form entry");
                try {
                    // Polls every 50 ms until the form is current. An interrupt returns without
                    // counting down, so the test's 30 s wait fails.
                    while (display.getCurrent() == null) {
                        Thread.sleep(50);
                    }
                    shownEntry = ((StringItem) ((Form) display.getCurrent()).get(1)).getText();
                } catch (InterruptedException e) {
                    return;
                }
                logger.saveLog();
                SHOWN.countDown();
            }
        }.start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
