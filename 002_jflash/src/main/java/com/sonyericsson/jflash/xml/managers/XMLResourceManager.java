/*
 * Keeps one shared set of XML state for the process: the parsed element tree, the descriptor file,
 * a mediator created with the instance, and the latest validation reports. Callers reach it
 * through getInstance and swap state through plain getters and setters, so each getter except
 * getMediator returns null until its setter has run.
 */
package com.sonyericsson.jflash.xml.managers;

import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.utils.DataMediator;
import com.sonyericsson.jflash.xml.validations.ValidationReport;

import java.io.File;
import java.util.List;

public class XMLResourceManager {

    private static XMLResourceManager instance = null;

    /*
     *  The XML file tree.
     */
    private IXMLElement rootElement;

    /*
     * Reference to the descriptor file
     */
    private File descriptorFile;

    private DataMediator mediator;

    private List<ValidationReport> validationReports = null;

    private XMLResourceManager() {
        rootElement = null;
        mediator = new DataMediator();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; every later call
     * returns that same object.
     */
    public static synchronized XMLResourceManager getInstance() {
        if (instance == null) {
            instance = new XMLResourceManager();
        }
        return instance;
    }

    public IXMLElement getTree() {
        return rootElement;
    }

    public void setTree(IXMLElement rootElement) {
        this.rootElement = rootElement;
    }

    public File getDescriptorFile() {
        return descriptorFile;
    }

    public void setDescriptorFile(File file) {
        this.descriptorFile = file;
    }

    public DataMediator getMediator() {
        return mediator;
    }

    public List<ValidationReport> getValidationReports() {
        return validationReports;
    }

    public void setValidationReports(List<ValidationReport> reports) {
        this.validationReports = reports;
    }
}
