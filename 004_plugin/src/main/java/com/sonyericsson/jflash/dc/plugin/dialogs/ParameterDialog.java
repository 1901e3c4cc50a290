/*
 * A JFace dialog that edits one handler parameter row of a TableEditor, or, when only one column
 * is given, the test values of a single item. With more than one column it builds two form
 * sections: a text per Text column, a read-only type combo, an 'is array' checkbox and a
 * TestValuesTableEditor for the 'items' column. With one column it builds a scrollable section of
 * value texts, one per data class attribute or per stored value. Every value control goes into
 * controlsList, with its type at the same index in typeControlsList and its Column under the
 * COLUMN data key. On OK, saveValues hands each control in creation order to modify, which writes
 * it into the edited or a new DataObject.
 */
package com.sonyericsson.jflash.dc.plugin.dialogs;

import com.sonyericsson.jflash.dc.plugin.editors.components.Column;
import com.sonyericsson.jflash.dc.plugin.editors.components.ColumnModel;
import com.sonyericsson.jflash.dc.plugin.editors.components.TableEditor;
import com.sonyericsson.jflash.dc.plugin.editors.components.TestValuesTableEditor;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.data.DataObject;
import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.utils.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Main dialog to set parameters and their values.
 *
 */
public class ParameterDialog extends Dialog {

    /** Test value text width. */
    private static final int TEST_TEXT_WIDTH = 270;

    /** Parameter details text width. */
    private static final int DETAILS_TEXT_WIDTH = 210;

    /** Value field width. */
    private static final int VALUE_LABEL_WIDTH = 150;

    /** Label width. */
    private static final int NAME_LABEL_WIDTH = 150;

    /** Width of the error message label. */
    private static final int EMPTY_LABEL_WIDTH = 300;

    /** Table column width. */
    private static final int TABLE_COLUMN_WIDTH = 200;

    /** Name of first section. */
    private static final String PARAMETER_DETAILS = "Parameter details";

    /** Name of second section. */
    private static final String TEST_VALUES = "Test values";

    /** Identifier of second section. */
    private static final String SECTION_TEST_VALUES_ID = "sectionTestValues";

    /** Data key under which a control stores its column. */
    private static final String COLUMN = "Column";

    /** DataObject for currently edited parameter. */
    private DataObject dataObject;

    /** Table editor holding the parameters. */
    private TableEditor tableEditor;

    /** Initial OK button status. */
    private boolean okEnabled;

    /** Dialog width. */
    private final int DIALOG_WIDTH = 360;

    /** Dialog height. */
    private int DIALOG_HEIGHT = 550;

    /** Text height. */
    private final int TEXT_HEIGHT = 30;

    /** Columns number. */
    private final int NUMB_OF_COLUMN = 4;

    /** Container with items controls. */
    private ArrayList<Control> controlsList;

    /** Container with types for controls. */
    private ArrayList<String> typeControlsList;

    /** Map of columns. */
    private Map<Integer, Column> columns;

    /** Field for error messages. */
    Label emptyLabel;

    /** FieldValidator for validating parameter name. */
    private FieldValidator validator;

    /** TestFieldValidator for data type. */
    private TestFieldValidator testValidator;

    /** Form toolkit. */
    private FormToolkit formToolkit;

    /** List of all items. */
    List<String> arrayOfItems;

    /** Current data type name. */
    private String dataTypeName = null;

    /** TestValuesTableEditor control. */
    private TestValuesTableEditor control;

    /** Index of the last created attribute field. */
    private int fieldCounter = 0;

    /** Checkbox 'Is array'. */
    private Button button;

    /** The container of test value errors. */
    private TreeMap<Integer, String> testErrors;

    /** Map of test value lists for each type. */
    private Map<String, IDataObject[]> history;

    /** Map of checkbox statuses for each type. */
    private Map<String, Boolean> checkHistory;

    /**
     * Constructor. If table item != null dialog will be used for editing.
     *
     * @param columnsParam
     *            columns to display.
     * @param tableItem
     *            table item which will be edited.
     * @param tableEditorParam
     *            table editor which will be edited.
     * @param okStatus
     *            initial status of the OK button.
     */
    public ParameterDialog(Map<Integer, Column> columnsParam,
            TableItem tableItem, TableEditor tableEditorParam,
            boolean okStatus) {
        // The dialog is parented to the shell of the active workbench window, so it has to be
        // built on the UI thread while a workbench window is active.
        super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
        arrayOfItems = new ArrayList<String>();
        // A null item means add mode: dataObject stays null, the fields are filled with defaults,
        // and buttonPressed creates a new DataObject on OK. The cast assumes the item's data is a
        // DataObject.
        if (tableItem != null) {
            dataObject = (DataObject)tableItem.getData();
        }
        validator = new FieldValidator();
        testValidator = new TestFieldValidator();
        testErrors = new TreeMap<Integer, String>();
        history = new HashMap<String, IDataObject[]>();
        checkHistory = new HashMap<String, Boolean>();
        this.columns = columnsParam;
        controlsList = new ArrayList<Control>();
        typeControlsList = new ArrayList<String>();
        tableEditor = tableEditorParam;
        // Read only in createButtonsForButtonBar to set the first state of OK; after that the
        // modify and focus listeners drive it.
        okEnabled = okStatus;
    }

    /**
     * Constructor.
     *
     * @param columnsParam
     *            columns to display.
     * @param tableItem
     *            table item which will be edited.
     * @param tableEditorParam
     *            table editor which will be edited.
     */
    public ParameterDialog(Map<Integer, Column> columnsParam,
            TableItem tableItem, TableEditor tableEditorParam) {
        this(columnsParam, tableItem, tableEditorParam, false);
    }

    /**
     * IInputValidator implementation.
     */
    class FieldValidator implements IInputValidator {

        /**
         * Field column.
         */
        int columnNumber;

