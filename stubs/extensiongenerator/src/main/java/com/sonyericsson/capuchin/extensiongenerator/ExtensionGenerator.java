/*
 * Generates extension sources from a descriptor on a thread of its own. generateExtensionFiles
 * copies the set parameters and the merge and update flags, then the worker reads the descriptor
 * named by the descriptorFileName file URI, writes Java, ActionScript and build files under
 * outputDir and a .history properties file in projectDir, and calls completed or notifyException
 * on each listener. Each of the five steps reports progress, and the run ends with an
 * InterruptedException at the next step once stopGenerating(true) is called.
 * createTemplatesPackage zips the folder of the last generation.
 */
package com.sonyericsson.capuchin.extensiongenerator;

import com.sonyericsson.capuchin.kit.datatypes.ToolFactory;
import com.sonyericsson.jflash.xml.XMLHandler;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.element.resolver.MergeUtils;
import com.sonyericsson.jflash.xml.element.resolver.Merger;
import com.sonyericsson.jflash.xml.element.resolver.Parameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the Capuchin extension generator, which cannot be had. One instance lives
 * for the workbench session; its parameters stay set between generations.
 * <p>
 * It reads the descriptor named by descriptorFileName (a file URI) with the descriptor
 * library and writes into outputDir: Java/src with the Java classes of the extension in the
 * kit's form (each class, its datatypes.&lt;Class&gt;DataTypes and &lt;Class&gt;Reflection,
 * and a DataType for each data class), ActionScript with a class for each class, Common with
 * the kit's jar, the build.xml of target mxp, its build.properties, the extension's .mxi, the
 * _copy_java_classes_here, Help and CustomActions folders; and .history in projectDir.
 */
public class ExtensionGenerator implements IExtensionGenerator, IHistory {

    private static final String[] STEPS = {"Reading the descriptor", "Writing the Java classes",
        "Writing the ActionScript classes", "Writing the build files", "Writing the history"};

    private static final String KIT = "com.sonyericsson.capuchin.kit";

    private final Map<String, String> parameters = new HashMap<String, String>();

    private final List<IProgressListener> listeners = new ArrayList<IProgressListener>();

    private boolean merge;

    private boolean update;

    private volatile boolean stopped;

    /** The output folder of the last generation, which createTemplatesPackage zips. */
    private File output;

