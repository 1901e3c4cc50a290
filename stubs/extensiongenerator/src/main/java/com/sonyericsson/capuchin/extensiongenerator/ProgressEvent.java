package com.sonyericsson.capuchin.extensiongenerator;

/**
 * Stand-in for the Capuchin extension generator's progress event: one step of a generation.
 */
public class ProgressEvent {

    private final String message;

    private final int maxProgressValue;

    /**
     * @param message what the step does
     * @param maxProgressValue the number of steps of the generation
     */
    public ProgressEvent(String message, int maxProgressValue) {
        this.message = message;
        this.maxProgressValue = maxProgressValue;
    }

    /**
     * @return what the step does
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return the number of steps of the generation
     */
    public int getMaxProgressValue() {
        return maxProgressValue;
    }
}
