package com.sonyericsson.jflash.dc.plugin.editors.components;

import com.sonyericsson.jflash.dc.plugin.editors.AbstractEditorPart;
import com.sonyericsson.jflash.xml.data.DataObject;
import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.parser.IXMLDefinitions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * The table editor, displays a table where data can be added,
 * removed and edited. The table can be initialized w/ 
 * a skeleton of buttons, columns and a DataObject to edit
 * as well as viewer bindings.
 *
 */
public class TableEditor extends Composite implements IXMLDefinitions {

    /**
     * The column model of this table.
     */
    private ColumnModel columnModel;
    
    /** The table belonging to the view. */
    protected Table table;

    /** The parent composite of the viewer */
    protected Composite parent;  

    /** The Viewer itself. */
    protected TableViewer tableViewer;

    /** The existing columns. */
    private Map<Integer, Column> columns;

    /** The buttons that belong to the view. */
    protected Map<String, Button> buttons;

    /** Listener for the item measure and paint events; does nothing. */
    private Listener paintListener = new Listener() {
        public void handleEvent(Event event) {
        }    
    };

    /** The list of dataObjects to be edited */
    protected List<IDataObject> dataObjectsList;

    /** Listen to selection events from the table/buttons. */
    protected TableEditorListener editorListener;

    /** Listen to modify events from table (e.g. listener on 'modify' events when updating data). */
    private ArrayList<ITableEditorChangeListener> editorModifiedListeners;

    /** Default button labels. */
    public final static String LABEL_REMOVE_BUTTON = "Delete";
    public final static String LABEL_MODIFY_BUTTON = "Modify";
    public final static String LABEL_ADD_BUTTON = "Add";

    /** Button names. */
    private final String[] buttonLabels = new String[] { LABEL_ADD_BUTTON, LABEL_MODIFY_BUTTON, LABEL_REMOVE_BUTTON };

    /** Column names. */
    protected String[] columnNames = new String[] { "0", "1", "2", "3" };

    /**
     *  A reference to the editor part to update the title
     */
    private AbstractEditorPart editorPart;

    /** Name of Table */
    private String dataName;

    /**
     * Creates a new table dataset component.
     *
     *
     * @param id
     *            the id of the set
     * @param parent
     *            the parent
     * @param model
     *            column model used for generating the columns
     * @param style
     *            the style bits of the composite
     * @param editorPart
     *            a reference to the editorpart to update editortitle
     */
    public TableEditor(String id, Composite parent, ColumnModel model, int style, AbstractEditorPart editorPart) {
        // The layout is two columns. The table is created first and takes the left cell, and the
        // button group from drawButtons takes the right cell.
        super(parent, style);

        this.parent = parent;
        this.editorPart = editorPart;

        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessVerticalSpace = true;
        gridData.grabExcessHorizontalSpace = true;
        setLayoutData(gridData);

        GridLayout gl = new GridLayout(2, false);
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        setLayout(gl);

        // Must run before createComponent, because createTable and createTableViewer both read
        // columnModel.
        setColumnModel(model);

        // Created here rather than in createComponent, so addModifyListener works before the table
        // exists.
        editorModifiedListeners = new ArrayList<ITableEditorChangeListener>();

    }

    /**
     * Creates and initializes the containing table, buttons and data provider.
     *
     *
     * @param dataObjects
     *            the data objects to be displayed/edited
     */
    public void createComponent(IDataObject[] dataObjects) {

        // Must exist before drawButtons, which attaches the listener to a button only when it is
        // non-null.
        editorListener = new TableEditorListener(this);

        if (dataObjects != null) {
            // Copied into a new ArrayList because the list returned by Arrays.asList is
            // fixed-size. addDataObject and removeDataObject would throw on it.
            dataObjectsList = new ArrayList<IDataObject>(Arrays.asList(dataObjects));
        } else {
            dataObjectsList = new ArrayList<IDataObject>();
        }

        /* Create the table itself */
        createTable(parent);

        // Registering for MeasureItem and PaintItem, even with a no-op handler, puts the table
        // into SWT's custom-draw path. The EraseItem listener added below relies on this to change
        // how selected rows are drawn.
        table.addListener(SWT.MeasureItem, paintListener);
        table.addListener(SWT.PaintItem, paintListener);

        /* Create buttons */
        drawButtons(buttonLabels);

        /* Bind the viewer to the table */
        createTableViewer();

        // Hash lookup finds rows through the data objects' equals and hashCode.
        tableViewer.setUseHashlookup(true);

        // Replaces the properties set in createTableViewer. TableEditorListener parses each
        // property with Integer.parseInt to look up the columns map, so the properties must be
        // index strings "0", "1" and so on.
        tableViewer.setColumnProperties(columnNames);

        /* Set the label provider */
        TableLabelProvider labelProvider = new TableLabelProvider(this);
        tableViewer.setLabelProvider(labelProvider);
        /* Set the content provider */
        TableContentProvider contentProvider = new TableContentProvider(dataObjectsList
                .toArray(new DataObject[] { }));
        tableViewer.setContentProvider(contentProvider);

        // setInput triggers the content provider's inputChanged, which notifies the modify
        // listeners.
        setViewerInput();

        /* Selected "owner" and "status" rows are drawn unselected and cannot be modified or deleted */
        table.addListener(SWT.EraseItem, new Listener() {
            public void handleEvent(Event event) {
                // Rows that are not selected keep default drawing.
                if ((event.detail & SWT.SELECTED) == 0) {
                    return;
                }

                if (((DataObject) event.item.getData()).getString("handler_parameter_name").equals("owner")
                        || ((DataObject) event.item.getData()).getString("handler_parameter_name").equals("status")) {
                    GC gc = event.gc;
                    gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
                    gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
                    // Clearing the SELECTED bit stops SWT from painting the selection highlight.
                    // The button toggling below runs each time a selected row is erased, so Modify
                    // and Delete follow the row being painted.
                    event.detail &= ~SWT.SELECTED;

                    buttons.get(LABEL_REMOVE_BUTTON).setEnabled(false);
                    buttons.get(LABEL_MODIFY_BUTTON).setEnabled(false);

                } else {
                    buttons.get(LABEL_MODIFY_BUTTON).setEnabled(true);
                    buttons.get(LABEL_REMOVE_BUTTON).setEnabled(true);
                }

            }
        });

    }