    public void setMerge(boolean merge) {
        this.merge = merge;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public void setParameter(String name, String value) {
        parameters.put(name, value);
    }

    public void unsetParameter(String name) {
        parameters.remove(name);
    }

    public synchronized void addProgressListener(IProgressListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeProgressListener(IProgressListener listener) {
        listeners.remove(listener);
    }

    public void stopGenerating(boolean stop) {
        stopped = stop;
    }

    public void generateExtensionFiles() {
        stopped = false;
        final Map<String, String> values = new HashMap<String, String>(parameters);
        final boolean mergeJava = merge;
        final boolean updated = update;
        new Thread("Capuchin extension generator") {
            public void run() {
                Exception failure = null;
                try {
                    generate(values, mergeJava, updated);
                } catch (Exception e) {
                    failure = new Exception("Generating of extensions failed: " + e.getMessage(), e);
                }
                for (IProgressListener listener : listeners()) {
                    if (failure == null) {
                        listener.completed();
                    } else {
                        listener.notifyException(failure);
                    }
                }
            }
        }.start();
    }

    private synchronized List<IProgressListener> listeners() {
        return new ArrayList<IProgressListener>(listeners);
    }

    /** Tells the listeners of the next step, or stops when asked to. */
    private void step(int index) throws InterruptedException {
        if (stopped) {
            throw new InterruptedException("generating was stopped");
        }
        for (IProgressListener listener : listeners()) {
            listener.progressChanged(new ProgressEvent(STEPS[index], STEPS.length));
        }
    }

    private void generate(Map<String, String> values, boolean mergeJava, boolean updated) throws Exception {
        step(0);
        File descriptor = new File(new URI(values.get("descriptorFileName")));
        IXMLElement root = new XMLHandler().parse(descriptor);
        String project = name(root, "project_name");
        String packageName = name(root, "package");
        File out = new File(values.get("outputDir"));
        output = out;

        step(1);
        File javaDir = new File(out, "Java/src/" + packageName.replace('.', '/'));
        IXMLElement dataClasses = root.getElementByName("data_classes");
        List<IXMLElement> dataClassList = dataClasses == null ? new ArrayList<IXMLElement>()
                : dataClasses.getElements();
        for (IXMLElement dataClass : dataClassList) {
            String name = name(dataClass, "data_class_name");
            write(new File(javaDir, "datatypes/" + name + ".java"), dataType(packageName, dataClass));
        }
        for (IXMLElement clazz : root.getElementByName("classes").getElements()) {
            String name = name(clazz, "class_name");
            File javaFile = new File(javaDir, name + ".java");
            if (mergeJava && javaFile.exists()) {
                if (!new Merger(javaFile).merge(root)) {
                    throw new IOException("cannot merge " + javaFile);
                }
            } else {
                write(javaFile, javaClass(packageName, clazz, !dataClassList.isEmpty()));
            }
            write(new File(javaDir, "datatypes/" + name + "DataTypes.java"),
                    dataTypes(packageName, name, dataClassList));
            write(new File(javaDir, "datatypes/" + name + "Reflection.java"), reflection(packageName, clazz));
        }

        step(2);
        for (IXMLElement clazz : root.getElementByName("classes").getElements()) {
            String name = name(clazz, "class_name");
            write(new File(out, "ActionScript/" + packageName.replace('.', '/') + "/" + name + ".as"),
                    actionScript(packageName, clazz));
        }

        step(3);
        InputStream kit = getClass().getClassLoader().getResourceAsStream("lib/CO_APITools.jar");
        if (kit == null) {
            kit = ToolFactory.class.getProtectionDomain().getCodeSource().getLocation().openStream();
        }
        new File(out, "Common").mkdirs();
        Files.copy(kit, new File(out, "Common/CO_APITools.jar").toPath(), StandardCopyOption.REPLACE_EXISTING);
        kit.close();
        for (String folder : new String[] {"_copy_java_classes_here", "Help", "CustomActions"}) {
            new File(out, folder).mkdirs();
        }
        String version = name(root, "version");
        write(new File(out, project + ".mxi"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<macromedia-extension name=\"" + project + "\" version=\"" + values.get("toolMajorVersion") + "."
                + version + "\" type=\"Component\">\n\t<description><![CDATA[" + project + " extension, service version " + version
                + (updated ? " (raised)" : "") + ", swc compilation " + values.get("swcCompilationMode")
                + "]]></description>\n\t<files>\n\t\t<file source=\"" + project + ".swc\" destination=\"$flash/Components/"
                + project + "\"/>\n\t\t<file source=\"Common/CO_APITools.jar\" destination=\"$flash/" + project
                + "/lib\"/>\n\t\t<file source=\"_copy_java_classes_here\" destination=\"$flash/" + project
                + "/lib\"/>\n"
                + "\t</files>\n</macromedia-extension>\n");
        write(new File(out, "build.properties"), "tool.auth.compiler=" + values.get("flashPath")
                + "\nextension.manager=" + values.get("extensionPath") + "\n");
        write(new File(out, "build.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<project name=\"" + project + "\" default=\"mxp\" basedir=\".\">\n"
                + "\t<property file=\"build.properties\"/>\n"
                + "\t<target name=\"swc\" description=\"Builds the SWC from the ActionScript classes\">\n"
                + "\t\t<exec command=\"&quot;${tool.auth.compiler}&quot; ActionScript " + project
                + ".swc\" failonerror=\"true\"/>\n\t</target>\n"
                + "\t<target name=\"mxp\" depends=\"swc\" description=\"Packs the extension\">\n"
                + "\t\t<exec command=\"&quot;${extension.manager}&quot; " + project + ".mxi " + project
                + ".mxp\" failonerror=\"true\"/>\n"
                + "\t</target>\n</project>\n");

        step(4);
        Properties history = new Properties();
        history.setProperty(GENERATED_FOLDER_PATH, out.getPath() + File.separator);
        if (values.get("linkedProjectName") != null) {
            history.setProperty(LINKED_PROJECT, values.get("linkedProjectName"));
        }
        FileOutputStream historyFile = new FileOutputStream(new File(values.get("projectDir"), HISTORY_FILE));
        history.store(historyFile, "Capuchin extension generator");
        historyFile.close();
    }

    private static void write(File file, String content) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    private static IXMLElement[] children(IXMLElement element, String... path) {
        for (int i = 0; element != null && i < path.length - 1; i++) {
            element = element.getElementByName(path[i]);
        }
        return element == null ? new IXMLElement[0] : element.getElementsByName(path[path.length - 1]);
    }

    /** The parameters of a method or listener after owner and handlerFunction. */
    private static Parameter[] arguments(IXMLElement methodOrListener) {
        Parameter[] all = MergeUtils.getParameters(children(methodOrListener, "parameters", "parameter"),
                "parameter_name", "parameter_type");
        Parameter[] result = new Parameter[Math.max(0, all.length - 2)];
        System.arraycopy(all, all.length - result.length, result, 0, result.length);
        return result;
    }

    private static String name(IXMLElement element, String attribute) {
        return element.getAttributeByName(attribute).getValue();
    }

    private static String javaClass(String packageName, IXMLElement clazz, boolean hasDataTypes) {
        String className = name(clazz, "class_name");
        StringBuilder java = new StringBuilder("package " + packageName + ";\n\nimport " + KIT
                + ".datatypes.IEventManager;\nimport " + KIT + ".logger.Factory;\nimport " + KIT + ".logger.Logger;\n"
                + (hasDataTypes ? "import " + packageName + ".datatypes.*;\n" : "") + "\nimport java.util.Vector;\n\n"
                + "public class " + className + " {\n\n\tprivate static IEventManager eventManager;\n\n");
        IXMLElement[] events = children(clazz, "events", "event");
        for (IXMLElement event : events) {
            for (String kind : new String[] {"add", "remove"}) {
                for (Parameter parameter : arguments(event.getElementByName(kind + "_listener"))) {
                    java.append(MergeUtils.createVariableDeclaration(parameter.getType(), name(event, "event_name"),
                            parameter.getName(), kind));
                }
            }
        }
        for (IXMLElement method : children(clazz, "methods", "method")) {
            java.append("\n").append(MergeUtils.createMethod(method, className));
        }
        StringBuilder register = new StringBuilder();
        for (IXMLElement event : events) {
            String eventName = name(event, "event_name");
            for (IXMLElement listener : event.getElements()) {
                java.append("\n").append(MergeUtils.createListener(eventName, listener, className));
                java.append("\n").append(MergeUtils.createListenerSend(eventName, listener, className));
                java.append("\n").append(MergeUtils.createListenerInit(eventName, listener, className));
            }
            register.append(MergeUtils.createListenerRegister(eventName, packageName + "." + className));
        }
        return java.append("\n\tpublic static void registerListenerTypes(Vector v) {\n"
                + "\t\teventManager = (IEventManager) v.firstElement();\n" + register + "\t}\n}\n").toString();
    }

    private static String dataType(String packageName, IXMLElement dataClass) {
        String name = name(dataClass, "data_class_name");
        StringBuilder fields = new StringBuilder();
        StringBuilder attributes = new StringBuilder();
        for (IXMLElement attribute : children(dataClass, "attributes", "attribute")) {
            String type = name(attribute, "attribute_type");
            String javaType = attribute.getAttributeByName("is_array") != null
                    && "true".equals(name(attribute, "is_array")) ? "Vector" : type.equals("Number") ? "Double" : type;
            fields.append("\tpublic " + javaType + " " + name(attribute, "attribute_name") + ";\n");
            attributes.append("\t\tattributes.addElement(new Attribute(\"" + name(attribute, "attribute_name")
                    + "\", " + name(attribute, "attribute_name") + "));\n");
        }
        return "package " + packageName + ".datatypes;\n\nimport " + KIT + ".datatypes.Attribute;\nimport " + KIT
                + ".datatypes.DataType;\n\nimport java.util.Vector;\n\npublic class " + name + " extends DataType {\n\n"
                + fields + "\n\tpublic void buildAttributesArray() {\n\t\tattributes.removeAllElements();\n"
                + attributes + "\t}\n\n\tpublic DataType newInstance() {\n\t\treturn new " + name + "();\n\t}\n\n"
                + "\tpublic String getClassName() {\n\t\treturn \"" + name + "\";\n\t}\n}\n";
    }

    private static String dataTypes(String packageName, String className, List<IXMLElement> dataClasses) {
        StringBuilder choices = new StringBuilder();
        for (IXMLElement dataClass : dataClasses) {
            String name = name(dataClass, "data_class_name");
            choices.append("\t\tif (type.equals(\"" + name + "\")) {\n\t\t\treturn new " + name + "();\n\t\t}\n");
        }
        return "package " + packageName + ".datatypes;\n\nimport " + KIT + ".datatypes.DataType;\nimport " + KIT
                + ".datatypes.IObjectChooser;\nimport " + packageName + "." + className + ";\n\n"
                + "import java.util.Vector;\n\npublic class " + className + "DataTypes implements IObjectChooser {\n\n"
                + "\tpublic DataType forName(String type, Vector params)\n\t\t\tthrows ClassNotFoundException {\n"
                + choices + "\t\tthrow new ClassNotFoundException(\n\t\t\t\t\"" + className
                + "DataTypes,Class \" + type + \" was not found\");\n\t}\n\n"
                + "\tpublic void checkForRegisteringMethods(Vector params) {\n\t\t" + className
                + ".registerListenerTypes(params);\n\t}\n}\n";
    }

    /** Dispatches each method by name, the arguments cast from the parameters array. */
    private static String reflection(String packageName, IXMLElement clazz) {
        String className = name(clazz, "class_name");
        StringBuilder cases = new StringBuilder();
        for (IXMLElement method : children(clazz, "methods", "method")) {
            cases.append(dispatch(className, name(method, "method_name"), arguments(method), "resultReturned = "));
        }
        for (IXMLElement event : children(clazz, "events", "event")) {
            String eventName = name(event, "event_name");
            cases.append(dispatch(className, "add" + eventName + "Listener", new Parameter[0], ""));
            cases.append(dispatch(className, "remove" + eventName + "Listener", new Parameter[0], ""));
            cases.append(dispatch(className, "initAdd" + eventName + "Listener",
                    arguments(event.getElementByName("add_listener")), ""));
            cases.append(dispatch(className, "initRemove" + eventName + "Listener",
                    arguments(event.getElementByName("remove_listener")), ""));
        }
        return "package " + packageName + ".datatypes;\n\nimport " + KIT + ".reflection.IllegalMethodNameException;\n"
                + "import " + KIT + ".reflection.ReflectME;\nimport " + packageName + "." + className + ";\n\n"
                + "import java.util.Vector;\n\npublic final class " + className + "Reflection extends ReflectME {\n\n"
                + "\tpublic Object invoke(String methodName, Object obj, Object[] parameters) {\n"
                + "\t\tObject resultReturned = null;\n\t\t" + cases + "{\n\t\t\tthrow new IllegalMethodNameException(\n"
                + "\t\t\t\t\t\"Method \" + methodName + \" has not been registered.\");\n\t\t}\n"
                + "\t\treturn resultReturned;\n\t}\n}\n";
    }

    private static String dispatch(String className, String method, Parameter[] arguments, String assign) {
        StringBuilder call = new StringBuilder();
        for (int i = 0; i < arguments.length; i++) {
            call.append(i > 0 ? ", " : "").append("(" + arguments[i].getType() + ") parameters[" + i + "]");
        }
        return "if (methodName.equals(\"" + method + "\")) {\n\t\t\t" + assign + className + "." + method + "(" + call
                + ");\n\t\t} else ";
    }

    /** An ActionScript 2 class whose methods hand their calls to the extension's Java side. */
    private static String actionScript(String packageName, IXMLElement clazz) {
        String className = name(clazz, "class_name");
        StringBuilder as = new StringBuilder("class " + packageName + "." + className + " {\n");
        Map<String, IXMLElement> methods = new LinkedHashMap<String, IXMLElement>();
        for (IXMLElement method : children(clazz, "methods", "method")) {
            methods.put(name(method, "method_name"), method);
        }
        for (IXMLElement event : children(clazz, "events", "event")) {
            for (IXMLElement listener : event.getElements()) {
                methods.put(listener.getName().replace("_listener", "") + name(event, "event_name") + "Listener",
                        listener);
            }
        }
        for (Map.Entry<String, IXMLElement> method : methods.entrySet()) {
            StringBuilder params = new StringBuilder();
            StringBuilder args = new StringBuilder();
            for (IXMLElement parameter : children(method.getValue(), "parameters", "parameter")) {
                params.append(params.length() > 0 ? ", " : "").append(name(parameter, "parameter_name") + ":"
                        + ("true".equals(name(parameter, "is_array")) ? "Array" : name(parameter, "parameter_type")));
                args.append(", ").append(name(parameter, "parameter_name"));
            }
            as.append("\n\tpublic static function " + method.getKey() + "(" + params + "):Void {\n\t\tfscommand2(\""
                    + className + "." + method.getKey() + "\"" + args + ");\n\t}\n");
        }
        return as.append("}\n").toString();
    }

    /** Zips the files of the last generation. */
    public void createTemplatesPackage(String zipPath) {
        try {
            ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath));
            List<File> files = new ArrayList<File>();
            collect(output, files);
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(output.toPath().relativize(file.toPath()).toString()
                        .replace(File.separatorChar, '/') + (file.isDirectory() ? "/" : "")));
                if (file.isFile()) {
                    Files.copy(file.toPath(), zip);
                }
                zip.closeEntry();
            }
            zip.close();
        } catch (IOException e) {
            throw new RuntimeException("cannot write " + zipPath, e);
        }
    }

    private static void collect(File folder, List<File> files) {
        for (File file : folder.listFiles()) {
            files.add(file);
            if (file.isDirectory()) {
                collect(file, files);
            }
        }
    }
}
