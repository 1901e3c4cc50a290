package com.sonyericsson.jflash.dc.plugin.wizards;

import java.util.Comparator;
import java.util.TreeMap;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Base wizard page that keeps track of the errors and descriptions set by its widgets.
 */
public abstract class DCWizardPage extends WizardPage {

    //The map is a sortedMap of one error for each control, ordered by the controls' identity.
    //The last one is displayed when another one is removed.
    private TreeMap<Control, String> errorsMap = new TreeMap<Control, String>(new Comparator<Control>() {
        @Override
        public int compare(final Control control1, final Control control2) {
            int result;
            // The identity check makes a second put for the same widget replace its earlier entry
            // instead of adding another one.
            if (control1 == control2) {
                result = 0;
            }
            else {
                // Order follows System.identityHashCode, not insertion, so the "last" entry is the
                // widget with the highest identity hash, whichever message was set most recently.
                result = Integer.compare(System.identityHashCode(control1), System.identityHashCode(control2));
            }
            return result;
        }
    });

    //The map is a sortedMap of one description for each control, ordered by the controls' identity.
    //The last one is displayed when another one is removed.
    private TreeMap<Control, String> descriptionsMap = new TreeMap<Control, String>(new Comparator<Control>() {
        @Override
        public int compare(final Control control1, final Control control2) {
            int result;
            if (control1 == control2) {
                result = 0;
            }
            else {
                result = Integer.compare(System.identityHashCode(control1), System.identityHashCode(control2));
            }
            return result;
        }
    });

    /**
     * Single constructor for the Wizard page.
     *
     * @param pageName The name of this page
     */
    protected DCWizardPage(final String pageName) {
        super(pageName);
    }

    /**
     * Empty on purpose; subclasses override this to build their own page content.
     */
    @Override
    public void createControl(final Composite parent) {
    }

    /**
     * Return the map that contains all the errors.
     *
     * @return All the map of errors.
     */
    public TreeMap<Control, String> getErrorMap() {

      // Returns the field itself, so WizardUtils changes the page's errors by changing this map.
      return errorsMap;
    }

    /**
     * Return the map that contains all the descriptions.
     *
     * @return All the map of descriptions.
     */
    public TreeMap<Control, String> getDescriptionMap() {

      // Returns the field itself; changes to it change the page's descriptions.
      return descriptionsMap;
    }

    /**
     * Checks the validity of a given widget's contents.
     *
     * @param widget The widget to be checked
     */
    public abstract void checkWidgetValidity(final Control widget);
}
