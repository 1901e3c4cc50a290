/*
 * Gives each Data Composer tree node its icon and text. Images come from the shared
 * ResourceManager's icon manager, and text is the node's toString, extended for project nodes with
 * their version and the project file name. Listener registration is ignored and isLabelProperty
 * always answers false, so property changes never ask for a label refresh.
 */
package com.sonyericsson.jflash.dc.plugin.views.providers;

import com.sonyericsson.jflash.dc.core.tree.node.ProjectNode;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * JFlash's Data Composer Tree View label provider
 * 
 */
public class TreeViewLabelProvider implements ILabelProvider {

    /**
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
     */
    public void addListener(ILabelProviderListener listener) {

    }

    /**
     * Required by JFace; nothing to dispose.
     * 
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
     */
    public void dispose() {

    }

    /**
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
     */
    public boolean isLabelProperty(Object element, String property) {
        return false;
    }

    /**
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
     */
    public void removeListener(ILabelProviderListener listener) {

    }

    /**
     * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
     */
    public Image getImage(Object element) {
        // The icon manager receives the raw element and decides the image on its own.
        return ResourceManager.getInstance().getIconManager().getIconImage(element);
    }

    /**
     * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
     */
    public String getText(Object element) {
        if (element instanceof ProjectNode) {
            // A project node printing "Demo" with version "1.0" and file "demo.xml" shows as "Demo
            // (1.0) [demo.xml]", with two spaces before the parenthesis.
            return element.toString() + "  (" + ((ProjectNode)element).getVersionAttribute() 
            + ")" + " [" + ResourceManager.getInstance().getProjectFileName() + "]";
        }
        // Every other node shows its toString text unchanged.
        return element.toString();
    }

}
