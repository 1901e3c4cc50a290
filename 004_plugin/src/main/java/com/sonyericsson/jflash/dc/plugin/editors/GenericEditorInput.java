/*
 * Carries a tree node, its data object, a button mask and an enabled flag to the editors that open
 * with it. The editors read the data object back through getDataObject. The label, tooltip and
 * icon all come from the node. Equality and the hash use only the node and the button mask, so two
 * inputs for the same node and mask are equal even when their data objects or enabled flags
 * differ.
 */
package com.sonyericsson.jflash.dc.plugin.editors;

import com.sonyericsson.jflash.dc.core.tree.node.AbstractNode;
import com.sonyericsson.jflash.dc.plugin.managers.IconManager;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.dc.plugin.utils.Utils;
import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IXMLElement;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * This class has an element on which actions can be performed
 *
 */
public class GenericEditorInput implements IEditorInput {

    /** Data object associate to the element */
    private final IDataObject dataObject;
    /** Selected node */
    private final AbstractNode node;
    /** Mask of the button */
    private final int buttonMask;
    /** Choice of the button enabled or not */
    private final boolean enabled;

    /**
     * Constructor
     * @param node
     * @param dataObject
     * @param buttonMask
     * @param enabled
     */
    public GenericEditorInput(final AbstractNode node, final IDataObject dataObject, final int buttonMask, final boolean enabled) {
        this.node = node;
        this.dataObject = dataObject;
        this.buttonMask = buttonMask;
        this.enabled = enabled;
    }

    public boolean exists() {
        // Under the IEditorInput contract, returning false here, together with a null persistable,
        // means the input is not kept for reopening later.
        return false;
    }

    public ImageDescriptor getImageDescriptor() {
        IconManager im = ResourceManager.getInstance().getIconManager();
        // The icon is looked up for the node itself, so every input for one node gets the same
        // image.
        return ImageDescriptor.createFromImage(im.getIcon(this.node));
    }

    @Override
    public String getName() {
        // A node with no user object has no element yet and is shown as "<new>".
        IXMLElement element = (IXMLElement) this.node.getUserObject();
        String editorLabel;
        if (element == null) {
            editorLabel = "<new>";
        } else {
            editorLabel = Utils.getEditorLabel(ResourceManager.getInstance().getTree(), element);
        }
        return editorLabel;
    }

    public IPersistableElement getPersistable() {
        return null;
    }

    public String getToolTipText() {
        // The tooltip is the node's own string form.
        return this.node.toString();
    }

    public Object getAdapter(final Class adapter) {
        // No adapters are offered for any requested type.
        return null;
    }

    @Override
    public int hashCode() {
        // This uses the same two fields as isEqual, so equal inputs get equal hashes. Example:
        // mask 3 with a null node gives 31 * (31 * 1 + 3) + 0 = 1054.
        final int prime = 31;
        int result = 1;
        result = prime * result + this.buttonMask;
        result = prime * result + ((this.node == null) ? 0 : this.node.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        // The data object and the enabled flag are not compared.
        return isEqual(obj);
    }

    public IDataObject getDataObject() {
        return dataObject;
    }

    public AbstractNode getNode() {
        return node;
    }

    private boolean isEqual(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof GenericEditorInput)) {
            return false;
        }
        GenericEditorInput other = (GenericEditorInput) obj;
        // Inputs for the same node but with different button masks are treated as different
        // inputs.
        if (this.buttonMask != other.buttonMask) {
            return false;
        }
        // Two null nodes count as equal; a null node and a non-null node do not.
        if (this.node == null) {
            if (other.node != null) {
                return false;
            }
        } else if (!this.node.equals(other.node)) {
            return false;
        }
        return true;
    }

    /**
     * Return the buttonmask information of the button
     * @return the buttonMask
     */
    public int getButtonMask() {
        return this.buttonMask;
    }

    /**
     * Tells if the button is enabled or not
     * @return the enabled
     */
    public boolean isEnabled() {
        return this.enabled;
    }
}