    /**
     *  (Re)Sets the viewer input. To be called when edits occur in this.dataObject list.
     */
    public void setViewerInput() {
        if (dataObjectsList != null) {
            // Passes a fresh array, so later list changes appear only after the next call. Every
            // element must be a DataObject, or toArray throws ArrayStoreException.
            tableViewer.setInput(dataObjectsList.toArray(new DataObject[] { }));
        }

    }

    /**
     * Refresh the table.
     */
    public void refresh() {
        tableViewer.refresh();

    }

    /**
     * Adds a new data object to the list of data objects.
     *
     * @param dataObject
     *            the data object to add
     */
    public void addDataObject(IDataObject dataObject) {
        // The viewer is not updated; call setViewerInput afterwards.
        dataObjectsList.add(dataObject);
    }

    /**
     * Draw the buttons and their composite.
     *
     * @param buttonStrings
     *            strings for buttons
     */
    public void drawButtons(String[] buttonStrings) {
        Composite buttonGroup = new Composite(this, SWT.NONE);
        GridLayout gl = new GridLayout(1, false);
        GridData gd = new GridData(SWT.NONE);
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        gd.verticalAlignment = GridData.BEGINNING;
        gd.horizontalAlignment = GridData.END;
        buttonGroup.setLayout(gl);
        buttonGroup.setLayoutData(gd);

        // Each call replaces the map, and buttons are keyed by label. A repeated label keeps only
        // the last button.
        buttons = new HashMap<String, Button>();

        for (String buttonString : buttonStrings){    
            Button button;
            button = new Button(buttonGroup, SWT.FLAT);

            GridData buttonData = new GridData(GridData.FILL_HORIZONTAL);
            buttonData.verticalAlignment = GridData.BEGINNING;
            button.setLayoutData(buttonData);
            button.setText(buttonString);

            // Modify and Delete start disabled until a selected row is painted; the EraseItem
            // listener enables them.
            if (button.getText().equals(LABEL_MODIFY_BUTTON) || button.getText().equals(LABEL_REMOVE_BUTTON)) {
                button.setEnabled(false);
            }
            if (editorListener != null) {
                button.addSelectionListener(editorListener);
            }

            buttons.put(buttonString, button);
        }
    }

    /**
     * Creates the table.
     *
     * @param parent
     *            the parent composite
     */
    protected void createTable(final Composite parent) {
        // Parented to this composite, not to the parent argument, so it lands in the first grid
        // cell.
        table = new Table(this, 16844804);

        GridData gd = new GridData(GridData.FILL_BOTH);
        table.setLayoutData(gd);
        table.setLinesVisible(true);
        table.setHeaderVisible(true);

        TableLayout tl = new TableLayout();
        table.setLayout(tl);

        for (Column column : columnModel.getColumns()) {
            TableColumn tableColumn = new TableColumn(table, SWT.LEFT);
            tableColumn.setText(column.getName());
            tableColumn.setAlignment(SWT.LEFT);
            tableColumn.setWidth(column.getWidth());

        }

    }

    /**
     * Bind the viewer to the table.
     */
    protected void createTableViewer() {
        tableViewer = new TableViewer(table);
        tableViewer.setColumnProperties(columnModel.getColumnNames());
    }

