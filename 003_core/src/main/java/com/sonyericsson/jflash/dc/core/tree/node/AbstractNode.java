package com.sonyericsson.jflash.dc.core.tree.node;

import com.sonyericsson.jflash.dc.core.managers.CoreResourceManager;
import com.sonyericsson.jflash.dc.core.tree.XMLTreeModel;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.managers.XMLResourceManager;
import com.sonyericsson.jflash.xml.parser.IXMLDefinitions;
import com.sonyericsson.jflash.xml.utils.DataUtils;
import com.sonyericsson.jflash.xml.validations.EPriority;
import com.sonyericsson.jflash.xml.validations.ValidationReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * 
 * Abstract class for all tree nodes.
 * 
 */
public abstract class AbstractNode implements MutableTreeNode, IXMLDefinitions {
    /**
     * ACTION_CODE fo add element.
     */
    public static final int ADD = 1 << 0;

    /**
     * ACTION_CODE fo remove element.
     */
    public static final int REMOVE = 1 << 1;

    /**
     * ACTION_CODE fo modify element.
     */
    public static final int MODIFY = 1 << 2;

    /**
     * ACTION_CODE fo display element.
     */
    public static final int DISPLAY = 1 << 3;

    /**
     * ACTION_CODE fo add listener.
     */
    public static final int ADD_ADD_LISTENER = 1 << 4;

    /**
     * ACTION_CODE fo remove listener.
     */
    public static final int ADD_REMOVE_LISTENER = 1 << 5;

    /**
     * The parent node.
     */
    private MutableTreeNode parent = null;

    /**
     * Children nodes.
     */
    protected List<MutableTreeNode> children = new ArrayList<MutableTreeNode>();

    /**
     * Element.
     */
    protected Object userObject = null;

    /**
     * Determine if a node can have or can not have children nodes.
     */
    private boolean allowsChildren = true;

    private List<ValidationReport> validationReports = new ArrayList<ValidationReport>();

    private boolean isValidated;

    private boolean hasErrors;

    private boolean hasWarnings;

    /**
     * {@inheritDoc}
     */
    public void insert(MutableTreeNode child, int index) {
        children.add(index, child);
    }

    /**
     * {@inheritDoc}
     */
    public void remove(int index) {
        children.remove(index);
    }

    /**
     * {@inheritDoc}
     */
    public void remove(MutableTreeNode node) {
        children.remove(node);
    }

    /**
     * {@inheritDoc}
     */
    public void removeFromParent() {
        // TODO implement when needed
    }

    /**
     * {@inheritDoc}
     */
    public void setParent(MutableTreeNode newParent) {
        parent = newParent;
    }

    /**
     * {@inheritDoc}
     */
    public void setUserObject(Object object) {
        userObject = object;
    }

    /**
     * Get the user object.
     * 
     * @return userObject
     */
    public Object getUserObject() {
        return userObject;
    }

    /**
     * {@inheritDoc}
     */
    public Enumeration<MutableTreeNode> children() {
        return Collections.enumeration(children);
    }

    /**
     * {@inheritDoc}
     */
    public boolean getAllowsChildren() {
        return allowsChildren;
    }

    /**
     * {@inheritDoc}
     */
    public TreeNode getChildAt(int childIndex) {
        return children.get(childIndex);
    }

    /**
     * {@inheritDoc}
     */
    public int getChildCount() {
        return children.size();
    }

    /**
     * {@inheritDoc}
     */
    public int getIndex(TreeNode node) {
        return children.indexOf(node);
    }

    /**
     * {@inheritDoc}
     */
    public MutableTreeNode getParent() {
        return parent;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isLeaf() {
        return (children.size() == 0);
    }

    /**
     * Get PopupMenu. If this return null, getPopupActions is not used.
     * 
     * @return JPopupMenu reference
     */
    public JPopupMenu getPopupMenu() {
        return null;
    }

    /**
     * Popup actions only matter for nodes that doesn't override getPopupMenu.
     * 
     * @return integer bitset
     */
    public abstract int getPopupActions();

    /**
     * return the list of children owned by this node.
     * 
     * @return List<MutableTreeNode> list of children owned by this node.
     */
    public List<MutableTreeNode> getChildren() {
        return children;
    }

    /**
     * Refreshes the node, the user object is still the old one, but the label of the node might have been updated.
     */
    public void refresh() {
        init();
    }

    /**
     * Refresh the children and other stuff. Store children in list and deal with them in here. Also update user object.
     */
    public abstract void init();

    /**
     * @return the hasErrors
     */
    public boolean hasErrors() {
        if (!isValidated) {
            validate();
        }
        return hasErrors;
    }

    /**
     * @return the hasWarnings
     */
    public boolean hasWarnings() {
        if (!isValidated) {
            validate();
        }
        return hasWarnings;
    }

    /**
     * This methods finds all validation reports that are related to this node.
     * 
     * @return List of validation reports
     */
    private List<ValidationReport> findValidationReports() {
        List<ValidationReport> reports = new ArrayList<ValidationReport>();

        List<ValidationReport> validationReports = XMLResourceManager.getInstance().getValidationReports();

        for (ValidationReport report : validationReports) {
            IXMLElement element = report.getElement();
            AbstractNode node = findNode(element);

            if (node != null && node.equals(this)) {
                reports.add(report);
            }
        }

        return reports;
    }

    /**
     * Tries to find the validation errors for this node.
     */
    public void validate() {
        isValidated = true;
        validationReports = findValidationReports();
        hasErrors = DataUtils.hasErrorsOfPrio(validationReports, EPriority.ERROR);
        hasWarnings = DataUtils.hasErrorsOfPrio(validationReports, EPriority.WARNING);
    }

    /**
     * 
     * @return boolean value telling if the node has been validated
     */
    public boolean isValidated() {
        return isValidated;
    }

    /**
     * Sets the if this node has been validated.
     * 
     * @param validated
     *            the value
     */
    public void setValidated(boolean validated) {
        this.isValidated = validated;
    }

    /**
     * Set the hasErrors flag.
     * 
     * @param newHasErrors
     *            True if this node has errors.
     */
    public void setHasErrors(boolean newHasErrors) {
        this.hasErrors = newHasErrors;
    }

    /**
     * Set the hasWarnings flag.
     * 
     * @param newHasWarnings
     *            True if this node has warnings.
     */
    public void setHasWarnings(boolean newHasWarnings) {
        this.hasWarnings = newHasWarnings;
    }

    /**
     * Tries to find the node for the element e
     * 
     * @param e
     *            the element to search for
     * 
     * @return AbstractNode the node found
     */
    private AbstractNode findNode(IXMLElement e) {
        XMLTreeModel<AbstractNode> treeModel = CoreResourceManager.getInstance().getTreeModel();

        IXMLElement elem = e;
        AbstractNode foundNode = treeModel.getNode(elem);

        // If no node was found, go up in hiararchy in search for a element that has
        // corresponding node
        // only do this for invalid elements, those doesn't have correspoding node
        if (foundNode != null) {
            return foundNode;
        }

        while (foundNode == null) {
            elem = DataUtils.findParentElement(XMLResourceManager.getInstance().getTree(), elem);
            foundNode = treeModel.getNode(elem);
        }

        return foundNode;
    }

    /**
     * Clears all validation reports including the internal one.
     */
    public void clearValidationReports() {
        isValidated = false;
        validationReports.clear();
    }

    /**
     * Getter for the validation reports of this node.
     * 
     * @return List<ValidationReport> that holds any validation reports that may exist for this node
     */
    public List<ValidationReport> getValidationReports() {
        return validationReports;
    }

}
