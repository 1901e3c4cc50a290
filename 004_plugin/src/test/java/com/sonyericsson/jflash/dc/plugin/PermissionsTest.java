/*
 * Tests the permissions wizard of a descriptor project. addPermission registers an answer for the
 * add dialog and then presses Add. rows reads the table back as "text [x]" or "text [ ]". The test
 * adds four permissions, two of them with a blank field, unchecks the second row and presses
 * Finish. It then reopens the wizard, expects only the two valid permissions with their check
 * states, and cancels.
 */
package com.sonyericsson.jflash.dc.plugin;

import static com.sonyericsson.jflash.dc.plugin.WorkbenchTests.find;
import static com.sonyericsson.jflash.dc.plugin.WorkbenchTests.onDialog;
import static com.sonyericsson.jflash.dc.plugin.WorkbenchTests.press;
import static com.sonyericsson.jflash.dc.plugin.WorkbenchTests.ui;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Managing the permissions of a descriptor's project in the permissions wizard.
 */
public class PermissionsTest {

    /** Adds a permission in its dialog, typing its name, Java permission and description, and pressing OK. */
    static void addPermission(Shell wizard, final String name, final String permission) {
        onDialog(dialog -> {
            List<Text> texts = new ArrayList<Text>();
            // Only the dialog's direct children are scanned, so its three Text fields must sit at
            // top level, in the order name, Java permission, description.
            for (Control child : dialog.getChildren()) {
                if (child instanceof Text) {
                    texts.add((Text) child);
                }
            }
            texts.get(0).setText(name);
            texts.get(1).setText(permission);
            // The description is derived from the permission. For example,
            // "javax.microedition.io.Connector.http" gives "Lets the extension use
            // javax.microedition.io.Connector.http", which is the text the table later shows.
            texts.get(2).setText("Lets the extension use " + permission);
            press(dialog, "OK");
        });
        // Add opens the dialog answered above.
        press(wizard, "Add");
    }

    /** The rows of the permissions table: their text and whether they are checked. */
    static List<String> rows(Shell wizard) {
        List<String> rows = new ArrayList<String>();
        for (TableItem item : find(wizard, Table.class, null).getItems()) {
            // A row reads, for example, "HTTP: Lets the extension use
            // javax.microedition.io.Connector.http [x]".
            rows.add(item.getText() + (item.getChecked() ? " [x]" : " [ ]"));
        }
        return rows;
    }

    @Test
    public void permissionsChosenInTheWizardAreSavedAndShownAgain() throws Exception {
        ui(() -> {
            DescriptorEditingTest.openInExplorer(PluginStartTest.newProject("Allowed"));
            final List<String> shown = new ArrayList<String>();
            onDialog(wizard -> {
                shown.addAll(rows(wizard));
                addPermission(wizard, "HTTP", "javax.microedition.io.Connector.http");
                addPermission(wizard, "Files", "javax.microedition.io.Connector.file.read");
                // an empty name or Java permission is refused
                addPermission(wizard, "", "javax.microedition.io.Connector.sms");
                addPermission(wizard, "SMS", "");
                Table table = find(wizard, Table.class, null);
                // Every row is checked without events, then the second row (Files) is unchecked
                // and a CHECK selection event is sent for it alone.
                for (TableItem item : table.getItems()) {
                    item.setChecked(true);
                }
                table.getItem(1).setChecked(false);
                Event event = new Event();
                event.item = table.getItem(1);
                event.detail = SWT.CHECK;
                table.notifyListeners(SWT.Selection, event);
                press(wizard, "Finish");
            });
            GenerateTest.toolbar("jflash.action.managerpermissions");
            // The list is empty because a new project starts with no permissions.
            assertEquals("[]", shown.toString());

            final List<String> reopened = new ArrayList<String>();
            onDialog(wizard -> {
                reopened.addAll(rows(wizard));
                press(wizard, "Cancel");
            });
            GenerateTest.toolbar("jflash.action.managerpermissions");
            // Only the two permissions with both fields filled come back; HTTP is checked and
            // Files is not.
            assertEquals("[HTTP: Lets the extension use javax.microedition.io.Connector.http [x], "
                    + "Files: Lets the extension use javax.microedition.io.Connector.file.read [ ]]", reopened.toString());
        });
    }
}