    /**
     * Generate a HashMap for columns & their place.
     *
     * @param model
     *            the column model used for generating the columns
     */
    private void setColumnModel(ColumnModel model) {
        columnModel = model;

        columns = new HashMap<Integer, Column>();
        // Keys run from 0 to count-1 in model order. They match the viewer's columnIndex and the
        // numeric column properties.
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            columns.put(i, columnModel.getColumns()[i]);
        }
    }

    /**
     * Provides data objects to viewer.
     */
    class TableContentProvider implements IStructuredContentProvider {

        /**
         * Creates a new table content provider.
         *
         * @param dataObjects
         *            the data objects to provide as the content
         */
        public TableContentProvider(IDataObject[] dataObjects) {
        }

        /** {@inheritDoc} */
        public Object[] getElements(Object inputElement) {
            // The input must be an Object[]. setViewerInput supplies a DataObject[]. The array
            // passed to the constructor is not kept.
            return (Object[]) inputElement;
        }

        /** {@inheritDoc} */
        public void dispose() {
        }

        /** {@inheritDoc} */
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            // Fires on every setInput, which includes each setViewerInput call made after an edit.
            fireEditorModified();  
        }

    }

    /**
     * Generate data objects for the table, which can help, 
     * link the table with dataobject on a higher level.
     *
     * @param string
     *            the key
     * @param parent
     *            the parent dataobject
     * @param oldDataObject
     *            the current dataobject in its previous state
     * @return the new data objects
     */
    public IDataObject[] createDataobjects(String string, IXMLElement parent, IXMLElement oldDataObject) {
        List<IDataObject> resultDataList= new ArrayList<IDataObject>();
        IDataObject dataObject;
        int i = 0;
                
        // Walks the viewer's rows in display order until getElementAt returns null. For example,
        // with 3 rows, indices 0–2 are collected and index 3 ends the loop. The parameters are not
        // read.
        while(true) {
            dataObject = (IDataObject)tableViewer.getElementAt(i++);
            if(dataObject == null) {
                break;
            }
            resultDataList.add(dataObject);
            
        }
        
        // The runtime array type is DataObject[], so each element must be a DataObject.
        IDataObject[] resultData = new DataObject[resultDataList.size()];
        resultDataList.toArray(resultData);

        return resultData;
    }

    /**
     * Gets the columns.
     *
     * @return the columns
     */
    public Map<Integer, Column> getColumns() {

        return columns;
    }

    /**
     * Gets the column names.
     *
     * @return the column names
     */
    public List<String> getColumnNames() {

        // A fixed-size view of the model's array.
        return Arrays.asList(columnModel.getColumnNames());
    }

    /**
     * Gets the table in the viewer.
     *
     * @return the table
     */
    public Table getTable() {

        return table;
    }

    /**
     * Remove the data object.
     *
     * @param dataObject
     *            the data object
     */
    public void removeDataObject(IDataObject dataObject) {
        // Removes the first equal element only. The viewer is not updated.
        dataObjectsList.remove(dataObject);   
    }

    /**
     * Replace given indexes.
     *
     * @param index1
     *            the first index
     * @param index2
     *            the second index
     */
    public void replaceItems(int index1, int index2) {

    }

    /**
     * Fire event, when editors changes occur. 
     */
    private void fireEditorModified() {
        for (ITableEditorChangeListener listener:editorModifiedListeners) {
            // Each listener gets its own event holding the live list, not a copy.
            listener.changed(new TableEditorChangeEvent(table, dataObjectsList));
        } 
       
    }
  

    /**
     * Adds a listener that is notified when the editor's content changes.
     *
     * @param modifyListener
     *            the listener to add
     */
    public void addModifyListener(ITableEditorChangeListener modifyListener) {
        editorModifiedListeners.add(modifyListener);
    }

    /**
     * Gets the table viewer.
     *
     * @return the table viewer
     */
    public TableViewer getTableViewer() {

        return tableViewer;
    }

    /**
     * Sets the table viewer.
     *
     * @param tableViewer the table viewer to set
     */
    public void setTableViewer(TableViewer tableViewer) {

        this.tableViewer = tableViewer;
    }

    /**
     * Gets the editor part.
     *
     * @return the editor part
     */
    public AbstractEditorPart getEditorPart() {
        return editorPart;
    }


    /**
     * Enables or disables the button with the given label, if it exists.
     *
     * @param buttonName the button label
     * @param enable whether the button is enabled
     */
    public void enableButton(String buttonName, boolean enable) {
        Button button = buttons.get(buttonName);
        if(button != null) {
            button.setEnabled(enable);
        }       
    }


    /**
     * @return the dataObjects
     */
    public List<IDataObject> getDataObjects() {
        // Returns the live list. Changes take effect on the next setViewerInput.
        return dataObjectsList;
    }


    /**
     * @param dataObjects the dataObjects to set
     */
    public void setDataObjects(List<IDataObject> dataObjects) {
        // A null list makes setViewerInput do nothing.
        this.dataObjectsList = dataObjects;
    }


    /**
     * @param name the dataName to set
     */
    public void setDataType(String name) {
        this.dataName = name;
    }
    public String getDataType() {
        return dataName;
    }
}
