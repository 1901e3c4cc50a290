package com.sonyericsson.jflash.xml.data;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.element.IAttribute;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.parser.IXMLDefinitions;

import java.util.List;

/**
 * Responsible for the creation of the user data. It is essentially a factory.
 * 
 */
public class DataController implements IXMLDefinitions {

    private IXMLElement root;
    private IXMLElement element = null;

    /**
     * Get data from the given XML basic element, which is an XMLElement.
     * 
     * @param root the XML data tree structure
     * @param basicElement The basic XMLElement.
     * @return {@link IDataObject}
     * @throws DataModelException If creation of the data failed.
     */
    public IDataObject getData(IXMLElement root, IXMLElement basicElement) throws DataModelException {
        this.root = root;
        element = basicElement;
        IDataObject data = null;
        String nodeName = basicElement.getName();
        if (nodeName.equals("project")) {
            data = new ProjectData(this.root, element).getData();
        } else if (nodeName.equals("class")) {
            data = new ClassData(this.root, element).getData();
        } else if (nodeName.equals("parameter")) {
            data = new ParameterData(this.root, element).getData();
        } else if (nodeName.equals("data_class")) {
            data = new DataClassData(this.root, element).getData();
        } else if (nodeName.equals("attribute")) {
            data = new AttributeData(this.root, element).getData();
        } else if (nodeName.equals("method")) {
            data = new MethodData(this.root, element).getData();
        } else if (nodeName.equals("handler_parameter")) {
            data = new HandlerParameterData(this.root, element).getData();
        } else if (nodeName.equals("event")) {
            data = new EventData(this.root, element).getData();
        } else if (nodeName.equals("add_listener")) {
            data = new ListenerData(this.root, element).getData();
        } else if (nodeName.equals("remove_listener")) {
            data = new ListenerData(this.root, element).getData();
        } else if (nodeName.equals("item")) {
            data = new ItemData(this.root, element).getData();
        }

        if (data == null) {
            Logger.getLogger().error(
                    "Data object for element of type " + basicElement.getName()
                            + " cannot be created");
            throw new DataModelException();
        }
        return data;
    }

    private class ProjectData implements IData {

        private IXMLElement root;
        private IXMLElement element = null;

        /**
         * Public constructor called from the factory.
         * 
         * @param basicElement The XML element with the related content.
         */
        public ProjectData(IXMLElement root, IXMLElement basicElement) {
            this.root = root;
            element = basicElement;
        }

        /**
         * Get the data object for the XML element of the ProjectData type.
         * 
         * @return A data object holding all XML element data.
         */
        public IDataObject getData() {
            IXMLElement parent = null;
            IDataObject data = new DataObject(root, parent, element);
            if (element != null) {
                // Project name
                IAttribute attr = element.getAttributeByName("project_name");
                if (attr != null) {
                    data.addString("project_name", attr.getValue());
                }

                // Version
                attr = element.getAttributeByName("version");
                if (attr != null) {
                    data.addString("version", attr.getValue());
                }

                // Package
                attr = element.getAttributeByName("package");
                if (attr != null) {
                    data.addString("package", attr.getValue());
                }

                // Description
                IXMLElement descElement = element.getElementByName("project_description");
                if (descElement != null) {
                    data.addString("project_description", descElement.getValue());
                }
            }
            return data;
        }
    }

    /**
     * Class for Class Object.
     * 
     */
    private class ClassData implements IData {

        private IXMLElement root;

        private IXMLElement element = null;

        /**
         * Public constructor called from the factory.
         * 
         * @param basicElement The XML element with the related content.
         */
        public ClassData(IXMLElement root, IXMLElement basicElement) {
            this.root = root;
            element = basicElement;
        }

