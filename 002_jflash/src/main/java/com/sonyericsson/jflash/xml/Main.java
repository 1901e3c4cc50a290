package com.sonyericsson.jflash.xml;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.writer.TestValuesXMLWriter;
import com.sonyericsson.jflash.xml.writer.XMLWriter;

import java.io.File;

public class Main {

    /**
     * Main entry point.
     * 
     * @param args
     *            command line arguments
     */
    public static void main(final String[] args) {
        if (args.length != 2) {
            printUsageAndExit();
        }
        try {
            // Input XML file handle
            File in = new File(args[0]);
            // Create the output XML file handle
            File out = new File(args[1]);
            // Create the XMLHandler
            XMLHandler handler = new XMLHandler();
            // Parse the file
            IXMLElement root = handler.parse(in);
            // Write out the output file
            XMLWriter writer = new XMLWriter();
            IXMLElement element = writer.writeToFile(root, out);
            // create the test values xml file
            TestValuesXMLWriter xmlWriter = new TestValuesXMLWriter();
            if (element != null) {
                xmlWriter.writeToFile(element, out);
            }

        } catch (Exception ex) {
            Logger.getLogger().error("Error occured", ex);
        }
    }

    /**
     * Exit the application.
     */
    private static void printUsageAndExit() {
        System.exit(0);
    }

}
