/*
 * Builds the initial layout of a workbench perspective. createInitialLayout runs defineActions,
 * which does nothing, and then defineViews, which places three view folders around the editor area
 * and registers the view listener with ResourceManager. It then adds Show View shortcuts for the
 * Problems view and the plug-in's tree view.
 */
package com.sonyericsson.jflash.dc.plugin.perspectives;

import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class jFlashPerspective implements IPerspectiveFactory 
{
	public void createInitialLayout(IPageLayout layout) 
	{
		defineActions(layout);
		defineViews(layout);
				
		layout.addShowViewShortcut("org.eclipse.ui.views.ProblemView");
		layout.addShowViewShortcut("com.sonyericsson.jflash.dc.plugin.views.TreeView");
	}

	private void defineActions(IPageLayout layout) 
	{
	}

	private void defineViews(IPageLayout layout) 
	{
		
		String editorArea = layout.getEditorArea();
		
		// For a LEFT split, the new folder gets the given ratio of the editor area's space, so the
		// project explorer takes 15% of the width.
		IFolderLayout topLeft = layout.createFolder("topLeft", IPageLayout.LEFT, 0.15f, editorArea);
		topLeft.addView("org.eclipse.ui.navigator.ProjectExplorer");
		
		// For a RIGHT split, the reference part keeps the ratio, so the editor area keeps 80% of
		// what remains and the tree view folder takes 20%.
		IFolderLayout topRight = layout.createFolder("topRight", IPageLayout.RIGHT, 0.8f, editorArea);
		topRight.addView("com.sonyericsson.jflash.dc.plugin.views.TreeView");

		// The editor area stays on top with 75% of its height, and the bottom folder gets 25% for
		// the problems, log and console views.
		IFolderLayout bottom = layout.createFolder("bottom", IPageLayout.BOTTOM, 0.75f, editorArea);
		bottom.addView("org.eclipse.ui.views.ProblemView");
		bottom.addView("org.eclipse.pde.runtime.LogView");
		bottom.addView("org.eclipse.ui.console.ConsoleView");
		
		//register listeners
		ResourceManager.getInstance().registerListenerView();
	}

}
