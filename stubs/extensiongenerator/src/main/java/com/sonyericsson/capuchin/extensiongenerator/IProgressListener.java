package com.sonyericsson.capuchin.extensiongenerator;

/**
 * Stand-in for the Capuchin extension generator's progress listener.
 */
public interface IProgressListener {

    /**
     * @param event one step of the generation
     */
    void progressChanged(ProgressEvent event);

    /**
     * @param exception why the generation failed; its cause says what went wrong
     */
    void notifyException(Exception exception);

    /**
     * The generation has ended successfully.
     */
    void completed();
}
