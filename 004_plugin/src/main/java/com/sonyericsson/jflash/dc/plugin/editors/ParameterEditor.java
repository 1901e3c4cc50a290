/*
 * Builds the form for one parameter node: a name field capped at 30 characters, a type combo, an
 * array checkbox, a description box and the attribute buttons, all in one section. The type
 * choices depend on where the node sits among its siblings: the first two positions get "Object"
 * and "Function" ahead of the shared type list, later positions get the shared list alone. When an
 * action event arrives, updateEditor rebuilds those choices in place, reselects the type stored in
 * the data object and puts the dirty flag back as it was.
 */
package com.sonyericsson.jflash.dc.plugin.editors;

import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.core.tree.node.AbstractNode;
import com.sonyericsson.jflash.dc.plugin.utils.Utils;
import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.utils.DataUtils;

import java.util.Arrays;

import javax.swing.tree.MutableTreeNode;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * This class defines details for "Parameter" editor.
 */
public class ParameterEditor extends AbstractEditorPart {

    private static final String SECTION_TITLE_ID = "editor.parameter.section.title";
    private static final String HEADER_TITLE_ID = "editor.parameter.header.title";

    private static final String SECTION1_ID = "section1";
    /**
     * Serves both as the number of extra type entries put in front and as the sibling-position
     * threshold for adding them.
     */
    private static final int OFFSET = 2;

    private final Integer PARAMETER_NAME_LIMIT_LENGTH = 30;

    @Override
    public void createPartControl(Composite parent) {
        // Stored on the superclass before init so the inherited helpers have a composite to build
        // into.
        super.parentComposite = parent;

        IDataObject data = ((GenericEditorInput) getEditorInput()).getDataObject();
        if (data != null) {
            super.setDataObject(data);
        }

        AbstractNode node = ((GenericEditorInput) getEditorInput()).getNode();
        // The node must have a parent here, since its position among the parent's children decides
        // the type list.
        MutableTreeNode parentNode = node.getParent();

        int index = parentNode.getIndex(node);

        init(parent, Utils.getResourceString(HEADER_TITLE_ID));

        String sectionTitle = Utils.getResourceString(SECTION_TITLE_ID);
        addSection(SECTION1_ID, sectionTitle, 450);

        Text parameterNameWidget = addSectionText(SECTION1_ID, "parameter_name",
                Utils.getResourceString("parameter_name"), SWT.BORDER);
        parameterNameWidget.setTextLimit(PARAMETER_NAME_LIMIT_LENGTH);

        String[] allTypes = null;
        // For example, with five shared types, a node at index 0 or 1 gets seven choices,
        // "Object", "Function", then the five types; a node at index 2 or later gets just the
        // five.
        if (index < OFFSET) {
            String[] types = DataUtils.getAllTypes();

            allTypes = new String[types.length + OFFSET];
            allTypes[0] = "Object";
            allTypes[1] = "Function";

            for (int i = 0; i < types.length; ++i) {
                allTypes[i + OFFSET] = types[i];
            }

        } else {
            allTypes = DataUtils.getAllTypes();
        }

        // Starts on the first entry; updateEditor later selects the stored value.
        addSectionCombo(SECTION1_ID, "parameter_type",
                Utils.getResourceString("parameter_type"), allTypes, 0);
        addSectionCheckBox(SECTION1_ID, "is_array",
                Utils.getResourceString("is_array"), 0);
        addSectionText(SECTION1_ID, "parameter_description",
                Utils.getResourceString("parameter_description"), SWT.MULTI | SWT.BORDER
                        | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL);
        addSectionButtons(SECTION1_ID, Utils.getResourceString("attribute_description"), 0);

        // Run after every field exists so each one can be checked.
        super.markErrors();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.sonyericsson.jflash.dc.plugin.editors.AbstractEditorPart#updateEditor(com.sonyericsson.jflash
     * .dc.core.events.ActionManagerEvent)
     */
    @Override
    public void updateEditor(ActionManagerEvent event) {
        super.updateEditor(event);
        Widget widget = super.components.get("parameter_type");
        // Taken before the combo is touched, because its adds and removes count as edits.
        boolean wasDirty = isDirty();

        if (widget instanceof Combo) {
            String[] allTypes = null;

            AbstractNode node = ((GenericEditorInput) getEditorInput()).getNode();
            MutableTreeNode parentNode = node.getParent();

            int index = parentNode.getIndex(node);

            // Same rule and same entries as in createPartControl, so an update gives the same list
            // the form started with.
            if (index < OFFSET) {
                String[] types = DataUtils.getAllTypes();

                allTypes = new String[types.length + OFFSET];
                allTypes[0] = "Object";
                allTypes[1] = "Function";

                for (int i = 0; i < types.length; ++i) {
                    allTypes[i + OFFSET] = types[i];
                }
            } else {
                allTypes = DataUtils.getAllTypes();
            }

            Combo combo = (Combo) widget;
            // item by item: on GTK, setItems posts a Modify that would come after the restored flag
            for (String item : combo.getItems()) {
                // Entries missing from the fresh list are removed by value.
                if (!Arrays.asList(allTypes).contains(item)) {
                    combo.remove(item);
                }
            }
            // Each missing entry is inserted at its position in the fresh list, so entries already
            // present stay where they are.
            for (int i = 0; i < allTypes.length; ++i) {
                if (combo.indexOf(allTypes[i]) < 0) {
                    combo.add(allTypes[i], i);
                }
            }
            // The selection follows the stored attribute rather than whatever the combo showed
            // before the rebuild.
            String currentValue = super.dataObject.getElement()
                    .getAttributeByName("parameter_type").getValue();
            setSelection(currentValue, combo);

            // Undoes the dirty state caused by rebuilding the list, since nothing was edited by
            // the user.
            setDirty(wasDirty);
        }
    }

    private void setSelection(String value, Combo combo) {
        int index = getIndex(value, combo.getItems());

        // If the stored value is not among the choices, the current selection is left as it is.
        if (index >= 0) {
            combo.select(index);
        }
    }

    /**
     * Linear scan that returns the first matching position, or -1 when there is no match; a null
     * value never matches.
     */
    private int getIndex(String value, String[] values) {
        int result = -1;

        for (int i = 0; i < values.length; ++i) {
            if (values[i].equals(value)) {
                result = i;
                break;
            }
        }
        return result;
    }
}
