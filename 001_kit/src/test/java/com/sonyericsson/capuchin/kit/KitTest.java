/*
 * Drives the kit the way generated extension code does: registering event sources through the
 * shared ToolFactory instance with a caller-supplied IEventManager, sending an exception event,
 * finding an object chooser, invoking methods by name, serialising a DataType, and logging to the
 * console and to a form in a headless emulator. register() installs a fresh RecordingEventManager,
 * so a test that checks sent events calls it first. The form logger test starts LoggerMIDlet in
 * the emulator, waits on that MIDlet's latch, then polls the emulator's file system for the saved
 * log.
 */
package com.sonyericsson.capuchin.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sonyericsson.capuchin.kit.datatypes.Attribute;
import com.sonyericsson.capuchin.kit.datatypes.DataType;
import com.sonyericsson.capuchin.kit.datatypes.IEventManager;
import com.sonyericsson.capuchin.kit.datatypes.IObjectChooser;
import com.sonyericsson.capuchin.kit.datatypes.ToolFactory;
import com.sonyericsson.capuchin.kit.javaexceptions.JavaExceptionsHandler;
import com.sonyericsson.capuchin.kit.javaexceptions.datatypes.JavaExceptionsHandlerDataTypes;
import com.sonyericsson.capuchin.kit.javaexceptions.datatypes.JavaExceptionsHandlerReflection;
import com.sonyericsson.capuchin.kit.logger.Factory;
import com.sonyericsson.capuchin.kit.logger.Logger;
import com.sonyericsson.capuchin.kit.reflection.IllegalMethodNameException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.app.Headless;

/**
 * The jobs of the kit, as generated extension code calls them.
 */
public class KitTest {

    /**
     * Fully qualified name of the event source class. It is passed as a source to register, used
     * as the object chooser key, and expected back as the listener URL of the registration.
     */
    private static final String HANDLER = "com.sonyericsson.capuchin.kit.javaexceptions.JavaExceptionsHandler";

    /** An event manager of the caller's own that records what the kit tells it. */
    static class RecordingEventManager implements IEventManager {
        /**
         * One entry per addRegisteringMethod call, holding its five arguments in call order so
         * tests can check them by index.
         */
        final List<Object[]> registered = new ArrayList<Object[]>();
        /**
         * Each event vector passed to sendEvent, kept as received.
         */
        final List<Vector> sent = new ArrayList<Vector>();

        public void addRegisteringMethod(String eventName, String lURL, Class lInterface, String addMethodName,
                String removeMethodName) {
            registered.add(new Object[] {eventName, lURL, lInterface, addMethodName, removeMethodName});
        }

        public void sendEvent(Vector v) {
            sent.add(v);
        }

        public void registerEvent(String eventName) {
        }

        public void unRegisterEvent(String eventName) {
        }

        public void unregisterAllEvents() {
        }
    }

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    /**
     * Registers HANDLER with a new manager. The kit gets the manager as the first element of the
     * parameter vector and the source class names as a separate vector, and is expected to call
     * addRegisteringMethod back on that manager.
     */
    private static RecordingEventManager register() throws Exception {
        RecordingEventManager manager = new RecordingEventManager();
        Vector params = new Vector();
        params.addElement(manager);
        Vector sources = new Vector();
        sources.addElement(HANDLER);
        ToolFactory.getInstance().registerAllEventSources(params, sources);
        return manager;
    }

