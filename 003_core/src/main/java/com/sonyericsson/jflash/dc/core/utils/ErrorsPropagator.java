package com.sonyericsson.jflash.dc.core.utils;

import com.sonyericsson.jflash.dc.core.tree.node.AbstractNode;
import com.sonyericsson.jflash.xml.validations.EPriority;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.MutableTreeNode;

/**
 * Propagates errors in the whole tree.
 */
public class ErrorsPropagator {

    private Map<AbstractNode, EPriority> nodes = new HashMap<AbstractNode, EPriority>();

    /**
     * Gets nodes of the tree with error/warning flags.
     *
     * @param rootNode The tree root node.
     * @return The map of nodes with priority flags.
     */
    public Map<AbstractNode, EPriority> getNodeErrors(final AbstractNode rootNode) {
        nodes.clear();
        List<AbstractNode> allNodes = CoreUtils.traverse(rootNode);
        for (AbstractNode node : allNodes) {
            EPriority prio = null;
            if (node.hasErrors()) {
                prio = EPriority.ERROR;
            } else if (node.hasWarnings()) {
                prio = EPriority.WARNING;
            }
            nodes.put(node, prio);
        }

        for (AbstractNode node : allNodes) {
            propagateErrorUp(node);
        }
        return nodes;
    }

    /**
     * Propagates error/warning flag to all affected tree nodes.
     *
     * @param node Node to start with.
     */
    private void propagateErrorUp(final AbstractNode node) {
        if (node.hasErrors()) {
            MutableTreeNode parent = node.getParent();
            if ((parent != null) && (parent instanceof AbstractNode)) {
                AbstractNode parentNode = (AbstractNode) parent;
                EPriority parentPriority = nodes.get(parentNode);
                if (parentPriority != EPriority.ERROR) {
                    parentNode.setHasErrors(true);
                    nodes.put(parentNode, EPriority.ERROR);
                    propagateErrorUp(parentNode);
                }
            }
        } else if (node.hasWarnings()) {
            MutableTreeNode parent = node.getParent();
            if ((parent != null) && (parent instanceof AbstractNode)) {
                AbstractNode parentNode = (AbstractNode) parent;
                EPriority parentPriority = nodes.get(parentNode);
                if (parentPriority == null) {
                    parentNode.setHasWarnings(true);
                    nodes.put(parentNode, EPriority.WARNING);
                    propagateErrorUp(parentNode);
                }
            }
        }
    }

    /**
     * Sets the error flags in tree from given map.
     *
     * @param nodesErrors Map of nodes and associated error priorities to be set.
     */
    public void setErrors(final Map<AbstractNode, EPriority> nodesErrors) {
        for (AbstractNode node : nodesErrors.keySet()) {
            EPriority priority = nodesErrors.get(node);
            node.setHasErrors(priority == EPriority.ERROR);
            node.setHasWarnings(priority == EPriority.WARNING);
        }
    }
}
