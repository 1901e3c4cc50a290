/*
 * Shows a dialog listing the given Java projects, each as a row of check box, project-type icon
 * and name inside a scrollable form section, with the boxes of projects already in projectList
 * pre-checked. createDialogArea creates the toolkit and then builds the rows, recording each
 * project's check box in controlsMap while tracking the last row index and the longest name, which
 * size the scroll area. On OK, the caller's projectList is cleared and refilled in place from the
 * checked boxes, so the caller reads the choice from the same list it passed in; Cancel leaves
 * that list untouched.
 */
package com.sonyericsson.jflash.dc.plugin.wizards.wizardGenerate;

import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Dialog for choosing projects from the Java projects of the workspace.
 */
public class WorkspaceProjectsDialog extends Dialog {

    /** Define width of the dialog */
    private final int DIALOG_WIDTH = 250;
    /** Define height of the dialog */
    private int DIALOG_HEIGHT = 300;

    /** Form toolkit */
    private FormToolkit formToolkit;
    /** Constant specifies the number of expected columns */
    private final int NUMB_OF_COLUMN = 3;

    /** Project list */
    private List<IProject> projectList;
    
    /** Java projects list */
    private List<IProject> javaProjectList;

    /** Fields counter */
    private int fieldCounter;
    
    /** Length of the longest project name */
    private int maxLength;
        
    /** Map of the controls associated with every project */
    private Map<IProject, Control> controlsMap;

    /**
     * Creates dialog
     *
     * @param parentShell parent shell
     * @param projectList project list
     * @param javaProjectList java projects to choose from
     */
    public WorkspaceProjectsDialog(Shell parentShell, List<IProject> projectList,  List<IProject> javaProjectList) {
        super(parentShell);
        this.projectList = projectList;
        this.javaProjectList = javaProjectList;
        // Keyed by project, valued by its check box; fillSelectedProjects reads the selections
        // back from here, so every row that is built must be registered.
        controlsMap = new HashMap<IProject, Control>();
    }

    /**
     * Build content of the dialog
     */
    @Override
    protected Control createDialogArea(final Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);

        parent.getShell().setText("Choose project(s)");

        // The toolkit is created lazily here and must exist before addSection or the row builder
        // run, which is why the fields are built only after this check.
        if (formToolkit == null) {
            formToolkit = new FormToolkit(container.getDisplay());
        }

        createDialogFields(container);

