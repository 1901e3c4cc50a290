/*
 * Flattens a tree of AbstractNode objects into a list in depth-first pre-order, starting with the
 * given root.
 */
package com.sonyericsson.jflash.dc.core.utils;

import com.sonyericsson.jflash.dc.core.tree.node.AbstractNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.MutableTreeNode;

public final class CoreUtils {

    private CoreUtils() {

    }

    public static List<AbstractNode> traverse(final AbstractNode rootNode) {
        List<AbstractNode> list = new ArrayList<AbstractNode>();
        traverse(rootNode, list);
        return list;
    }

    private static void traverse(final AbstractNode rootNode, final List<AbstractNode> list) {
        // The caller's loop has already added each child, so this check keeps every node to one
        // entry.
        if (!list.contains(rootNode)) {
            list.add(rootNode);
        }
        for (MutableTreeNode treeNode : rootNode.getChildren()) {
            // Children of any other node type are skipped, along with their whole subtrees.
            if (treeNode instanceof AbstractNode) {
                list.add((AbstractNode) treeNode);
                traverse((AbstractNode) treeNode, list);
            }
        }
    }

}
