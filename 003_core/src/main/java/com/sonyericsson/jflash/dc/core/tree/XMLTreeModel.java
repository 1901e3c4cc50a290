package com.sonyericsson.jflash.dc.core.tree;

import com.sonyericsson.jflash.dc.core.tree.node.AbstractNode;
import com.sonyericsson.jflash.dc.core.tree.node.NodeCreator;
import com.sonyericsson.jflash.xml.element.IXMLElement;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * TreeModel that handles XML tree nodes.
 * 
 * @param <T>
 *            extends AbstractNode
 */
public class XMLTreeModel<T extends AbstractNode> extends DefaultTreeModel {

    private static final long serialVersionUID = 1L;

    /**
     * Default constructor.
     * 
     * @param rootNode
     *            Node that should be set as root
     */
    public XMLTreeModel(T rootNode) {
        super(rootNode);
    }

    // Documentation copied from interface TreeModel
    public void addTreeModelListener(TreeModelListener listener) {
        // unused
    }

    // Documentation copied from interface TreeModel
    public Object getChild(Object node, int index) {
        // Every node in this model must be an AbstractNode, or these casts throw
        // ClassCastException.
        return ((AbstractNode) node).getChildAt(index);
    }

    // Documentation copied from interface TreeModel
    public int getChildCount(Object node) {
        return ((AbstractNode) node).getChildCount();
    }

    // Documentation copied from interface TreeModel
    public int getIndexOfChild(Object parent, Object child) {
        // Stays -1 when the child is not under the parent. Matching uses equals(), not identity.
        int index = -1;
        for (int i = 0; i < ((AbstractNode) parent).getChildCount(); i++) {
            TreeNode node = ((AbstractNode) parent).getChildAt(i);
            if (node.equals(child)) {
                index = i;
                break;
            }
        }

        return index;
    }

    // Documentation copied from interface TreeModel
    public boolean isLeaf(Object node) {
        return ((AbstractNode) node).isLeaf();
    }

    // Documentation copied from interface TreeModel
    public void removeTreeModelListener(TreeModelListener listener) {
        // unused
    }

    /**
     * Sets the new root to the tree.
     * 
     * @param newRoot
     *            the tree will consist of
     */
    public void setRoot(T newRoot) {
        // This assigns the field directly, so no treeStructureChanged event is fired for the new
        // root.
        this.root = (TreeNode) newRoot;
    }

    /**
     * add a new childnode to parent.
     * 
     * @param parentElement
     *            the IXMLElement that corresponds to the node to which the child will be attached.
     * @param childElement
     *            the IXMLElementt hat corresponds to the child that will extend parent
     * @return the added child node, or null if none was added
     */
    public T addNode(IXMLElement parentElement, IXMLElement childElement) {
        T addedChildNode = null;

        // get parent node from tree
        T parentNode = getNode(parentElement);

        // An unknown parent element leaves the tree untouched and returns null.
        if (parentNode != null) {
            // create node from child element
            NodeCreator nodeCreator = new NodeCreator();
            addedChildNode = (T) nodeCreator.createNode(childElement);

            // add new node onto parent child array
            if (addedChildNode != null) {
                // Inserting at index getChildCount() appends the new node after all existing
                // children, before the sort reorders them.
                int childIndex = parentNode.getChildCount();
                parentNode.insert(addedChildNode, childIndex);
                addedChildNode.setParent(parentNode);
            }
            // This runs even when no node was created. No model events are fired here for the
            // insert or the reorder.
            sortNodes(parentNode.getChildren());
        }
        return addedChildNode;
    }

    /**
     * Find a node representing this element.
     * 
     * @param element
     *            the element will correspond to
     * @return the node, or null if none was found
     */
    public T getNode(IXMLElement element) {
        // The search always starts at the root, so any node in the tree can be found.
        T root = (T) getRoot();

        return find(root, element);
    }

    /**
     * Breadth-first search for the node whose user object equals element.
     * 
     * @param parent
     *            the node to start the search from
     * @param element
     *            the element that the user object must equal
     * @return the node found, or null
     */
    private T find(T parent, IXMLElement element) {
        // Breadth-first, so the shallowest match wins. Within one depth, the lowest child index
        // wins.
        T foundNode = null;
        T child = null;

        Queue<T> queue = new LinkedList<T>();
        queue.add(parent);

        while (!queue.isEmpty()) {
            child = queue.poll();
            IXMLElement userObject = (IXMLElement) child.getUserObject();

            // A node with no user object can never match, but its children are still searched.
            if (userObject == null) {
                for (int i = 0; i < child.getChildCount(); i++) {
                    queue.add((T) child.getChildAt(i));
                }
            } else {
                if (userObject.equals(element)) {
                    foundNode = child;
                    break;
                }

                // Add children to the queue
                for (int i = 0; i < child.getChildCount(); i++) {
                    queue.add((T) child.getChildAt(i));
                }
            }
        }
        return foundNode;
    }

    private void sortNodes(List<MutableTreeNode> children) {
        Comparator<MutableTreeNode> comparator = new Comparator<MutableTreeNode>() {
            public int compare(MutableTreeNode o1, MutableTreeNode o2) {
                // The ranks are 0 to 2, so the subtraction cannot overflow.
                int res = rank(o1) - rank(o2);
                if (res == 0) {
                    res = o1.toString().compareTo(o2.toString());
                }
                return res;
            }

            /** owner comes first, handlerFunction second, the rest after them. */
            private int rank(MutableTreeNode node) {
                // Ranks come from the display text. For example, "a owner", "handlerFunction x"
                // and "b" sort in that order. Ties are ordered by compareTo on the same text.
                return node.toString().contains("owner") ? 0 : node.toString().contains("handlerFunction") ? 1 : 2;
            }
        };
        // Sorts the given list in place. The sort is stable.
        Collections.sort(children, comparator);
    }
}
