package com.sonyericsson.jflash.xml.validations;

/**
 * Priority of the validation report
 */
public enum EPriority {
    INFO(0),
    WARNING(1),
    ERROR(2),
    FATAL(2);

    private int priority;

    /**
     * Constructors
     * @param prio priority
     */
    private EPriority(int prio) {
        this.priority = prio;
    }

    /**
     *
     * @return priority in Integer format
     */
    public int getInt() {
        return priority;
    }

}
