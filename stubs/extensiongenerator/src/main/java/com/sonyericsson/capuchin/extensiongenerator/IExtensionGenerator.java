package com.sonyericsson.capuchin.extensiongenerator;

/**
 * Stand-in for the Capuchin extension generator, which cannot be had: the calls that the
 * plug-in makes to generate an extension from a descriptor.
 */
public interface IExtensionGenerator {

    /**
     * @param merge true to merge the Java classes that exist instead of overwriting them
     */
    void setMerge(boolean merge);

    /**
     * @param update true when the service version of the descriptor has been raised
     */
    void setUpdate(boolean update);

    /**
     * @param name parameter name, such as outputDir or descriptorFileName
     * @param value its value
     */
    void setParameter(String name, String value);

    /**
     * @param name parameter name to forget
     */
    void unsetParameter(String name);

    /**
     * @param listener told of the progress, the end or the failure of a generation
     */
    void addProgressListener(IProgressListener listener);

    /**
     * @param listener no longer told
     */
    void removeProgressListener(IProgressListener listener);

    /**
     * Starts generating in the background; the listeners are told once of its end or failure.
     */
    void generateExtensionFiles();

    /**
     * @param stop true to stop the generation that runs
     */
    void stopGenerating(boolean stop);

    /**
     * Zips the generated files.
     *
     * @param zipPath the zip file to write
     */
    void createTemplatesPackage(String zipPath);
}
