/*
 * Builds the form for the project node: name, version and package fields, each with its own length
 * cap, a description box and the attribute buttons. The version field accepts typed digits only.
 * When an action event carries a change history, updateEditor copies any new "version" value into
 * that field and then restores the dirty flag, so the copy does not count as an edit.
 */
package com.sonyericsson.jflash.dc.plugin.editors;

import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.plugin.utils.Utils;
import com.sonyericsson.jflash.xml.commands.ElementChangeHistory;
import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IAttribute;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * This class defines details for "Project" editor.
 */
public class ProjectEditor extends AbstractEditorPart {

    /**
     * Length caps for the package, project name and version fields, applied through setTextLimit
     * below.
     */
    private final Integer PACKAGE_NAME_LIMIT_LENGTH = 50;
    private final Integer PROJECT_NAME_LIMIT_LENGTH = 20;
    private final Integer PROJECT_VERSION_LIMIT_LENGTH = 9;

    private static final String SECTION1_ID = "section1";

    @Override
    public void createPartControl(Composite parent) {

        IDataObject data = ((GenericEditorInput) getEditorInput()).getDataObject();
        // The current data object is replaced only when the input supplies one.
        if (data != null) {
            super.setDataObject(data);
        }

        init(parent, Utils.getResourceString("editor.project.header.title"));

        String sectionTitle = Utils.getResourceString("editor.project.section.title");
        addSection(SECTION1_ID, sectionTitle, 384);

        Text projectText = addSectionText(SECTION1_ID, "project_name",
                Utils.getResourceString("project_name"), SWT.BORDER);
        projectText.setTextLimit(PROJECT_NAME_LIMIT_LENGTH);
        Text versionText = addSectionText(SECTION1_ID, "version",
                Utils.getResourceString("version"), SWT.BORDER);
        versionText.setTextLimit(PROJECT_VERSION_LIMIT_LENGTH);

        Text packageText = addSectionText(SECTION1_ID, "package",
                Utils.getResourceString("package"), SWT.BORDER);
        packageText.setTextLimit(PACKAGE_NAME_LIMIT_LENGTH);

        // only digits may be typed into the version field
        versionText.addListener(SWT.Verify, new Listener() {
            @Override
            public void handleEvent(Event e) {
                // e.text is the text about to be inserted; for a deletion it is empty, the loop
                // does not run and the change goes through.
                String string = e.text;
                char[] chars = new char[string.length()];
                string.getChars(0, chars.length, chars, 0);
                for (int i = 0; i < chars.length; i++) {
                    // One non-digit rejects the whole insertion, so pasting "1a" adds nothing.
                    if (('0' > chars[i] || chars[i] > '9')) {
                        e.doit = false;
                        return;
                    }
                }

            }
        });

        addSectionText(SECTION1_ID, "project_description",
                Utils.getResourceString("project_description"), SWT.MULTI | SWT.BORDER
                        | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL);

        addSectionButtons(SECTION1_ID, Utils.getResourceString("attribute_description"), 0);

        // Run after every field exists so each one can be checked.
        super.markErrors();
    }

    /*
     * (non-Javadoc)
     * @see com.sonyericsson.jflash.dc.plugin.editors.AbstractEditorPart#updateEditor(com.sonyericsson.
     * jflash.dc.core.events.ActionManagerEvent)
     */
    @Override
    public void updateEditor(ActionManagerEvent event) {
        super.updateEditor(event);
        // Taken after the superclass update, so anything that update marks as dirty is kept.
        boolean wasDirty = isDirty();
        Widget widget = super.components.get("version");
        if (widget instanceof Text) {
            Text versionWidget = (Text) widget;
            ElementChangeHistory history = (ElementChangeHistory) event
                    .getData("change.history");
            // Events without a change history leave the version field untouched.
            if (history != null) {
                for (ElementChangeHistory.Change change : history.getChanges()) {
                    IAttribute changedAttribute = change.getAttribute();
                    // Changes that do not name an attribute cannot be a version change, so they
                    // are skipped.
                    if (changedAttribute == null) {
                        continue;
                    }
                    String changedAttriubteName = changedAttribute.getName();
                    if (changedAttriubteName.equals("version")) {
                        // With several version changes in one history, the last one wins.
                        versionWidget.setText(change.getNewValue());
                    }
                }
            }
        }

        // Runs even when no version widget is found, putting the flag back to its state after the
        // superclass update.
        setDirty(wasDirty);
    }
}
