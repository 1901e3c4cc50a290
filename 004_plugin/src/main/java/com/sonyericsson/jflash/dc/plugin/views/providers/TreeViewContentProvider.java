/*
 * Feeds a JFace tree viewer from an XMLTreeModel. getElements shows the model's root as the only
 * top element, and getChildren walks down through AbstractNode children, hiding any child whose
 * text starts with "owner" or "handlerFunction". hasChildren reuses that filter, so a node whose
 * children are all hidden shows no expand arrow.
 */
package com.sonyericsson.jflash.dc.plugin.views.providers;

import com.sonyericsson.jflash.dc.core.tree.XMLTreeModel;
import com.sonyericsson.jflash.dc.core.tree.node.AbstractNode;
import com.sonyericsson.jflash.xml.parser.IXMLDefinitions;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * JFlash's Data Composer Tree View content provider
 * 
 */
public class TreeViewContentProvider implements ITreeContentProvider, IXMLDefinitions {

    /**
     * Required by JFace; nothing to dispose.
     * 
     * @see org.eclipse.jface.viewers.IContentProvider#dispose()
     */
    public void dispose() {

    }

    /**
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
     */
    public Object[] getChildren(Object parentElement) {

        // Anything other than an AbstractNode has no children, reported as null like the empty
        // case below.
        if (!(parentElement instanceof AbstractNode)) {
            return null;
        }

        AbstractNode node = (AbstractNode) parentElement;
        Object[] listChildren = node.getChildren().toArray();
        ArrayList<Object> filterListChildren = new ArrayList<Object>();
        
        // Skip the owner and handlerFunction children

        if (listChildren != null) {
            for (Object b : listChildren) {
                // The filter tests the text from toString, so a prefix match hides a node:
                // "ownerId" is hidden as well as "owner".
                if (!b.toString().startsWith("owner")
                        && !b.toString().startsWith("handlerFunction")) {
                    filterListChildren.add(b);
                }
            }

            // A fully filtered list gives null, not an empty array, and hasChildren relies on that
            // null to treat the node as a leaf.
            if (filterListChildren.toArray().length > 0) {
                return filterListChildren.toArray();
            }
        }

        return null;
    }

    /**
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
     */
    public Object getParent(Object element) {
        if (element instanceof AbstractNode) {
            AbstractNode elementNode = (AbstractNode) element;
            return elementNode.getParent();
        }
        return null;
    }

    /**
     * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
     */
    public boolean hasChildren(Object element) {
        // The element must be an AbstractNode; any other type fails this cast before getChildren's
        // own type check is reached.
        AbstractNode root = (AbstractNode) element;

        return !root.isLeaf() && getChildren(element) != null;
    }

    /**
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
     */
    public Object[] getElements(Object inputElement) {
        // The input must be an XMLTreeModel whose root is an AbstractNode, and that root is the
        // tree's single top-level element.
        AbstractNode root = (AbstractNode) ((XMLTreeModel) inputElement).getRoot();
        return new Object[] {root};
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

    }

}