    @Test
    public void registersEventSourcesThroughTheirDataTypes() throws Exception {
        RecordingEventManager manager = register();
        assertEquals(1, manager.registered.size());
        Object[] call = manager.registered.get(0);
        assertEquals("ExceptionRaised", call[0]);
        assertEquals(HANDLER, call[1]);
        assertSame(JavaExceptionsHandler.class, call[2]);
        assertEquals("addExceptionRaisedListener", call[3]);
        assertEquals("removeExceptionRaisedListener", call[4]);
        try {
            // A null source vector must be refused with IllegalArgumentException, even when the
            // parameter vector is empty.
            ToolFactory.getInstance().registerAllEventSources(new Vector(), null);
            fail("null event sources accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void sendsExceptionEventToTheRegisteredManager() throws Exception {
        RecordingEventManager manager = register();
        // sendExceptionMessage is static and takes no manager, so the event can only reach the
        // manager installed by register() just above. Exactly one recorded event shows that
        // nothing sent earlier reached this fresh manager.
        JavaExceptionsHandler.sendExceptionMessage("disk full");
        assertEquals(1, manager.sent.size());
        // Element 0 carries the event name with a true_ prefix, and element 1 carries the message.
        assertEquals("true_ExceptionRaised", manager.sent.get(0).elementAt(0));
        assertEquals("disk full", manager.sent.get(0).elementAt(1));
    }

    @Test
    public void findsObjectChooserByClassName() throws Exception {
        IObjectChooser chooser = ToolFactory.getObjectChooser(HANDLER);
        assertTrue(chooser instanceof JavaExceptionsHandlerDataTypes);
        try {
            // The chooser knows only the types of its own class, so an unknown name throws
            // ClassNotFoundException rather than returning null.
            chooser.forName("Unknown", new Vector());
            fail("unknown type accepted");
        } catch (ClassNotFoundException expected) {
        }
        try {
            ToolFactory.getObjectChooser(null);
            fail("null class name accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void invokesRegisteredMethodsByName() {
        JavaExceptionsHandlerReflection reflection = new JavaExceptionsHandlerReflection();
        // initAddExceptionRaisedListener is in the reflection table and returns null.
        // sendExceptionMessage exists on JavaExceptionsHandler but is not registered, so invoking
        // it by name must fail with the message checked below.
        assertNull(reflection.invoke("initAddExceptionRaisedListener", null, new Object[0]));
        try {
            reflection.invoke("sendExceptionMessage", null, new Object[0]);
            fail("unregistered method invoked");
        } catch (IllegalMethodNameException expected) {
            assertEquals("Method sendExceptionMessage has not been registered.", expected.getMessage());
        }
    }

    @Test
    public void serialisesDataTypeValuesWithSeparators() {
        DataType point = new DataType() {
            public void buildAttributesArray() {
                // Clears the inherited vector first, so the three attributes appear once however
                // often this is called.
                attributes.removeAllElements();
                attributes.addElement(new Attribute("x", new Integer(3)));
                attributes.addElement(new Attribute("label", null));
                attributes.addElement(new Attribute("y", "4"));
            }

            public DataType newInstance() {
                return null;
            }

            public String getClassName() {
                return "Point";
            }
        };
        // Values are joined by ATTRIBUTE_SEPARATOR with no names and no trailing separator, and
        // the null label becomes NULL_VALUE_MARKER. The result reads 3, separator, marker,
        // separator, 4.
        assertEquals("3\u2660\u2665\u26604", point.toString());
    }

    @Test
    public void consoleLoggerPrintsOnlyUpToItsPriority() {
        // System.out is swapped for a buffer and restored in finally, so a failing logger call
        // cannot leave later tests writing into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Logger logger = Factory.getConsoleLogger();
            // With the threshold at WARNING, INFO (printed as priority 0) must be printed and
            // ERROR must be filtered out. ERROR prints as priority 2 in the form logger test.
            logger.setPrioToShow(Logger.WARNING);
            logger.addLog(Logger.INFO, "shown info");
            logger.addLog(Logger.ERROR, "hidden error");
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("Priority:0 shown info"));
        assertTrue(!printed.toString().contains("hidden error"));
    }

    @Test
    public void formLoggerShowsEntriesOnTheDeviceAndSavesThemToItsFileSystem() throws Exception {
        File home = temporaryFolder.newFolder();
        // user.home points into the temporary folder, so the emulator's file system, and with it
        // the saved log, lands under home/.microemulator/filesystem/c.
        System.setProperty("java.awt.headless", "true");
        System.setProperty("user.home", home.getPath());
        // --usesystemclassloader lets the MIDlet share its static latch and field with this test.
        // The file system implementation is what gives saveLog somewhere to write.
        Headless.main(new String[] {"--usesystemclassloader", "--impl", "org.microemu.cldc.file.FileSystem",
            LoggerMIDlet.class.getName()});
        assertTrue(LoggerMIDlet.SHOWN.await(30, TimeUnit.SECONDS));
        assertTrue(LoggerMIDlet.shownEntry, LoggerMIDlet.shownEntry.endsWith("Priority: 2 form entry"));
        File root = new File(home, ".microemulator/filesystem/c");
        String saved = "";
        // The file may appear or fill after the latch is released, so the folder is polled up to
        // 100 times at 100 ms, about 10 s. Polling stops once the folder holds exactly one .txt
        // file that contains the entry.
        for (int i = 0; i < 100 && !saved.contains("Priority: 2 form entry"); i++) {
            Thread.sleep(100);
            File[] files = root.listFiles();
            if (files != null && files.length == 1 && files[0].getName().endsWith(".txt")) {
                saved = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
            }
        }
        assertTrue(saved, saved.contains("Priority: 2 form entry"));
    }
}
