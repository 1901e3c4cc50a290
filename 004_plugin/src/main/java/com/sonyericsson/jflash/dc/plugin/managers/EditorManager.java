package com.sonyericsson.jflash.dc.plugin.managers;

import com.sonyericsson.jflash.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * This class is used for managing of editors. <br>
 * <br>
 */
public class EditorManager {

    /** Form ID. */
    private static String FORM_PROJECT_ID = "com.sonyericsson.dc.editors.ProjectEditor";

    /** Form ID. */
    private static String FORM_CLASS_ID = "com.sonyericsson.dc.editors.ClassEditor";

    /** Form ID. */
    private static String FORM_METHOD_ID = "com.sonyericsson.dc.editors.MethodEditor";

    /** Form ID. */
    private static String FORM_PARAMETER_ID = "com.sonyericsson.dc.editors.ParameterEditor";

    /** Form ID. */
    private static String FORM_DATA_CLASS_ID = "com.sonyericsson.dc.editors.DataClassEditor";

    /** Form ID. */
    private static String FORM_ATTRIBUTE_ID = "com.sonyericsson.dc.editors.AttributeEditor";

    /** Form ID. */
    private static String FORM_EVENT_ID = "com.sonyericsson.jflash.dc.plugin.editors.EventEditor";

    /** Form ID. */
    private static String FORM_ADD_LISTENER_ID = "com.sonyericsson.jflash.dc.plugin.editors.AddListenerEditor";

    /** Form ID. */
    private static String FORM_REMOVE_LISTENER_ID = "com.sonyericsson.jflash.dc.plugin.editors.RemoveListenerEditor";

    /** Instance of this class. */
    private static EditorManager instance = null;

    /** Table editors. */
    private Map<String, String> editors = null;

    /**
     * Private constructor. Creates an EditorManager instance.
     */
    private EditorManager() {
        init();
    }

    /**
     * The synchronized getInstance method prevents problems if two threads call getInstance() at the same time when
     * theInstance is null.
     * 
     * @return an EditorManager instance
     */
    public static synchronized EditorManager getInstance() {
        if (instance == null) {
            instance = new EditorManager();
        }
        return instance;
    }

    /**
     * Initialize a repository data.
     */
    private void init() {
        editors = new HashMap<String, String>();
        editors.put("project", FORM_PROJECT_ID);
        editors.put("class", FORM_CLASS_ID);
        editors.put("method", FORM_METHOD_ID);
        editors.put("parameter", FORM_PARAMETER_ID);
        editors.put("data_class", FORM_DATA_CLASS_ID);
        editors.put("attribute", FORM_ATTRIBUTE_ID);
        editors.put("event", FORM_EVENT_ID);
        editors.put("add_listener", FORM_ADD_LISTENER_ID);
        editors.put("remove_listener", FORM_REMOVE_LISTENER_ID);
    }

    /**
     * Returns editor id.
     * 
     * @return editor id
     */
    public String getEditorId(String elementType) {
        return editors.get(elementType);
    }

    /**
     * Open editor.
     * 
     * @param input
     *            - user input.
     * @param editorId
     *            - editor id.
     * @return
     *            - the opened editor part.
     * @throws PartInitException
     *             - exception occurs if cannot open an editor.
     */
    public IEditorPart openEditor(IEditorInput input, String editorId) throws PartInitException {
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        IEditorPart editorPart = page.openEditor(input, editorId);
        return editorPart;
    }

    /**
     * Close editor.
     * 
     * @param input editor input
     * @param doSave whether to save the editor contents before closing
     */
    public void closeEditor(IEditorInput input, boolean doSave) {

        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        IEditorReference[] editorReferences = page.getEditorReferences();
        try {
            for (IEditorReference reference : editorReferences) {
                IEditorInput editorInput = reference.getEditorInput();
                if (editorInput.equals(input)) {
                    page.closeEditors(new IEditorReference[] { reference }, doSave);
                }
            }
        }
        catch (PartInitException ex) {
            Logger.getLogger().error("Cannot close an editor.", ex);
        }

    }

}