        /**
         * Get the data object for the XML element of the Class type.
         * 
         * @return A data object holding all XML element data.
         */
        public IDataObject getData() {
            IXMLElement parent = null;
            IDataObject data = new DataObject(root, parent, element);
            if (element != null) {

                // Class name
                IAttribute attr = element.getAttributeByName("class_name");
                if (attr != null) {
                    data.addString("class_name", attr.getValue());
                }

                // Class description
                IXMLElement descElement = element.getElementByName("class_description");
                if (descElement != null) {
                    data.addString("class_description", descElement.getValue());
                }
            }
            return data;
        }
    }

    private class MethodData implements IData {

        private IXMLElement root;

        private IXMLElement element = null;

        /**
         * Public constructor called from the factory.
         * 
         * @param basicElement The XML element with the related content.
         */
        public MethodData(IXMLElement root, IXMLElement basicElement) {
            this.root = root;
            element = basicElement;
        }

        /**
         * Get the data object for the XML element of the MethodData type.
         * 
         * @return A data object holding all XML element data.
         */
        public IDataObject getData() {
            IXMLElement parent = null;
            IDataObject data = new DataObject(root, parent, element);

            if (element != null) {

                // Label
                addStringAttributeInfo(data, element, "method_name");

                addElementInfo(data, element, "method_description");

                // Method Handler node
                IXMLElement methodHandlerElement = element.getElementByName("method_handler");
                if (methodHandlerElement != null) {
                    //Name
                    addStringAttributeInfo(data, methodHandlerElement, "method_handler_name");
                    addElementInfo(data, methodHandlerElement, "method_handler_description");

                    IXMLElement handlerParametersElement = methodHandlerElement
                            .getElementByName("handler_parameters");
                    if (handlerParametersElement != null) {
                        List<IXMLElement> parameters = handlerParametersElement.getElements();
                        IDataObject[] parameterList = new IDataObject[parameters.size()];
                        try {
                            for (int i = 0; i < parameters.size(); i++) {
                                IXMLElement parameter = parameters.get(i);
                                IDataObject parameterData = DataController.this.getData(DataController.this.root,
                                        parameter);
                                parameterList[i] = parameterData;
                            }
                        } catch (DataModelException e) {
                            Logger.getLogger().error(
                                    "Data model exception. Couldn't retrieve data for"
                                            + DataController.this.root.getName(), e);
                            e.printStackTrace();
                        }

                        data.addDataArray("handler_parameter", parameterList);
                    }
                }
            }
            return data;
        }
    }

    private class ListenerData implements IData {

        private IXMLElement root;

        private IXMLElement element = null;

        /**
         * Public constructor called from the factory.
         * 
         * @param element The XML element with the related content.
         */
        public ListenerData(IXMLElement root, IXMLElement element) {
            this.root = root;
            this.element = element;
        }

        /**
         * Get the data object for the XML element of the ListenerData type.
         * 
         * @return A data object holding all XML element data.
         */
        public IDataObject getData() {
            IXMLElement parent = null;
            IDataObject data = new DataObject(root, parent, element);

            if (element != null) {

                addElementInfo(data, element, "method_description");

                // Method Handler node
                IXMLElement methodHandlerElement = element.getElementByName("method_handler");
                if (methodHandlerElement != null) {
                    //Name
                    addStringAttributeInfo(data, methodHandlerElement, "method_handler_name");

                    addElementInfo(data, methodHandlerElement, "method_handler_description");

                    IXMLElement handlerParametersElement = methodHandlerElement
                            .getElementByName("handler_parameters");

                    if (handlerParametersElement != null) {
                        List<IXMLElement> parameters = handlerParametersElement.getElements();
                        IDataObject[] parameterList = new IDataObject[parameters.size()];
                        try {
                            for (int i = 0; i < parameters.size(); i++) {
                                IXMLElement parameter = parameters.get(i);
                                IDataObject parameterData = DataController.this.getData(DataController.this.root,
                                        parameter);
                                parameterList[i] = parameterData;
                            }

                        } catch (DataModelException e) {
                            Logger.getLogger().error(
                                    "Data model exception. Couldn't retrieve data for"
                                            + DataController.this.root.getName(), e);
                            e.printStackTrace();
                        }

                        data.addDataArray("handler_parameter", parameterList);
                    }
                }
            }
            return data;
        }
    }

