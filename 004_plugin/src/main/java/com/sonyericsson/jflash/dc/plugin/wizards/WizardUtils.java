package com.sonyericsson.jflash.dc.plugin.wizards;

import com.sonyericsson.jflash.dc.plugin.wizards.wizardGenerate.IWizardGenerateStrings;

import java.io.File;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
* Wizard utilities class with generic methods.
*/
public class WizardUtils implements IWizardGenerateStrings {



/**
 * Creates a Button.
 *
 * @param cont where the button is going to be laid out.
 * @param buttonText The text of the button.
 * @param style the style of the button.
 * @param gridData the layout data of the button.
  * @return The button that has been created.
 */
public static Button createButton(final Composite cont, final String buttonText, final int style,
    final GridData gridData) {
    Button button;
    button = new Button(cont, style);
    button.setText(buttonText);
    button.setLayoutData(gridData);
    return button;
}


/**
 * Creates a Group.
 *
 * @param cont where the group is going to be laid out.
 * @param groupText The text of the group.
 * @param numberOfColumns the number of columns that the group is going to have.
 * @param span The horizontal span that the group is going to take in the parent composite
 * @return The group that has been created.
 */
public static Group createGroup(final Composite cont, final String groupText, final int numberOfColumns,
    final int span) {
    Group group;
    GridData gridData;
    group = new Group(cont, 128);
    gridData = new GridData(GridData.FILL_HORIZONTAL);
    gridData.horizontalSpan = span;
    group.setLayoutData(gridData);
    // A null text leaves the group without a title.
    if (groupText != null) {
        group.setText(groupText);
    }

    // The false flag means the columns are not forced to equal width.
    GridLayout layout = new GridLayout(numberOfColumns, false);
    group.setLayout(layout);
    return group;
}

/**
 * Creates an empty line in the composite.
 *
 * @param container Composite to be added the empty line.
 * @param gd Layout of the line to be added.
 */
public static void createEmptyLine(final Composite container, final GridData gd) {
    Label emptyLine = new Label(container, SWT.NONE);
    emptyLine.setText("");
    emptyLine.setLayoutData(gd);
}

/**
 * Sets an given error for a wizard page. The error is identified with the widget that has thrown it.
 * If there is already an error set for this widget, it will be replaced.
 *
 * @param wizardPage the wizard page.
 * @param source The widget that has thrown the error.
 * @param message The error message to be set to the wizard page.
 */
public static void setError(final DCWizardPage wizardPage, final Control source, final String message) {
    TreeMap<Control, String> errorsMap = wizardPage.getErrorMap();
    // Keyed by widget identity, so each widget holds at most one error, and a new one replaces the
    // old.
    errorsMap.put(source, message);
    // The newest error is shown at once, even though removal falls back to the map's last entry.
    wizardPage.setErrorMessage(message);
    // Any error blocks completion until removeError empties the map.
    wizardPage.setPageComplete(false);
}

/**
 * Removes the error associated to a widget.
 *
 * @param wizardPage the wizard page.
 * @param source
 *            The widget that has added the error to be removed.
 */
public static void removeError(final DCWizardPage wizardPage, final Control source) {
    TreeMap<Control, String> errorsMap = wizardPage.getErrorMap();
    errorsMap.remove(source);
    // The page only becomes complete again once no widget holds an error.
    if (errorsMap.size() == 0) {
        wizardPage.setPageComplete(true);
        wizardPage.setErrorMessage(null);
    }
    else {
        // The message shown next is the one in the last map entry by identity order, not
        // necessarily the one shown before.
        wizardPage.setErrorMessage(wizardPage.getErrorMap().lastEntry().getValue());
    }
}

/**
 * Sets an given description for a wizard page. The description is identified with the widget that has set it.
 * If there is already a description set for this widget, it will be replaced.
 *
 * @param wizardPage the wizard page.
 * @param source The widget that has set the description.
 * @param message The description message to be set to the wizard page.
 */
public static void setDescription(final DCWizardPage wizardPage, final Control source, final String message) {
    TreeMap<Control, String> descriptionMap = wizardPage.getDescriptionMap();
    descriptionMap.put(source, message);
    // The newest description is shown at once, even though removal falls back to the map's last
    // entry.
    wizardPage.setDescription(message);
    // A description also blocks completion, the same way an error does.
    wizardPage.setPageComplete(false);
}

/**
 * Removes the description associated to a widget.
 *
 * @param wizardPage the wizard page.
 * @param source
 *            The widget that has added the description to be removed.
 */
public static void removeDescription(final DCWizardPage wizardPage, final Control source) {
    TreeMap<Control, String> descriptionsMap = wizardPage.getDescriptionMap();
    descriptionsMap.remove(source);
    if (descriptionsMap.size() == 0) {
        // With no descriptions left, completeness depends only on whether errors remain.
        wizardPage.setPageComplete(wizardPage.getErrorMap().isEmpty());
        wizardPage.setDescription(null);
    }
    else {
        // The description shown next is the one in the last map entry by identity order.
        wizardPage.setDescription(wizardPage.getDescriptionMap().lastEntry().getValue());
    }
}

/**
 *
 * Check the validity of a given path
 *
 * @param path path to be validated
 * @return true if the path is valid and false if it isn't
 */
public static boolean checkPathValidity(final String path) {
    // Null or empty paths are rejected before any file-system access.
    if (path == null || path.equals("")) {
        return false;
    } else {
        File file = new File(path.trim());
        // Rejects a separator, then only blanks or dots, then another separator (for example
        // "a//b", "a/./b" or "a/../b"), any run of dots before a separator ("../x", "a./b"), and a
        // path ending in dots ("a/..").
        String regex = "(([/\\\\](\\s|\\.)*[/\\\\])|\\.+[/\\\\]|\\.+$)";
        // The pattern runs on the untrimmed path, while the existence check uses the trimmed one.
        Matcher m = Pattern.compile(regex).matcher(path);
        if (m.find()) {
            return false;
        }
        // The file only has to exist after passing the pattern; files and directories both count.
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }
}

/**
 *
 * Check the validity of the existence of the parent's path
 *
 * @param path path to be validated
 * @return false if the path has no parent, true otherwise.
 */
public static boolean checkPathParentValidity(final String path) {
    if (path == null || path.equals("")) {
        // Null or empty counts as valid here.
        return true;
    } else {
        File file = new File(path);
        if (file != null) {
            // Only a path with no parent part, such as a bare name like "x.xml", gives false.
            if (file.getParent() == null) {
                return false;
            } else if (new File(file.getParent()).exists()) {
                return true;
            }
        }
        return true;
    }

}

/**
 *
 * Enable or disable a group. You can indicate if you Want to enable the sub-composites or not
 *
 * @param wizardPage the wizardPage that contains the composite
 * @param enable true or false
 * @param group The composite to enable/disable
 * @param subComposites true if you want to enable all the subComposites  of the composite
 */
public static void enableGroup(final DCWizardPage wizardPage, final Composite group, final boolean enable,
        final boolean subComposites) {
    if (enable) {
        for (final Control cont : group.getChildren()) {
            // When subComposites is false, nested composites are switched as single controls and
            // not descended into.
            if (cont instanceof Composite && subComposites) {
                enableGroup(wizardPage, (Composite) cont, true, true);
            } else {
                cont.setEnabled(true);
                // Re-validating lets a re-enabled widget set its error or description again.
                wizardPage.checkWidgetValidity(cont);
            }
        }
    } else {
        for (final Control cont : group.getChildren()) {
            if (cont instanceof Composite && subComposites) {
                enableGroup(wizardPage, (Composite) cont, false, true);
            } else {
                cont.setEnabled(false);
                // Disabled widgets drop their error and description, so they no longer block
                // completion or change the shown message.
                WizardUtils.removeError(wizardPage, cont);
                WizardUtils.removeDescription(wizardPage, cont);
                // The default page description comes back once no widget holds a description.
                if (wizardPage.getDescriptionMap().size() == 0) {
                    wizardPage.setDescription(WizardUtils.PAGE_DESCRIPTION_LABEL_GENERATION_WIZARD);
                }
            }
        }
    }
}

}
