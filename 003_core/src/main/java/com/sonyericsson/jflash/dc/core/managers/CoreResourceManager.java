package com.sonyericsson.jflash.dc.core.managers;

import com.sonyericsson.jflash.dc.core.tree.XMLTreeModel;
import com.sonyericsson.jflash.dc.core.tree.node.AbstractNode;

/**
 * Singleton that provides the shared tree model.
 * 
 */
public class CoreResourceManager {

    private static CoreResourceManager instance = null;

    private XMLTreeModel<AbstractNode> treeModel = null;

    private CoreResourceManager() {
    }

    /**
     * @return CoreResourceManager
     */
    public static synchronized CoreResourceManager getInstance() {
        if (instance == null) {
            instance = new CoreResourceManager();
        }

        return instance;
    }

    /**
     * @return the treeModel
     */
    public XMLTreeModel<AbstractNode> getTreeModel() {
        return treeModel;
    }

    /**
     * @param treeModel
     *            the treeModel to set
     */
    public void setTreeModel(XMLTreeModel<AbstractNode> treeModel) {
        this.treeModel = treeModel;
    }
}