    private class EventData implements IData {

        private IXMLElement root;

        private IXMLElement element = null;

        /**
         * Public constructor called from the factory.
         * 
         * @param element The XML element with the related content.
         */
        public EventData(IXMLElement root, IXMLElement element) {
            this.root = root;
            this.element = element;
        }

        /**
         * Get the data object for the XML element of the EventData type.
         * 
         * @return A data object holding all XML element data.
         */
        public IDataObject getData() {
            IXMLElement parent = null;
            IDataObject data = new DataObject(root, parent, element);

            if (element != null) {
                addStringAttributeInfo(data, element, "event_name");
                addStringAttributeInfo(data, element, "interval");
            }
            return data;
        }
    }

    //Helpers used by the method and listener data
    private void addStringAttributeInfo(IDataObject data, IXMLElement element, String name) {
        IAttribute attr = element.getAttributeByName(name);
        if (attr != null) {
            data.addString(name, attr.getValue());
        }
    }

    private void addElementInfo(IDataObject data, IXMLElement element, String name) {
        IXMLElement addingElement = element.getElementByName(name);
        if (addingElement != null) {
            data.addString(name, addingElement.getValue());
        }
    }

    private class ParameterData implements IData {

        private IXMLElement root;

        private IXMLElement element = null;

        /**
         * Public constructor called from the factory.
         * 
         * @param root
         * @param element The XML element with the related content.
         */
        public ParameterData(IXMLElement root, IXMLElement element) {
            this.root = root;
            this.element = element;
        }

        /**
         * Get the data object for the XML element of the Parameter Data object.
         * 
         * @return A data object holding all XML element data.
         */
        public IDataObject getData() {

            IXMLElement parent = null;
            IDataObject data = new DataObject(root, parent, element);
            if (element != null) {
                // Name
                IAttribute attr = element.getAttributeByName("parameter_name");
                if (attr != null) {
                    data.addString("parameter_name", attr.getValue());
                }

                // If array
                attr = element.getAttributeByName("is_array");
                if (attr != null) {
                    data.addBoolean("is_array", Boolean.valueOf(attr.getValue()));
                }

                // Parameter type
                attr = element.getAttributeByName("parameter_type");
                if (attr != null) {
                    data.addString("parameter_type", attr.getValue());
                }

                // Parameter description
                IXMLElement descElement = element.getElementByName("parameter_description");
                if (descElement != null) {
                    data.addString("parameter_description", descElement.getValue());
                }
            }
            return data;
        }
    } //end ParameterData

    private class HandlerParameterData implements IData {

        private IXMLElement root;

        private IXMLElement element = null;

        /**
         * Public constructor called from the factory.
         * 
         * @param root
         * @param element The XML element with the related content.
         */
        public HandlerParameterData(IXMLElement root, IXMLElement element) {
            this.root = root;
            this.element = element;
        }

        /**
         * Get the data object for the XML element of the {@link HandlerParameterData} object.
         * 
         * @return A data object holding all XML element data.
         */
        public IDataObject getData() {

            IXMLElement parent = null;
            IDataObject data = new DataObject(root, parent, element);
            if (element != null) {
                // Name
                IAttribute attr = element.getAttributeByName("handler_parameter_name");
                if (attr != null) {
                    data.addString("handler_parameter_name", attr.getValue());
                }

                // If array
                attr = element.getAttributeByName("is_array");
                if (attr != null) {
                    data.addBoolean("is_array", Boolean.valueOf(attr.getValue()));
                }

                // Parameter type
                attr = element.getAttributeByName("handler_parameter_type");
                if (attr != null) {
                    data.addString("handler_parameter_type", attr.getValue());
                }

                // Parameter description
                IXMLElement descElement = element.getElementByName("handler_parameter_description");
                if (descElement != null) {
                    //Description
                    data.addString("handler_parameter_description", descElement.getValue());
                }

                //Add item list if it exists
                IXMLElement itemsElement = element.getElementByName("items");
                if (itemsElement != null) {
                    List<IXMLElement> items = itemsElement.getElements();
                    IDataObject[] itemList = new IDataObject[items.size()];
                    try {
                        for (int i = 0; i < items.size(); i++) {
                            IXMLElement item = items.get(i);
                            IDataObject parameterData = DataController.this.getData(DataController.this.root, item);
                            itemList[i] = parameterData;
                        }
                    } catch (DataModelException e) {
                        Logger.getLogger().error(
                                "Data model exception. Couldn't retrieve data for"
                                        + DataController.this.root.getName(), e);
                        e.printStackTrace();
                    }

                    data.addDataArray("items", itemList);
                }
            }
            return data;
        }
    } //end HandlerParameterData