        return container;
    }

    /**
     * Adds section
     *
     * @param container container to add to
     * @param title title of the section
     * @return section
     */
    private Section addSection(final Composite container, final String title) {
        // TWISTIE with EXPANDED lets the user collapse the list while it starts open; the client
        // grid uses the same column count as the project rows, so each row's three controls line
        // up.
        Section section = formToolkit.createSection(
                                                    container, ExpandableComposite.TWISTIE | Section.DESCRIPTION
                                                    | ExpandableComposite.TITLE_BAR | Section.EXPANDED);
        section.setText(title);
        Composite sectionClient = formToolkit.createComposite(section);
        GridLayout sectionLayout = new GridLayout(NUMB_OF_COLUMN, false);
        sectionClient.setLayout(sectionLayout);
        section.setClient(sectionClient);
        return section;
    }

    /**
     * Build the dialog fields
     */
    private void createDialogFields(Composite container) {
        FillLayout fillLayout = new FillLayout();
        // FillLayout makes the ScrolledComposite take the whole dialog area, so the fixed initial
        // size decides when scroll bars appear.
        container.setLayout(fillLayout);
        ScrolledComposite sc = new ScrolledComposite(container
                , SWT.V_SCROLL | SWT.H_SCROLL);
        Section sectionArea = addSection(sc, "Java project(s)");
        Composite sectionEditArea = (Composite) sectionArea.getClient();

        createDialogFieldsForWorkspaceProjects(sectionEditArea);

        // Minimum height is the larger of 150 and fieldCounter times 60; fieldCounter holds the
        // last row index, so five projects give 4 * 60 = 240.
        int sectionHeight = 150;
        int heightPerField = 60;
        if ((fieldCounter
                * heightPerField) > sectionHeight) {
            sectionHeight = (fieldCounter
                    * heightPerField);
        }

        // The width estimate assumes about 7 pixels per character of the longest name: a
        // 30-character name gives 210, which beats the 150 floor.
        int sectionWidth = 150;
        int widthPerChar = 7;
        if ((maxLength
                * widthPerChar) > sectionWidth) {
                sectionWidth = (maxLength
                        * widthPerChar);
        }

        // With both expand flags on and minimums set, the content stretches to fill the viewport,
        // and scroll bars appear only once the viewport is smaller than these minimums.
        sc.setContent(sectionArea);
        sc.setMinHeight(sectionHeight);
        sc.setMinWidth(sectionWidth);
        sc.setExpandHorizontal(true);
        sc.setExpandVertical(true);

    }

    /**
     * Create dialog fields for Workspace project
     * 
     * @param sectionEditArea section
     */
    private void createDialogFieldsForWorkspaceProjects(Composite sectionEditArea) {
        // This layout data is shared by every spacer label and makes it span all three columns,
        // giving a blank row after each project.
        GridData spanTwoColData = new GridData();
        spanTwoColData.horizontalSpan = NUMB_OF_COLUMN;
        spanTwoColData.horizontalAlignment = GridData.FILL_HORIZONTAL;
        int i = -1;

        for (IProject project : javaProjectList) {
            i++;
            Image j2meImage = null;
            try {
                String ECLIPSE_ME_NATURE = "eclipseme.core.nature";
                // Projects with this nature get the J2ME icon, and all others get the plain Java
                // icon.
                if (project.hasNature(ECLIPSE_ME_NATURE)) {
                    j2meImage = ResourceManager.getInstance()
                                .getIconManager().getUnscaledIcon("j2me_project.gif");
                } else {
                    j2meImage = ResourceManager.getInstance()
                                .getIconManager().getUnscaledIcon("java_project.gif");
                }
            } catch (CoreException e1) {
                // hasNature throws when the project is closed or missing; the image then stays
                // null and the row shows no icon, but the row is still built.
                Logger.getLogger().error(e1);
            }

            GridData gd = new GridData();
            gd.verticalAlignment = GridData.VERTICAL_ALIGN_BEGINNING;

            GridData data = new GridData(GridData.FILL_HORIZONTAL);
            data.horizontalAlignment = GridData.FILL_HORIZONTAL;

            Button checkButton =  formToolkit.createButton(sectionEditArea,
                    "", SWT.CHECK);
            // Pre-checks projects that are already chosen; a project in projectList that is not in
            // javaProjectList gets no row and is dropped on OK.
            if (projectList.contains(project)) {
                checkButton.setSelection(true);
            }
            Label meLabel =  formToolkit.createLabel(sectionEditArea, "");
            meLabel.setImage(j2meImage);

            formToolkit.createLabel(sectionEditArea, project.getName());
            if (maxLength < project.getName().length())
                maxLength = project.getName().length();
            controlsMap.put(project, checkButton);

            Label emptyLine =  formToolkit.createLabel(sectionEditArea, "");
            emptyLine.setLayoutData(spanTwoColData);
            // Stores the zero-based index, so after the loop this is the project count minus one,
            // and it stays 0 for an empty list.
            fieldCounter = i;
        }
    }

    /**
     * Create buttons for button bar
     */
    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        createButton(parent, 
                IDialogConstants.OK_ID,
            IDialogConstants.OK_LABEL, true);
        getButton(IDialogConstants.OK_ID).setEnabled(true);
        createButton(parent, 
            IDialogConstants.CANCEL_ID,
            IDialogConstants.CANCEL_LABEL, false);
    }

    /**
     * Getter for initial size of the dialog
     */
    @Override
    protected Point getInitialSize() {
        return new Point(DIALOG_WIDTH, DIALOG_HEIGHT);
    }

    /**
     * Implementation button actions
     *
     */
    @Override
    protected void buttonPressed(final int buttonId) {
        // OK copies the selection before super.buttonPressed closes the dialog, while the check
        // boxes can still be read.
        if (buttonId == IDialogConstants.OK_ID) {
            fillSelectedProjects();
        } else 
        if (IDialogConstants.CANCEL_ID == buttonId) {
            super.cancelPressed();
        }
        super.buttonPressed(buttonId);
    }

    /**
     * Fills list by selected projects
     *
     */
    private void fillSelectedProjects() {
        // Clears the caller's list in place; the refill order follows HashMap iteration, not the
        // order in which the rows are shown.
        projectList.clear();
        Set<IProject> projects = controlsMap.keySet();
        Iterator<IProject> iterator = projects.iterator();
        while (iterator.hasNext()) {
            IProject project = iterator.next();

            Button button = (Button) controlsMap.get(project);

            if (button.getSelection()) {
                projectList.add(project);
            }
        }
    }
}