        /**
         * Checks if string is valid.
         *
         * @param newText
         *            string to check
         * @param column
         *            number of column we want to check
         * @return null - for valid string, otherwise an error message
         */
        public String isValid(String newText, int column) {
            // The shared validator keeps the column from the last call, because the one-argument
            // isValid required by IInputValidator has no column parameter; callers must use this
            // overload to check the right column.
            columnNumber = column;
            return isValid(newText);
        }

        /**
         * Checks if string is valid.
         *
         * @param newText
         *            string to check
         * @return null - for valid string, otherwise an error message
         */
        @Override
        public String isValid(String newText) {
            // All rows of the owning table are read so the new name can be compared with the names
            // already in use.
            TableItem[] items = tableEditor.getTableViewer().getTable().getItems();

            // Checks run in this order: empty, then duplicate, then pattern. For example "   "
            // trims to empty and returns "Field empty" before any other check.
            String trimmedText = newText.trim();
            if (trimmedText.isEmpty()) {
                return "Field empty";
            }

            // The row whose data is the edited dataObject is skipped, so keeping a row's own name
            // does not count as a clash. In add mode dataObject is null, so every row is compared.
            // The comparison is case-sensitive and uses the trimmed text: typing "count " while a
            // row holds "count" gives "Name exists".
            for (TableItem ti : items) {
                if (ti.getData() != dataObject && ti.getText(columnNumber).equals(trimmedText)) {
                    return "Name exists";
                }
            }

            // The trimmed text must start with a letter, underscore or dollar sign and may then
            // hold digits as well. "count_2" and "$x" pass; "2count" and "a-b" give "Wrong value".
            final String regEx = "^*[a-zA-Z_$]+[\\da-zA-Z_$]*$";
            boolean matches = Pattern.compile(regEx).matcher(newText.trim()).matches();

            if (!matches) {
                return "Wrong value";
            }

            return null;
        }

        /**
         * Gets column number.
         *
         * @return column number
         */
        public int getColumnNumber() {
            return columnNumber;
        }

        /**
         * Sets column number.
         *
         * @param columnNumberParam
         *            column number
         */
        public void setColumnNumber(int columnNumberParam) {
            this.columnNumber = columnNumberParam;
        }
    }

    /**
     * Field modification listener.
     */
    class FieldModifyListener implements ModifyListener {

        /**
         * Field column.
         */
        int columnNumber;

        /**
         * Field text object.
         */
        Text text;

        /**
         * Constructor of FieldModifyListener.
         *
         * @param t
         *            text object
         * @param i
         *            number of column
         */
        public FieldModifyListener(Text t, int i) {
            // Binds this listener to one text and to the table column index that FieldValidator
            // compares for duplicates.
            text = t;
            columnNumber = i;
        }

        /**
         * Each changes to text field will be verified.
         *
         * @param event
         *            modify event
         */
        @Override
        public void modifyText(ModifyEvent event) {
            // getButton returns null until createButtonsForButtonBar has run, which in JFace
            // happens after createDialogArea. Text set while the fields are being built therefore
            // fires this listener without validating, and OK keeps the state given by okEnabled.
            Button b = getButton(IDialogConstants.OK_ID);
            if (b != null) {
                String s = validator.isValid(text.getText(), columnNumber);

                // A null message from the validator means the text is acceptable.
                boolean valid = (s == null) ? true : false;
                if (!valid) {
                    // An invalid name disables OK and shows the validator's message in the red
                    // label; a valid one clears the label and enables OK again.
                    b.setEnabled(false);
                    emptyLabel.setText(s);
                } else {
                    emptyLabel.setText("");
                    b.setEnabled(true);
                }
            }
        }
    }

    /**
     * IInputValidator implementation.
     */
    class TestFieldValidator implements IInputValidator {

        /**
         * Field dataType.
         */
        String dataType;

        /**
         * Checks if string is valid.
         *
         * @param newText
         *            string to check
         * @param dataTypeParam
         *            type we want to check
         * @return null - for valid string, otherwise an error message
         */
        public String isValid(String newText, String dataTypeParam) {
            // Stores the type before delegating, so the one-argument isValid knows which pattern
            // to apply. dataType must be set this way before that method runs, because equals is
            // called on it.
            dataType = dataTypeParam;
            return isValid(newText);
        }

        /**
         * Checks if string is valid.
         *
         * @param newText
         *            string to check
         * @return null - for valid string, otherwise an error message
         */
        @Override
        public String isValid(String newText) {
            String REG_EX;

            // Unlike parameter names, an empty test value is accepted for every type.
            String trimmedText = newText.trim();
            if (trimmedText.isEmpty()) {
                return null;
            }

            // This pattern is the default for any type not named below, such as data class types:
            // letters, digits, whitespace, underscore and dollar sign. "my value 1" passes; "a-b"
            // fails.
            REG_EX = "^*[\\d\\sa-zA-Z_$]+[\\d\\sa-zA-Z_$]*$";

            if (dataType.equals("Boolean")) {
                // Only lowercase "true" or "false" matches; "True" gives "Wrong value".
                REG_EX = "(true|false)";
            } else if (dataType.equals("Number")) {
                // An optional sign, at least one digit and an optional fraction. "-12", "+0.5" and
                // "3." pass; ".5" and "1e3" fail.
                REG_EX = "^(\\+|-)?[0-9][0-9]*(\\.[0-9]*)?$";
            } else if (dataType.equals("String")) {
                // Any non-empty String value is valid, so no pattern is applied.
                return null;
            }

            // Matching uses the trimmed text, so spaces around an otherwise valid value are
            // accepted.
            boolean matches = Pattern.compile(REG_EX).matcher(newText.trim()).matches();

            if (!matches) {
                return "Wrong value";
            }

            return null;
        }
    }

    /**
     * Field modification listener.
     */
    class TestFieldModifyListener implements ModifyListener {

        /**
         * The text checked, the type name it is validated against, and the key under which its
         * error is stored in testErrors.
         */
        Text text;
        String dataType;
        int counter;

