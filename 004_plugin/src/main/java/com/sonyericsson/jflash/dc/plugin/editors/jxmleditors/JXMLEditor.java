/*
 * Shows a JXML file in a read-only Eclipse text editor and keeps the plugin's shared
 * ResourceManager in step with it. When the editor part is built, a workspace file that differs
 * from the descriptor held by the ResourceManager replaces it: the ActionManager runs a file-close
 * action, then a file-open action. Clicking a problem marker goes through a goto-marker adapter
 * that looks up the marker's validation report and asks the ActionManager to open an editor on the
 * matching tree node. Saving runs the open action again.
 */
package com.sonyericsson.jflash.dc.plugin.editors.jxmleditors;

import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.core.events.ResultEvent;
import com.sonyericsson.jflash.dc.core.tree.node.AbstractNode;
import com.sonyericsson.jflash.dc.plugin.actions.ActionManager;
import com.sonyericsson.jflash.dc.plugin.managers.MarkerManager;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.dc.plugin.utils.Utils;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.validations.ValidationReport;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.ide.IGotoMarker;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Class JxmlEditor is a read-only text editor for JXML files.
 * 
 */
public class JXMLEditor extends TextEditor {

    public JXMLEditor() {
    }

    @Override
    public boolean isEditable() {
        // Returning false makes the text editor refuse edits, so the document can only be viewed.
        return false;
    }

    @Override
    public void createPartControl(Composite parent) {
        IEditorInput editorInput = super.getEditorInput();

        // Only file-backed inputs are synchronised with the ResourceManager; any other input goes
        // straight to the default part creation.
        if (editorInput instanceof FileEditorInput) {
            ResourceManager rm = ResourceManager.getInstance();

            FileEditorInput fileEditorInput = (FileEditorInput)editorInput;
            IFile selectedFile = fileEditorInput.getFile();

            File file = rm.getDescriptorFile();
            IFile descriptorFile = Utils.convertFile(file);

            // A null descriptor means nothing convertible is loaded, so the file is opened; if the
            // selected file already is the descriptor, no close or reopen is done.
            if (descriptorFile == null || !selectedFile.equals(descriptorFile)) {
                ResultEvent closeFileResultEvent = closeCurrentFile();
                // A missing close result counts as success, so the new file is opened unless the
                // close action reported a failure.
                if (closeFileResultEvent == null || closeFileResultEvent.isSucceeded()) {
                    openFile(selectedFile);
                }
            }
        }
        // The text widgets are created only after any close and open actions have run.
        super.createPartControl(parent);
    }

    /**
     * This adapter will be called if user clicks a node in Problems view.
     */
    private class GotoMarkerAdapter implements IGotoMarker {
        @Override
        public void gotoMarker(IMarker marker) {
            ResourceManager rm = ResourceManager.getInstance();
            MarkerManager mm = rm.getMarkerManager();
            ValidationReport report = mm.getReport(marker);
            IXMLElement element = report.getElement();
            ActionManagerEvent event = new ActionManagerEvent(this, "action.editor.open");
            // An element with no node of its own falls back to its parent's node, so the editor
            // still opens near the problem.
            AbstractNode node = Utils.findNode(element);
            if (node == null) {
                node = Utils.findParentNode(element);
            }
            event.setData("node.selected", node);
            ActionManager am = rm.getActionManager();
            am.execute("action.editor.open", event);
        }
    }

    /**
     * One adapter instance per editor is handed out for every IGotoMarker request.
     */
    private Object fGotoMarkerAdapter = new GotoMarkerAdapter();

    @Override
    public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
        if (IGotoMarker.class.equals(adapter))
            return fGotoMarkerAdapter;
        return super.getAdapter(adapter);
    }

    /**
     * Open a file and store it into the resource manager so that it can be
     * opened by the gui.
     * 
     * @param file
     *            The file to load
     * @return ResultEvent containing request result data
     */
    private ResultEvent openFile(IFile file) {
        // The path is stored before the action runs, because the open event itself carries no
        // file.
        ResourceManager.getInstance().setSelectedFile(file.getFullPath());
        ActionManagerEvent openFileEvent = new ActionManagerEvent(this, "action.file.open");
        ResourceManager.getInstance().getActionManager().execute("action.file.open", openFileEvent);
        // The result is read back from the event under "action.result" and is null if the action
        // stored none.
        return (ResultEvent)openFileEvent.getData("action.result");
    }

    /**
     * Closes the current file.
     * 
     * @return the ResultEvent returned by the file close action
     */
    private ResultEvent closeCurrentFile() {
        ActionManagerEvent closeFileEvent = new ActionManagerEvent(this, "action.file.close");
        ResourceManager.getInstance().getActionManager().execute("action.file.close", closeFileEvent);
        return (ResultEvent)closeFileEvent.getData("action.result");
    }

    /**
     * Gets the default image used for this editor.
     * 
     * @return the image
     */
    protected Image getDefaultImage() {
        // The icon is fetched by file name from the shared icon manager, unscaled.
        Image icon = ResourceManager.getInstance().getIconManager().getUnscaledIcon("jxml_file.png");
        return icon;
    }

    @Override
    public Image getTitleImage() {
        return getDefaultImage();
    }

    @Override
    public void doSave(IProgressMonitor progressMonitor) {
        super.doSave(progressMonitor);
        new ActionManagerEvent(this, "action.file.open");
        // After the text is saved, the open action runs again without a new selected path being
        // set, unlike in openFile.
        ResourceManager.getInstance().getActionManager().execute("action.file.open",
                new ActionManagerEvent(this, "action.file.open"));
    }

    @Override
    public boolean isDirty() {
        return super.isDirty();
    }
}
