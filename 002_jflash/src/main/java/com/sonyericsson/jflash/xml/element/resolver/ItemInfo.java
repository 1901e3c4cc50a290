package com.sonyericsson.jflash.xml.element.resolver;

/**
 * One edit to a source file: the line range found and the text to put there.
 */
public class ItemInfo implements Comparable<ItemInfo> {
    public static final int UPDATE = 1;
    public static final int INSERT = 2;
    /**
     * UPDATE: text found on lines start to finalLine. INSERT items are built with finalLine equal
     * to start.
     */
    private int type = INSERT;
    /**
     * first line
     */
    private int start;
    /**
     * Last line where the item was found
     */
    private int finalLine;
    private String value;

    /**
     * Constructor
     * @param start line where the signature is located
     * @param value signature found in a line
     * @param type type of item info [INSERT,UPDATE]
     * @param finalLine Last line where the item was found
     */
    public ItemInfo(int start, String value, int type, int finalLine) {
        this.start = start;
        this.value = value;
        this.type = type;
        this.finalLine = finalLine;
    }

    /**
     * @return line where the signature is located
     */
    public int getStart() {
        return start;
    }

    /**
     * @return signature length
     */
    public int getLength() {
        // Character length of the value, not a line count. toString gives start:length, e.g. start
        // 12 with "void f(){" prints "12:9".
        return value.length();
    }

    /**
     * @return signature
     */
    public String getValue() {
        return value;
    }

    /**
     * @return type
     */
    public int getType() {
        return type;
    }

    /**
     * @return the finalLine
     */
    public int getFinalLine() {
        return finalLine;
    }

    /**
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return getStart() + ":" + getLength();
    }


    /**
     * Orders items by descending start line.
     *
     * @see java.lang.Comparable#compareTo(Object)
     */
    @Override
	public int compareTo(ItemInfo item) {
		// Later lines sort first, and a null argument sorts after every item. Applying items in
		// this order leaves the line indices of earlier items unchanged. Equal start lines compare
		// as 0 whatever their values.
		int result = 1;
        if (item != null) {
            if (item.start == start) {
                result = 0;
            } else if (item.start < start) {
                result = -1;
            }
    }
		return result;
	}

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }
}
