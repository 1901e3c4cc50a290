/*
 * A table editor for test values that draws a column of action buttons and keeps their enabled
 * state in step with the table selection. createComponent sets things up in a fixed order: it
 * creates the listener, copies the input into dataObjectsList, then builds the table, the buttons
 * and the viewer. The selection listener calls hasGrayed over that shared list to decide which
 * buttons stay usable. replaceItems swaps entries in the same list.
 */
package com.sonyericsson.jflash.dc.plugin.editors.components;

import com.sonyericsson.jflash.xml.data.DataObject;
import com.sonyericsson.jflash.xml.data.IDataObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * TestValuesTableEditor is value table editor for test values. 
 * This editor override drawButtons to take care of the buttons
 * 
 */
public class TestValuesTableEditor extends TableEditor {

	public static final String LABEL_MOVE_UP_BUTTON = "Move up";
	public static final String LABEL_MOVE_DOWN_BUTTON = "Move down";
	
	/**
	 * The array order is the top-to-bottom button order. The labels also become the keys of the
	 * buttons map, so the selection listener's lookups rely on these exact strings.
	 */
	private final String[] buttonLabels = new String[] { "Add",
			"Modify", LABEL_MOVE_UP_BUTTON, LABEL_MOVE_DOWN_BUTTON,
			"Delete"};


	
    /**
     * Constructor for TestValuesTableEditor.
     * 
     * @param id
     * @param parent
     * @param cm
     * @param style
     */
    public TestValuesTableEditor(	String id,
    							Composite parent, 
									ColumnModel cm, 
									int style) {
    	super(id, parent, cm, style, null);
    }

    /**
     * method draw buttons According to values given using
     * string argument.
     * 
     * @param buttonStrings : Labels for buttons. 
     */
    @Override
    public void drawButtons(final String[] buttonStrings) {
		// The buttons sit in one column with no margins, anchored to the top and centred
		// horizontally.
		Composite buttonGroup = new Composite(this, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		GridData gd = new GridData(SWT.NONE);		
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		gd.verticalAlignment = GridData.BEGINNING;
		gd.horizontalAlignment = GridData.CENTER;
		buttonGroup.setLayout(gl);
		buttonGroup.setLayoutData(gd);

		// A new map is created on each call and keyed by label, so only the buttons from the
		// latest call can be looked up.
		buttons = new HashMap<String, Button>();
		for (String buttonString : buttonStrings) {
			Button button = new Button(buttonGroup, SWT.FLAT);
			GridData buttonData = new GridData(GridData.FILL_HORIZONTAL);
			buttonData.verticalAlignment = GridData.BEGINNING;
			button.setLayoutData(buttonData);
			button.setText(buttonString);
			
			// Only Add starts enabled. The table selection listener turns the others on.
			if (!button.getText().equals("Add")) {
				button.setEnabled(false);
			}
			
			// editorListener is assigned in createComponent before drawButtons runs. Buttons drawn
			// before that get no listener.
			if (editorListener != null) {
				button.addSelectionListener(editorListener);
			}
			buttons.put(buttonString, button);
		}
	}

    /**
     * method to create the table editor inside the given parent.
     * 
     * @param dataObjects : data objects to be shown in table items.
     */
    @Override
    public void createComponent(IDataObject[] dataObjects) {
    	// This must come before drawButtons so that each button receives the listener.
    	editorListener = new TableEditorListener(this);
    	
    	// The array is copied into a growable list that replaceItems can swap in place. A null
    	// input gives an empty table.
    	if(dataObjects != null) {
            dataObjectsList = new ArrayList<IDataObject>(Arrays.asList(dataObjects));    		
    	} else {
    		dataObjectsList = new ArrayList<IDataObject>();
    	}
        
        createTable(parent);
        drawButtons(buttonLabels);
        createTableViewer();
        
        tableViewer.setUseHashlookup(true);
        tableViewer.setColumnProperties(columnNames);
        
        TableLabelProvider labelProvider = new TableLabelProvider(this);        
        tableViewer.setLabelProvider(labelProvider);
        TableContentProvider contentProvider = new TableContentProvider(
        	dataObjectsList.toArray(new DataObject[0]));
        
        tableViewer.setContentProvider(contentProvider);
        
        setViewerInput();

        table.addSelectionListener(new SelectionAdapter() {
        	@Override
			public void widgetSelected(SelectionEvent e) {
                if (e.getSource() instanceof Table) {
                	int itemCount = ((Table)e.getSource()).getItemCount();
                	
                    // With one row, only Delete is switched off here. The move buttons keep their
                    // current state.
                    if (itemCount == 1) {
                        buttons.get("Delete").setEnabled(false);
                    } else if (hasGrayed()) {
                    	buttons.get("Delete").setEnabled(false);
                    	buttons.get(LABEL_MOVE_UP_BUTTON).setEnabled(false);
                    	buttons.get(LABEL_MOVE_DOWN_BUTTON).setEnabled(false);
                    	
                        if (((Table)e.getSource()).getSelectionIndex() > 0) {
                        	((Table)e.getSource()).setSelection(0);
                        }

                    } else {
                        // The first row cannot move up and the last row cannot move down. For
                        // example, with 3 items, index 2 equals itemCount - 1, so Move up and
                        // Delete are enabled and Move down is disabled.
                        if (((Table)e.getSource()).getSelectionIndex() == 0) {
                        	buttons.get(LABEL_MOVE_UP_BUTTON).setEnabled(false);
                        	buttons.get(LABEL_MOVE_DOWN_BUTTON).setEnabled(true);
                        	buttons.get("Delete").setEnabled(true);
                        } else if (((Table)e.getSource()).getSelectionIndex()
                        	== itemCount - 1) {
                        	buttons.get(LABEL_MOVE_UP_BUTTON).setEnabled(true);
                        	buttons.get(LABEL_MOVE_DOWN_BUTTON).setEnabled(false);
                        	buttons.get("Delete").setEnabled(true);
                        } else {
                        	buttons.get(LABEL_MOVE_UP_BUTTON).setEnabled(true);
                        	buttons.get(LABEL_MOVE_DOWN_BUTTON).setEnabled(true);
                        	buttons.get("Delete").setEnabled(true);
                        }
                    }
                    // Modify is enabled for every selection event raised by the table.
                    buttons.get("Modify").setEnabled(true);
                }
            }
        });
    }

    /**
     * method to check if the current table structure contains a disable field.
     * 
     * @return True if there is a disable state in the table.
     */
    public boolean hasGrayed() {
        boolean hasGrayed = false;
        
        // The loop stops at the first disabled object. An empty list returns false.
        for (IDataObject dataObject : dataObjectsList) {
        	if (!dataObject.isEnabled()) {
        		hasGrayed = true;
        		break;
        	}
        }
        
        return hasGrayed;
    }

    /**
     * method to swap the positions of two items in table.
     * 
     * @param from : Index of an item to be moved.
     * @param to : Index while moving item.
     */
    @Override
    public void replaceItems(int from, int to) {    
        // Both indices must be in range. Both get calls run before any set, so a bad index throws
        // without changing the list. Only the backing list is swapped here; the viewer is not
        // refreshed.
        IDataObject dataObjectFrom = dataObjectsList.get(from);
        IDataObject dataObjectTo = dataObjectsList.get(to);

        dataObjectsList.set(from, dataObjectTo);
        dataObjectsList.set(to, dataObjectFrom);
    }

}
