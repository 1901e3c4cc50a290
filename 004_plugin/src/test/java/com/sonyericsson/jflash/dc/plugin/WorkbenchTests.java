package com.sonyericsson.jflash.dc.plugin;

import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Test helper: runs the JUnit tests inside the workbench once it is up, when the system
 * property jflash.tests.result names the file for the result; prints "N passed, N failed",
 * writes it to that file and closes the workbench.
 */
public class WorkbenchTests implements IStartup {

    /** The test classes, in their order. */
    private static final Class<?>[] TESTS = {PluginStartTest.class};

    /** Code that runs in the UI thread and may fail. */
    public interface UIRunnable {
        void run() throws Exception;
    }

    /**
     * Runs code in the UI thread and waits for it, rethrowing its failure.
     *
     * @param code the code
     * @throws Exception the failure of the code
     */
    public static void ui(final UIRunnable code) throws Exception {
        final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        Display.getDefault().syncExec(new Runnable() {
            public void run() {
                try {
                    code.run();
                } catch (Throwable e) {
                    failure.set(e);
                }
            }
        });
        if (failure.get() instanceof Exception) {
            throw (Exception) failure.get();
        } else if (failure.get() != null) {
            throw (Error) failure.get();
        }
    }

    /**
     * Lets the UI thread run the work that waits for it, as it does between two steps of a user.
     */
    public static void flush() {
        while (Display.getCurrent().readAndDispatch()) {
            // next
        }
    }

    /**
     * {@inheritDoc}
     */
    public void earlyStartup() {
        String resultFile = System.getProperty("jflash.tests.result");
        if (resultFile == null) {
            return;
        }
        Result result = JUnitCore.runClasses(TESTS);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED " + failure.getTestHeader() + "\n" + failure.getTrace());
        }
        int failed = result.getFailureCount();
        String summary = (result.getRunCount() - failed) + " passed, " + failed + " failed";
        System.out.println(summary);
        try {
            FileWriter writer = new FileWriter(resultFile);
            writer.write(summary + "\n");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
            public void run() {
                PlatformUI.getWorkbench().close();
            }
        });
    }
}
