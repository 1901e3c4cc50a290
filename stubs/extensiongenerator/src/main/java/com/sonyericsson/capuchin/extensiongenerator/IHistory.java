package com.sonyericsson.capuchin.extensiongenerator;

/**
 * Stand-in for the Capuchin extension generator's history: the .history file that a
 * generation leaves in the project folder, a properties file.
 */
public interface IHistory {

    /** Name of the history file. */
    String HISTORY_FILE = ".history";

    /** Key of the Java project that the generated files are linked to. */
    String LINKED_PROJECT = "linked_project";

    /** Key of the folder of the generated files. */
    String GENERATED_FOLDER_PATH = "generated_folder_path";
}