    /**
     * Class for DataClassData Object.
     * 
     */
    private class DataClassData implements IData {

        private IXMLElement root;

        private IXMLElement element = null;

        /**
         * Public constructor called from the factory.
         * 
         * @param root
         * @param basicElement The XML element with the related content.
         */
        public DataClassData(IXMLElement root, IXMLElement basicElement) {
            this.root = root;
            element = basicElement;
        }

        /**
         * Get the data object for the XML element of the Data Class type.
         * 
         * @return A data object holding all XML element data.
         */
        public IDataObject getData() {
            IXMLElement parent = null;
            IDataObject data = new DataObject(root, parent, element);
            if (element != null) {
                // Class name
                IAttribute attr = element.getAttributeByName("data_class_name");
                if (attr != null) {
                    data.addString("data_class_name", attr.getValue());
                }

                // Class description
                IXMLElement descElement = element.getElementByName("data_class_description");
                if (descElement != null) {
                    data.addString("data_class_description", descElement.getValue());
                }
            }
            return data;
        }
    }

    /**
     * Class for Attribute Object.
     * 
     */
    private class AttributeData implements IData {

        private IXMLElement element = null;

        private IXMLElement root;

        /**
         * Public constructor called from the factory.
         * 
         * @param root
         * @param basicElement The XML element with the related content.
         */
        public AttributeData(IXMLElement root, IXMLElement basicElement) {
            this.root = root;
            element = basicElement;
        }

        /**
         * Get the data object for the XML element of the Attribute Data object.
         * 
         * @return A data object holding all XML element data.
         */
        public IDataObject getData() {
            IXMLElement parent = null;
            IDataObject data = new DataObject(root, parent, element);
            if (element != null) {
                // Name
                IAttribute attr = element.getAttributeByName("attribute_name");
                if (attr != null) {
                    data.addString("attribute_name", attr.getValue());
                }

                //Attribute type
                attr = element.getAttributeByName("attribute_type");
                if (attr != null) {
                    data.addString("attribute_type", attr.getValue());
                }

                // Attribute description
                IXMLElement descElement = element.getElementByName("attribute_description");
                if (descElement != null) {
                    data.addString("attribute_description", descElement.getValue());
                }
            }
            return data;
        }
    }

    /**
     * Class for Item Object.
     * 
     */
    private class ItemData implements IData {

        private IXMLElement root;

        private IXMLElement element = null;

        /**
         * Public constructor called from the factory.
         * 
         * @param root
         * @param basicElement The XML element with the related content.
         */
        public ItemData(IXMLElement root, IXMLElement basicElement) {
            this.root = root;
            element = basicElement;
        }

        /**
         * Get the data object for the XML element of the Item type.
         * 
         * @return A data object holding all XML element data.
         */
        public IDataObject getData() {
            IXMLElement parent = null;
            IDataObject data = new DataObject(root, parent, element);
            if (element != null) {

                //The items will be saved as an array of strings
                List<IXMLElement> values = element.getElements();
                String[] testValuesArray = new String[values.size()];

                if (values != null) {
                    for (int i = 0; i < values.size(); i++) {
                        testValuesArray[i] = values.get(i).getValue();
                    }
                }
                data.addString("item", testValuesArray);
            }
            return data;
        }
    }

}
