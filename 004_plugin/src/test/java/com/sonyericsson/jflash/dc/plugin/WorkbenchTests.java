package com.sonyericsson.jflash.dc.plugin;

import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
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
    private static final Class<?>[] TESTS = {PluginStartTest.class, DescriptorEditingTest.class,
        com.sonyericsson.jflash.dc.plugin.editors.EditorSaveTest.class, GenerateTest.class,
        PermissionsTest.class};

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
        // A failure on the UI thread is kept here and rethrown on the calling thread, so JUnit
        // sees it as the test's failure.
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
        // readAndDispatch returns false once nothing is queued. Display.getCurrent() is null off
        // the UI thread, so this must run on it.
        while (Display.getCurrent().readAndDispatch()) {
            // next
        }
    }

    /**
     * Finds the first control of a class below a control, the control itself included.
     *
     * @param control where to look
     * @param type the class of the control
     * @param text the text of a button, or null
     * @return the control, or null
     */
    public static <T extends Control> T find(Control control, Class<T> type, String text) {
        // A text is only given with Button types, because the control is then cast to Button. '&'
        // is dropped so that the label "Add" matches "&Add".
        if (type.isInstance(control) && (text == null || text.equals(((Button) control).getText().replace("&", "")))) {
            return type.cast(control);
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                T found = find(child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What a user does in a dialog. */
    public interface DialogAnswer {
        void answer(Shell dialog);
    }

    /**
     * Answers the next dialog that opens (the newest visible shell beside the workbench window).
     *
     * @param answer what the user does in it
     */
    public static void onDialog(final DialogAnswer answer) {
        onDialog(null, answer);
    }

    /**
     * Answers the next dialog of a title that opens.
     *
     * @param title the title of the dialog, or null for any
     * @param answer what the user does in it
     */
    public static void onDialog(final String title, final DialogAnswer answer) {
        final Display display = Display.getCurrent();
        // The shells that already exist are noted now, so only a shell that opens later counts as
        // the dialog.
        final java.util.Set<Shell> before = new java.util.HashSet<Shell>(java.util.Arrays.asList(display.getShells()));
        // The timer fires inside the modal loop of the dialog that the following action opens.
        // This must therefore be called before that action, on the UI thread.
        display.timerExec(200, new Runnable() {
            public void run() {
                Shell dialog = null;
                for (Shell shell : display.getShells()) {
                    if (!before.contains(shell) && shell.isVisible()
                            && (title == null || title.equals(shell.getText()))) {
                        // The last new visible shell in the display's order wins.
                        dialog = shell;
                    }
                }
                if (dialog == null) {
                    // The check is retried every 100 ms with no limit, so a dialog that never
                    // opens leaves the test waiting.
                    display.timerExec(100, this);
                    return;
                }
                answer.answer(dialog);
            }
        });
    }

    /**
     * Presses a button of a dialog or a part.
     *
     * @param control where the button is
     * @param label its label
     */
    public static void press(Control control, String label) {
        find(control, Button.class, label).notifyListeners(SWT.Selection, new Event());
    }

    /**
     * Answers the next dialog that opens, as a user does: types the text into its first text
     * field, when there is one, and presses the button. The answers recorded tell what each
     * dialog showed: its title and whether the button could be pressed, else Cancel is.
     *
     * @param text the text to type, or null
     * @param button the label of the button
     * @param answers where to record what the dialog showed, or null
     */
    public static void answer(final String text, final String button, final java.util.List<String> answers) {
        onDialog(new DialogAnswer() {
            public void answer(Shell dialog) {
                if (text != null) {
                    find(dialog, Text.class, null).setText(text);
                }
                Button pressed = find(dialog, Button.class, button);
                if (answers != null) {
                    answers.add(dialog.getText() + ": " + pressed.isEnabled());
                }
                // A disabled button cannot be pressed, so Cancel closes the dialog instead. The
                // record then ends in "false".
                press(dialog, pressed.isEnabled() ? button : "Cancel");
            }
        });
    }

    /**
     * Answers the next message box of a title: records its message and presses OK.
     *
     * @param title Info or Error
     * @param messages where to record the message
     */
    public static void message(String title, final java.util.List<String> messages) {
        onDialog(title, new DialogAnswer() {
            public void answer(Shell dialog) {
                // Only direct children with text are read, so an empty label or a nested one is
                // not recorded.
                for (Control label : dialog.getChildren()) {
                    if (label instanceof org.eclipse.swt.widgets.Label
                            && !((org.eclipse.swt.widgets.Label) label).getText().isEmpty()) {
                        messages.add(((org.eclipse.swt.widgets.Label) label).getText());
                    }
                }
                press(dialog, "OK");
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    public void earlyStartup() {
        final String resultFile = System.getProperty("jflash.tests.result");
        // Without the property the workbench starts as usual and no tests run.
        if (resultFile == null) {
            return;
        }
        // a thread of its own: the early startup job must not hold the UI while the tests wait for it
        new Thread("jFlash in-workbench tests") {
            public void run() {
                runTests(resultFile);
            }
        }.start();
    }

    /**
     * Runs the tests and closes the workbench.
     *
     * @param resultFile where to write the result
     */
    static void runTests(String resultFile) {
        // This runs on the background thread. Each test reaches the UI thread through ui().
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
                // Editors close without saving so that no save prompt holds up the close.
                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
                PlatformUI.getWorkbench().close();
            }
        });
    }
}