        /**
         * Constructor of TestFieldModifyListener.
         *
         * @param t
         *            text object
         * @param dT
         *            type
         * @param i
         *            index of test value
         */
        public TestFieldModifyListener(Text t, String dT, int i) {
            // The index separates the errors of different fields in testErrors. Attribute fields
            // pass their attribute position here.
            text = t;
            this.dataType = dT;
            this.counter = i;
        }

        /**
         * Create test values field modify listener without index.
         *
         * @param t text
         * @param dT type
         */
        public TestFieldModifyListener(Text t, String dT) {
            // Every listener built through this constructor uses error key 0, so such fields share
            // one slot in testErrors.
            this(t, dT, 0);
        }

        /**
         * Each changes to text field will be verified.
         *
         * @param event
         *            modify event
         */
        @Override
        public void modifyText(ModifyEvent event) {
            // Same guard as FieldModifyListener: text set before the OK button exists is not
            // validated.
            Button b = getButton(IDialogConstants.OK_ID);
            if (b != null) {
                // A failing value records its message under this field's key; a valid value
                // removes the key. For example, if field 2 fails and is then corrected, key 2 is
                // removed.
                String s = testValidator.isValid(text.getText(), dataType);
                if (s != null) {
                    testErrors.put(counter, s);
                } else if (testErrors.containsKey(counter)) {
                    testErrors.remove(counter);
                }

                // OK stays disabled while any field still has an error. The label shows the
                // message of the highest failing key, from TreeMap.lastEntry: with errors at keys
                // 0 and 3 it shows key 3's message, and after key 3 is fixed it shows key 0's.
                if (testErrors.size() > 0) {
                    b.setEnabled(false);
                    emptyLabel.setText(testErrors.lastEntry().getValue());
                } else {
                    emptyLabel.setText("");
                    b.setEnabled(true);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        // The base class creates the composite with the standard dialog margins; the fields are
        // added into it.
        Composite container = (Composite)super.createDialogArea(parent);

        parent.getShell().setText("Set parameters");
        // The toolkit is created once, on the dialog's display, and reused by addSection and all
        // field builders, so it must exist before createDialogFields runs.
        if (formToolkit == null) {
            formToolkit = new FormToolkit(container.getDisplay());
        }
        // Fields are built here, before the button bar exists, which is why the modify listeners
        // check for a null OK button.
        createDialogFields(container);

        return container;
    }

    /**
     * Creates section for dialog.
     *
     * @param container
     *            container
     * @param title
     *            section title
     * @return created section
     */
    protected Section addSection(Composite container, String title) {
        // Each section has a title bar, starts expanded and can be collapsed with its twistie. Its
        // client composite uses a grid of NUMB_OF_COLUMN columns, which the field builders fill
        // with a label plus a text spanning the rest.
        Section section = formToolkit.createSection(container,
                Section.TITLE_BAR | Section.DESCRIPTION | Section.EXPANDED | Section.TWISTIE);
        section.setText(title);
        Composite sectionClient = formToolkit.createComposite(section);
        sectionClient.setLayout(new GridLayout(NUMB_OF_COLUMN, false));
        section.setClient(sectionClient);
        return section;
    }

    /**
     * Creates dialog fields.
     *
     * @param container
     *            container
     */
    protected void createDialogFields(Composite container) {
        // More than one column selects the full parameter dialog; a single column selects the test
        // value editor for one item.
        if (columns.values().size() > 1) {
            container.setBackground(new Color(null, 255, 255, 255));

            // Both sections are created before the fields, because the loop puts detail controls
            // in the first one and the test values table in the second, whatever the column order.
            Section sectionAreaParamDetails = addSection(container, PARAMETER_DETAILS);
            Composite sectionEditAreaParamDetails = (Composite)sectionAreaParamDetails.getClient();

            Section sectionAreaTestValues = addSection(container, TEST_VALUES);
            Composite sectionEditAreaTestValues = (Composite)sectionAreaTestValues.getClient();

            createDialogFieldsForParameterDialog(sectionEditAreaParamDetails,
                    sectionEditAreaTestValues);

        } else {
            // FillLayout lets the scrolled composite take the whole dialog area.
            container.setLayout(new FillLayout());
            ScrolledComposite scrolledComposite = new ScrolledComposite(container,
                    SWT.H_SCROLL | SWT.V_SCROLL);

            // The section is a child of the scrolled composite so that its fields scroll inside
            // the fixed-size dialog.
            Section sectionAreaTestValues = addSection(scrolledComposite, TEST_VALUES);
            Composite sectionEditAreaTestValues = (Composite)sectionAreaTestValues.getClient();

            createDialogFieldsForTestValuesParameterDialog(sectionEditAreaTestValues);
            // fieldCounter holds the index of the last attribute field built, not a count. Eight
            // attributes leave it at 7, giving a minimum height of 350; five leave it at 4, giving
            // 200, so the floor of 250 is used. A primitive type leaves it at 0, giving 250.
            int sectionHeight = 250;
            if (fieldCounter * 50 > sectionHeight) {
                sectionHeight = fieldCounter * 50;
            }

            // With both expand flags set, the section is stretched to fill the visible area, and a
            // vertical scroll bar appears once the area is lower than the minimum height.
            scrolledComposite.setContent(sectionAreaTestValues);
            scrolledComposite.setMinHeight(sectionHeight);
            scrolledComposite.setExpandHorizontal(true);
            scrolledComposite.setExpandVertical(true);
        }
    }

    /**
     * Creates dialog fields for parameter dialog.
     *
     * @param sectionEditAreaParamDetails
     *            composite for the parameter details section.
     *@param sectionEditAreaTestValues
     *            composite for the test values section.
     */
    private void createDialogFieldsForParameterDialog(
            Composite sectionEditAreaParamDetails,
            Composite sectionEditAreaTestValues) {
        // Error message label.
        GridData spanTwoColData = new GridData();
        // The error label spans all grid columns so it sits on its own row at the top of the
        // section.
        spanTwoColData.horizontalSpan = NUMB_OF_COLUMN;
        spanTwoColData.widthHint = EMPTY_LABEL_WIDTH;
        emptyLabel = formToolkit.createLabel(sectionEditAreaParamDetails, "");
        emptyLabel.setLayoutData(spanTwoColData);
        emptyLabel.setAlignment(SWT.CENTER | SWT.TOP);
        emptyLabel.setForeground(new Color(null, 255, 0, 0));

        // i counts columns in the map's iteration order and is passed to FieldModifyListener as
        // the table column index. The map's order must therefore match the column order of the
        // owning table.
        int i = -1;
        for (Column column : columns.values()) {
            i++;
            // Columns are handled by their control class: Text, Combo, or a Button with CHECK
            // style. A column of any other kind gets no control and is not saved.
            if (column.getColumnTypeClass().equals(Text.class)) {
                // The column with id "items" is shown as the test values table in the second
                // section instead of as a text field.
                if (!column.getId().equals("items")) {
                    Label label = formToolkit.createLabel(
                            sectionEditAreaParamDetails, "");
                    label.setText(column.getName());
                    GridData labelData = new GridData();
                    labelData.verticalAlignment = GridData.CENTER;
                    label.setLayoutData(labelData);
                    label.setAlignment(SWT.TOP);

                    Text text = formToolkit.createText(sectionEditAreaParamDetails, "",
                            SWT.MULTI
                            | SWT.BORDER
                            | SWT.WRAP
                            | SWT.V_SCROLL);

                    // Only mandatory columns are capped at 100 characters and checked for
                    // emptiness, uniqueness and identifier form; optional texts take free input.
                    if (column.isMandatory()) {
                        text.setTextLimit(100);
                        text.addModifyListener(new FieldModifyListener(text, i));
                    }
                    // In edit mode the stored value, or "" when missing, is shown. This fires the
                    // modify listener, but the OK button does not exist yet, so nothing is
                    // validated.
                    if (dataObject != null) {
                        String value = dataObject.getString(column.getId());
                        text.setText((value == null) ? "" : value);
                    }
                    // The label takes one grid column and the text spans the other three, filling
                    // a full row.
                    GridData textData = new GridData(GridData.FILL_HORIZONTAL);
                    textData.horizontalSpan = NUMB_OF_COLUMN - 1;
                    textData.heightHint = TEXT_HEIGHT;
                    textData.widthHint = DETAILS_TEXT_WIDTH;
                    text.setLayoutData(textData);
                    // modify reads this Column back to decide how to store the value and under
                    // which id.
                    text.setData(COLUMN, column);
                    controlsList.add(text);
                    // The type recorded is dataTypeName as it stands now: null if no combo column
                    // has been handled yet. For Text controls, modify uses it only to normalise
                    // "Number" values.
                    typeControlsList.add(dataTypeName);

                    // An empty label spanning all columns acts as a spacer row between fields.
                    Label emptyLine = formToolkit.createLabel(sectionEditAreaParamDetails, "");
                    emptyLine.setLayoutData(spanTwoColData);
                } else {
                    // TableEditor
                    ColumnModel columnModel = new ColumnModel();
                    // The test values table has a single mandatory column, "item", whose values
                    // are the item data objects.
                    Column itemColumn = new Column("item", "Test value",
                            Text.class);
                    itemColumn.setMandatory(true);
                    itemColumn.setWidth(TABLE_COLUMN_WIDTH);
                    Column[] columns = {itemColumn};
                    columnModel.setColumns(columns);
                    control = new TestValuesTableEditor(SECTION_TEST_VALUES_ID, sectionEditAreaTestValues, columnModel,
                            SWT.NONE);
                    // In edit mode the stored items array is shown. In add mode one new, enabled
                    // item with the default value of the current type is created. This relies on
                    // dataTypeName already being set, so the combo column must come before
                    // "items".
                    IDataObject[] values = null;
                    if (dataObject != null) {
                        values = dataObject.getDataArray(column.getId());
                    } else {
                        IDataObject value = createItemElement();
                        value.setEnabled(true);
                        values = new IDataObject[] {value};
                    }
                    // The table needs the current type so it can validate and show its rows.
                    control.setDataType(dataTypeName);
                    control.createComponent(values);
                    control.setData(COLUMN, column);
                    controlsList.add(control);
                    typeControlsList.add(dataTypeName);
                    // button is the 'is array' checkbox, so a checkbox column must come before
                    // "items" in iteration order. Add is enabled only while the checkbox is
                    // ticked.
                    control.enableButton("Add", button.getSelection());
                }
            } else if (column.getColumnTypeClass().equals(Combo.class)) {
                Label label = formToolkit.createLabel(
                        sectionEditAreaParamDetails, "");
                label.setText(column.getName());
                // Read-only, so the type can only be one of the column's combo values.
                final Combo combo = new Combo(sectionEditAreaParamDetails,
                        SWT.READ_ONLY);
                combo.setItems(column.getComboValues());
                // Selects the stored type in edit mode, or the first entry otherwise.
                combo.select(getChoice(column));
                // The type name is taken from DataUtils.getAllTypes() at the combo's selected
                // index, so the combo values must be listed in the same order as getAllTypes.
                dataTypeName = DataUtils.getAllTypes()[combo.getSelectionIndex()];

                GridData data = new GridData();
                data.horizontalAlignment = SWT.FILL;
                data.widthHint = 165;
                combo.setLayoutData(data);
                combo.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        if (e.getSource() instanceof Combo) {
                            // The old type and checkbox state are captured first, so they can be
                            // saved to history under the old type before anything changes.
                            String oldDataTypeName = dataTypeName;
                            boolean oldCheckStatus = button.getSelection();
                            dataTypeName = DataUtils.getAllTypes()[combo.getSelectionIndex()];

                            // Choosing the type already selected returns at once, which also skips
                            // the table refresh below.
                            if (oldDataTypeName.equals(dataTypeName)) {
                                return;
                            }
                            // Every row is taken out of the table, from last to first, and kept at
                            // its own index. Rows get the enabled state of the checkbox, so the
                            // old type's list keeps its order and visibility.
                            control.setDataType(dataTypeName);
                            TableItem[] tableItems = control.getTable().getItems();
                            IDataObject[] dataObjectArray = new IDataObject[tableItems.length];
                            for (int i = tableItems.length - 1; i >= 0; i--) {
                                DataObject dataObj = (DataObject)tableItems[i].getData();
                                control.removeDataObject(dataObj);
                                dataObj.setEnabled(button.getSelection());
                                dataObjectArray[i] = dataObj;
                            }
                            // The first value always stays enabled, even when 'is array' is off.
                            // This needs the table to have at least one row.
                            dataObjectArray[0].setEnabled(true);
                            // The old type's rows and checkbox state are stored so that switching
                            // back restores them.
                            history.put(oldDataTypeName, dataObjectArray);
                            checkHistory.put(oldDataTypeName, oldCheckStatus);
                            // A type seen before gets its saved rows back; a new type gets one new
                            // row.
                            int itemCount = 0;
                            IDataObject[] historyArray = null;
                            if (history.containsKey(dataTypeName)) {
                                historyArray = history.get(dataTypeName);
                                itemCount = historyArray.length;
                            } else {
                                itemCount = 1;
                            }

                            // The checkbox returns to the saved state of the new type, or unticked
                            // for a type not seen before.
                            if (checkHistory.containsKey(dataTypeName)) {
                                button.setSelection(checkHistory.get(dataTypeName));
                            } else {
                                button.setSelection(false);
                            }

                            // Once a saved row has been added, no new rows are created. For
                            // example, after switching from Number with three values to String for
                            // the first time, String gets one default row; switching back to
                            // Number restores its three rows and its checkbox state.
                            boolean isHistory = false;
                            for (int i = 0; i < itemCount; i++) {
                                if ((historyArray != null) && (historyArray.length > i)) {
                                    isHistory = true;
                                    control.addDataObject(historyArray[i]);
                                }
                                if (!isHistory) {
                                    IDataObject newItem = null;
                                    newItem = createItemElement();
                                    // createItemElement returns null for a data class without
                                    // attributes, which leaves the table empty.
                                    if (newItem != null) {
                                        newItem.setEnabled(true);
                                        control.addDataObject(newItem);
                                    }
                                }
                            }
                        }
                        // These steps run after any change: Add follows the checkbox, the first
                        // row is selected, the viewer is refreshed, and the buttons for the
                        // selected row are turned off.
                        control.enableButton("Add", button.getSelection());
                        control.getTable().setSelection(0);
                        control.setViewerInput();
                        disableButtons();
                    }
                });
                combo.setData(COLUMN, column);
                controlsList.add(combo);
                typeControlsList.add("");
            } else if (column.getColumnTypeClass().equals(Button.class)
                    && (column.getStyle() == SWT.CHECK)) {
                Label label = formToolkit.createLabel(
                        sectionEditAreaParamDetails, "");
                label.setText(column.getName());
                // The checkbox is kept in a field because the combo listener and the 'items' table
                // setup both read and set it.
                button = formToolkit.createButton(sectionEditAreaParamDetails, "", SWT.CHECK);
                if (dataObject != null) {
                    // In edit mode the stored boolean of this column decides the first state.
                    button.setSelection(dataObject.getBoolean(column.getId()));
                }
                Label emptyLine = formToolkit.createLabel(sectionEditAreaParamDetails, "");
                emptyLine.setLayoutData(spanTwoColData);
                button.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        if (e.getSource() instanceof Button) {
                            // Ticking expands a single row into several; unticking hides all rows
                            // after the first. Rows are disabled and kept rather than deleted, so
                            // ticking again can bring them back.
                            boolean selection = button.getSelection();
                            int itemCount = 0;
                            // control is null when no 'items' table exists; the row count is then
                            // taken as 0.
                            if (control != null) {
                                itemCount = control.getTable().getItemCount();
                            }

                            if (selection) {
                                if (itemCount == 1) {
                                    IDataObject[] historyArray = null;
                                    int size = 0;
                                    if (history.containsKey(dataTypeName)) {
                                        historyArray = history.get(dataTypeName);
                                        // With a saved list of n entries and n above 4, n-1 rows
                                        // are added; otherwise the loop runs 4 times. With no
                                        // history, 4 new rows are added, giving 5 in all. A saved
                                        // list of 3 adds entries 1 and 2 and then stops, giving 3
                                        // rows. Entry 0 is never re-added, because it is the row
                                        // already shown.
                                        size = (historyArray.length > 4) ? historyArray.length - 1 : 4;
                                    } else {
                                        size = 4;
                                    }
                                    boolean isHistory = false;
                                    for (int i = 0; i < size; i++) {
                                        if ((historyArray != null) && (historyArray.length > (i + 1))) {
                                            isHistory = true;
                                            control.addDataObject(historyArray[i + 1]);
                                        }
                                        if (!isHistory) {
                                            IDataObject newItem = null;
                                            newItem = createItemElement();
                                            if (newItem != null) {
                                                newItem.setEnabled(true);
                                                control.addDataObject(newItem);
                                            }
                                        }
                                    }
                                } else if (itemCount > 1) {
                                    IDataObject[] historyArray = null;
                                    int size = 0;
                                    historyArray = history.get(dataTypeName);
                                    size = historyArray.length;

                                    for (int i = size - 1; i > 0; i--) {
                                        historyArray[i].setEnabled(true);
                                    }
                                }
                            } else if (!selection && (itemCount > 1)) {
                                TableItem[] tableItems = control.getTable().getItems();
                                IDataObject[] dataObjectArray = new IDataObject[tableItems.length];
                                for (int i = tableItems.length - 1; i > 0; i--) {
                                    DataObject dataObj = (DataObject)tableItems[i].getData();
                                    dataObj.setEnabled(false);
                                    dataObjectArray[i] = dataObj;
                                }
                                // The first row is stored and kept enabled, matching the rule that
                                // one value is always active.
                                dataObjectArray[0] = (DataObject)tableItems[0].getData();
                                dataObjectArray[0].setEnabled(true);
                                history.put(dataTypeName, dataObjectArray);
                                checkHistory.put(dataTypeName, button.getSelection());
                                control.getTable().setSelection(0);
                            }

                            // The viewer is refreshed so the enabled-state changes show. Add again
                            // follows the checkbox.
                            control.setViewerInput();
                            disableButtons();
                            control.enableButton("Add", selection);
                        }
                    }

                });
                // modify uses this to store the checkbox as a boolean under the column id.
                button.setData(COLUMN, column);
                controlsList.add(button);
                typeControlsList.add("");
            }
        }
    }

    /**
     * Creates dialog fields for Test values parameter dialog.
     *
     * @param sectionEditAreaParamDetails
     *            composite.
     */
    private void createDialogFieldsForTestValuesParameterDialog(Composite sectionEditAreaParamDetails) {
        // Error message label.
        GridData spanTwoColData = new GridData();
        // Same red error label as in the full dialog, here at the top of the single test values
        // section.
        spanTwoColData.horizontalSpan = NUMB_OF_COLUMN;
        spanTwoColData.widthHint = EMPTY_LABEL_WIDTH;
        emptyLabel = formToolkit.createLabel(sectionEditAreaParamDetails, "");
        emptyLabel.setLayoutData(spanTwoColData);
        emptyLabel.setAlignment(SWT.CENTER | SWT.TOP);
        emptyLabel.setForeground(new Color(null, 255, 0, 0));
        int i = -1;
        for (Column column : columns.values()) {
            i++;
            // Only Text columns get value fields in this variant.
            if (column.getColumnTypeClass().equals(Text.class)) {
                GridData labelData = new GridData();
                labelData.verticalAlignment = GridData.CENTER;
                GridData textData = new GridData(GridData.FILL_HORIZONTAL);
                textData.horizontalSpan = NUMB_OF_COLUMN - 1;
                // The type comes from the owning table editor, because this variant has no type
                // combo.
                String dataType = tableEditor.getDataType();
                if (dataObject != null) {
                    // Without a stored string array no fields are created.
                    String[] stringArray = dataObject.getStringArray(column.getId());
                    if (stringArray != null) {
                        // For a data class, each attribute gets a labelled field. Its value comes
                        // from the stored array at the same index, or from
                        // DataUtils.getValueForType when the array is shorter. For example, with
                        // three attributes and a stored ["1", "a"], the third field gets the
                        // default for its type.
                        if (isDataClassType(dataType)) {
                            // Any name that is not a primitive counts as a data class, so dataType
                            // must name an entry in data_classes; otherwise no element is found.
                            IXMLElement dataClass = getDataClassElement(dataType);
                            IXMLElement attributes = dataClass.getElementByName("attributes");
                            List<IXMLElement> attList = attributes.getElements();

                            for (int j = 0; j < attList.size(); j++) {
                                String name = attList.get(j).getAttributeByName("attribute_name").getValue();
                                String type = attList.get(j).getAttributeByName("attribute_type").getValue();
                                String value = "";
                                if (j < stringArray.length) {
                                    value = stringArray[j];
                                } else {
                                    value = DataUtils.getValueForType(type);
                                }
                                // Each field is labelled as "name : type" so the user can see
                                // which type its validator applies.
                                String label = name + " : " + type;

                                Label nameLabel = formToolkit.createLabel(sectionEditAreaParamDetails, label);
                                labelData.widthHint = NAME_LABEL_WIDTH;
                                nameLabel.setLayoutData(labelData);
                                nameLabel.setAlignment(SWT.TOP);

                                Text valueText = formToolkit.createText(sectionEditAreaParamDetails, value, SWT.BORDER);

                                if (column.isMandatory()) {
                                    // Each attribute is validated against its own type and uses
                                    // its index j as its error key, so errors in different
                                    // attributes are tracked separately.
                                    valueText.addModifyListener(new TestFieldModifyListener(valueText, type, j));
                                }

                                textData.widthHint = VALUE_LABEL_WIDTH;
                                valueText.setLayoutData(textData);
                                valueText.setData(COLUMN, column);
                                controlsList.add(valueText);
                                // The attribute type is recorded so that modify can normalise
                                // Number values when saving.
                                typeControlsList.add(type);
                                Label emptyLine = formToolkit.createLabel(sectionEditAreaParamDetails, "");
                                emptyLine.setLayoutData(spanTwoColData);
                                // Only the last index is kept; createDialogFields turns it into
                                // the scroll height.
                                fieldCounter = j;
                            }
                        } else {
                            // For a primitive type, each stored value gets one field validated
                            // against the table's type; these listeners all use error key 0.
                            for (int j = 0; j < stringArray.length; j++) {
                                String value = stringArray[j];

                                Text text = formToolkit.createText(sectionEditAreaParamDetails, "", SWT.BORDER);

                                if (column.isMandatory()) {
                                    text.addModifyListener(new TestFieldModifyListener(text, dataType));
                                }

                                textData.widthHint = TEST_TEXT_WIDTH;
                                // Setting the text fires the listener added above, but the OK
                                // button does not exist yet, so no check runs.
                                text.setText(value);
                                text.setLayoutData(textData);
                                text.setData(COLUMN, column);
                                controlsList.add(text);
                                typeControlsList.add(dataType);
                                Label emptyLine = formToolkit.createLabel(sectionEditAreaParamDetails, "");
                                emptyLine.setLayoutData(spanTwoColData);
                            }
                        }
                    }
                } else {
                    // Case when we add new data item.
                    if (isDataClassType(dataType)) {
                        // In add mode for a data class, each attribute field starts with the
                        // default value of its type.
                        IXMLElement dataClass = getDataClassElement(dataType);
                        IXMLElement attributes = dataClass.getElementByName("attributes");
                        List<IXMLElement> attList = attributes.getElements();
                        for (int j = 0; j < attList.size(); j++) {
                            String name = attList.get(j).getAttributeByName("attribute_name").getValue();
                            String type = attList.get(j).getAttributeByName("attribute_type").getValue();
                            String label = name + " : " + type;
                            Label nameLabel = formToolkit.createLabel(sectionEditAreaParamDetails, label);
                            labelData.widthHint = NAME_LABEL_WIDTH;
                            nameLabel.setLayoutData(labelData);
                            nameLabel.setAlignment(SWT.TOP);
                            Text valueText = formToolkit.createText(sectionEditAreaParamDetails, "", SWT.BORDER);
                            String value = DataUtils.getValueForType(type);
                            valueText.setText(value);

                            // The first field takes the focus. Gaining focus with no recorded test
                            // errors enables OK, so the default values can be accepted without any
                            // typing.
                            if (j == 0) {
                                valueText.setFocus();
                                valueText.addFocusListener(new FocusAdapter() {
                                    public void focusGained(FocusEvent e) {
                                        if (testErrors.isEmpty()) {
                                            getButton(IDialogConstants.OK_ID).setEnabled(true);
                                        }
                                    }
                                });
                            }

                            if (column.isMandatory()) {
                                valueText.addModifyListener(new TestFieldModifyListener(valueText, type, j));
                            }

                            textData.widthHint = VALUE_LABEL_WIDTH;
                            valueText.setLayoutData(textData);
                            valueText.setData(COLUMN, column);
                            controlsList.add(valueText);
                            typeControlsList.add(type);
                            Label emptyLine = formToolkit.createLabel(sectionEditAreaParamDetails, "");
                            emptyLine.setLayoutData(spanTwoColData);
                            fieldCounter = j;
                        }
                    } else {
                        // In add mode for a primitive type, one field holds that type's default
                        // value and OK is enabled on focus in the same way.
                        Text text = formToolkit.createText(sectionEditAreaParamDetails, "", SWT.BORDER);
                        String value = DataUtils.getValueForType(dataType);
                        text.setText(value);
                        text.setFocus();
                        text.addFocusListener(new FocusAdapter() {
                            public void focusGained(FocusEvent e) {
                                if (testErrors.isEmpty()) {
                                    getButton(IDialogConstants.OK_ID).setEnabled(true);
                                }
                            }
                        });
                        textData.widthHint = TEST_TEXT_WIDTH;
                        if (column.isMandatory()) {
                            text.addModifyListener(new TestFieldModifyListener(text, dataType));
                        }
                        text.setLayoutData(textData);
                        text.setData(COLUMN, column);
                        controlsList.add(text);
                        typeControlsList.add(dataType);

                        Label emptyLine = formToolkit.createLabel(sectionEditAreaParamDetails, "");
                        emptyLine.setLayoutData(spanTwoColData);
                    }
                }
            }
        }
    }

    /**
     * Get choice value from a list.
     *
     * @param column
     *            selected from list.
     *
     * @return choice value.
     */
    private int getChoice(Column column) {
        // Returns the index of the stored value among the combo values. For values {"Number",
        // "String", "Boolean"} and a stored "String" the result is 1. Add mode, or a stored value
        // not in the list, gives 0.
        if (dataObject != null) {
            String value = dataObject.getString(column.getId());
            for (int i = 0; i < column.getComboValues().length; i++) {
                if (column.getComboValues()[i].equals(value)) {
                    return i;
                }
            }
            return 0;
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // OK is the default button. It starts enabled only if okStatus was true; the two-argument
        // constructor passes false.
        createButton(parent, IDialogConstants.OK_ID,
                IDialogConstants.OK_LABEL, true);
        if (okEnabled) {
            getButton(IDialogConstants.OK_ID).setEnabled(true);
        } else {
            getButton(IDialogConstants.OK_ID).setEnabled(false);
        }
        createButton(parent, IDialogConstants.CANCEL_ID,
                IDialogConstants.CANCEL_LABEL, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Point getInitialSize() {
        // The dialog always opens at a fixed 360 by 550 size; the single-column variant scrolls
        // when its fields need more room.
        return new Point(DIALOG_WIDTH, DIALOG_HEIGHT);
    }

    /**
     * @param control
     *            control
     * @param typeParam
     *            data type of the control value
     * @param dataObject
     *            DataObject
     * @param flag
     *            true for the last control
     */
    protected void modify(Control control, String typeParam, DataObject dataObject, boolean flag) {
        // Every control in controlsList carries its Column under COLUMN, and that Column decides
        // how the value is stored.
        Column col = (Column)control.getData(COLUMN);

        // A checkbox stores its state as a boolean under the column id.
        if (col.getColumnTypeClass().equals(Button.class) && (col.getStyle() == SWT.CHECK)) {
            dataObject.addBoolean(col.getId(), ((Button)control).getSelection());
        } else if (col.getColumnTypeClass().equals(Text.class)) {
            String newText = null;
            List<IDataObject> dataList = null;

            if (control instanceof Text) {
                String convertedText = ((Text)control).getText().trim();
                // Number values are normalised before storing. "007" becomes "7"; "3.50" fails the
                // integer parse and becomes "3.5"; text that is neither, such as "abc", is logged
                // and kept as typed.
                if ((typeParam != null) && typeParam.equalsIgnoreCase("Number")) {
                    try {
                        convertedText = Integer.toString(Integer.parseInt(convertedText));
                    } catch (NumberFormatException e) {
                        // Is not an integer, try to parse float instead
                        try {
                            convertedText = Double.toString(Double.parseDouble(convertedText));
                        } catch (NumberFormatException floatException) {
                            Logger.getLogger()
                                    .warn("Expected exception triggered by string conversion to float.", floatException);
                        }
                    }
                }
                newText = convertedText;
            } else if (control instanceof TableEditor) {
                // Reads the 'is_array' boolean already in dataObject. In add mode it must have
                // been written by an earlier control in this save pass. When it is false, the
                // hidden rows are dropped before saving.
                if (!dataObject.getBoolean("is_array")) {
                    removeArrayItems();
                }

                // The table's remaining rows are stored as the "items" data array. The return
                // skips the string handling below.
                dataList = ((TableEditor)control).getDataObjects();
                IDataObject[] array = new DataObject[dataList.size()];
                dataObject.addDataArray("items", dataList.toArray(array));
                return;
            }

            // Values of the "item" column are collected across calls and written as one string
            // array only on the last control. For example, three attribute fields holding "1", "x"
            // and "true" are stored as item = ["1", "x", "true"].
            if (col.getId().equals("item")) {
                if (!flag) {
                    arrayOfItems.add(newText);
                } else {
                    arrayOfItems.add(newText);
                    String[] array = new String[arrayOfItems.size()];
                    arrayOfItems.toArray(array);
                    dataObject.addString("item", array);
                }
            } else {
                // An empty mandatory field leaves the previous value in place instead of storing
                // an empty string.
                if ((newText.length() == 0) && (col.isMandatory())) {
                    return;
                }
                dataObject.addString(col.getId(), newText);
            }
        } else if (col.getColumnTypeClass().equals(Combo.class)) {
            // A combo stores the column's combo value at the selected index, not the displayed
            // text.
            String newText = col.getComboValues()[((Combo)control).getSelectionIndex()];
            dataObject.addString(col.getId(), newText);
        }
    }

    /**
     * Removes disabled items, except the first one, from the test values table.
     */
    private void removeArrayItems() {
        // Walks the rows from last to second and removes each disabled one from the table. The
        // first row is always kept.
        TableItem[] tableItems = control.getTable().getItems();
        IDataObject[] dataObjectArray = new IDataObject[tableItems.length];
        for (int i = tableItems.length - 1; i > 0; i--) {
            DataObject dataObj = (DataObject)tableItems[i].getData();
            if (!dataObj.isEnabled()) {
                control.removeDataObject(dataObj);
            }
            dataObjectArray[i] = dataObj;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void buttonPressed(int buttonId) {
        // In edit mode the values are written into the existing object. In add mode a new enabled
        // "handler_parameter" object is filled and then appended to the table editor. Either way
        // the viewer is refreshed.
        if (IDialogConstants.OK_ID == buttonId) {
            if (dataObject != null) {
                saveValues(dataObject);
            } else {
                DataObject newDataObject = new DataObject(ResourceManager.getInstance().getTree(), null,
                        "handler_parameter");
                newDataObject.setEnabled(true);
                saveValues(newDataObject);
                tableEditor.addDataObject(newDataObject);
            }
            tableEditor.setViewerInput();
        } else if (IDialogConstants.CANCEL_ID == buttonId) {
            super.cancelPressed();
        }
        // The values are saved above, before the base class handles the button; on OK it closes
        // the dialog and disposes the controls that saveValues reads.
        super.buttonPressed(buttonId);
    }

    /**
     * @param newDataObject
     *            DataObject
     */
    protected void saveValues(DataObject newDataObject) {
        // Controls are saved in creation order, and only the last one gets flag true so that
        // collected item values are written once. Each control is wrapped so that a failure is
        // logged and the remaining controls are still saved.
        for (int i = 0; i < controlsList.size(); i++) {
            try {
                if (i == (controlsList.size() - 1)) {
                    modify(controlsList.get(i), typeControlsList.get(i),
                            newDataObject, true);
                } else {
                    modify(controlsList.get(i), typeControlsList.get(i),
                            newDataObject, false);
                }
            } catch (Exception e) {
                Logger.getLogger().error(e);
            }
        }
    }

    /**
     * Get 'dataClass' element from XMLtree.
     * @param dataNameType name of data type
     * @return dataClassElement
     */
    private IXMLElement getDataClassElement(String dataNameType) {
        // Scans the data_classes children of the tree root and returns the first whose
        // data_class_name equals the given name, or null when none matches.
        IXMLElement root = ResourceManager.getInstance().getTree();
        IXMLElement dataClassesElement = root.getElementByName("data_classes");
        List<IXMLElement> dataClasses = dataClassesElement.getElements();
        for (IXMLElement dataClass : dataClasses) {
            if (dataClass.getAttributeByName("data_class_name").getValue().equals(dataNameType)) {
                return dataClass;
            }
        }
        return null;
    }

    /**
     * Any name not among DataUtils.getPrimitiveTypes() is treated as a data class, including names
     * that no data class defines.
     */
    private boolean isDataClassType(String dataNameType) {
        for (String dataType : DataUtils.getPrimitiveTypes()) {
            if (dataNameType.equals(dataType)) {
                return false;
            }
        }
        return true;
    }

    /**
     *
     * @return new item data object, or null for a data class without attributes
     */
    private IDataObject createItemElement() {
        // Builds a new "item" object holding a string array. For a data class it holds one default
        // value per attribute, in attribute order; for a primitive type, a single default. It
        // returns null for a data class with no attributes.
        IDataObject itemData = new DataObject(ResourceManager.getInstance().getTree(), null, "item");

        if (isDataClassType(dataTypeName)) {
            IXMLElement dataClass = getDataClassElement(dataTypeName);
            IXMLElement attributes = dataClass.getElementByName("attributes");
            List<IXMLElement> attList = attributes.getElements();
            String[] arrayString = new String[attList.size()];
            for (int j = 0; j < attList.size(); j++) {
                String type = attList.get(j).getAttributeByName("attribute_type").getValue();
                String value = DataUtils.getValueForType(type);
                arrayString[j] = value;
            }

            if (arrayString.length == 0) {
                return null;
            }

            itemData.addString("item", arrayString);

            return itemData;
        }

        String value = DataUtils.getValueForType(dataTypeName);

        itemData.addString("item", new String[] {value});
        return itemData;
    }

    /**
     * Turns off the table's buttons that act on a selected row. Callers use it after rebuilding or
     * refreshing the rows, and set Add separately from the checkbox.
     */
    private void disableButtons() {
        control.enableButton("Modify", false);
        control.enableButton("Delete", false);
        control.enableButton("Move up", false);
        control.enableButton("Move down", false);
    }
}
