package com.sonyericsson.jflash.xml.permission.element;

/**
 * One Java ME permission of a descriptor's project: its name, its Java permission
 * string, its description, whether it is checked, and whether it is a default item
 * that the user cannot edit or delete.
 */
public class PermissionElement {

    private String namePermission;

    private String stringPermission;

    private String descriptionPermission;

    private boolean checked;

    private boolean defaultItem;

    /**
     * Gets the name of the permission.
     * 
     * @return the name
     */
    public String getNamePermission() {
        return namePermission;
    }

    /**
     * Sets the name of the permission.
     * 
     * @param namePermission
     *            the name
     */
    public void setNamePermission(final String namePermission) {
        this.namePermission = namePermission;
    }

    /**
     * Gets the Java permission string, such as javax.microedition.io.Connector.http.
     * 
     * @return the Java permission string
     */
    public String getStringPermission() {
        return stringPermission;
    }

    /**
     * Sets the Java permission string.
     * 
     * @param stringPermission
     *            the Java permission string
     */
    public void setStringPermission(final String stringPermission) {
        this.stringPermission = stringPermission;
    }

    /**
     * Gets the description of the permission.
     * 
     * @return the description
     */
    public String getDescriptionPermission() {
        return descriptionPermission;
    }

    /**
     * Sets the description of the permission.
     * 
     * @param descriptionPermission
     *            the description
     */
    public void setDescriptionPermission(final String descriptionPermission) {
        this.descriptionPermission = descriptionPermission;
    }

    /**
     * Tells whether the permission is checked.
     * 
     * @return true if it is checked
     */
    public boolean getChecked() {
        return checked;
    }

    /**
     * Sets whether the permission is checked.
     * 
     * @param checked
     *            true if it is checked
     */
    public void setChecked(final boolean checked) {
        this.checked = checked;
    }

    /**
     * Tells whether the permission is a default item, which cannot be edited or deleted.
     * 
     * @return true if it is a default item
     */
    public boolean getDefaultItem() {
        return defaultItem;
    }

    /**
     * Sets whether the permission is a default item.
     * 
     * @param defaultItem
     *            true if it is a default item
     */
    public void setDefaultItem(final boolean defaultItem) {
        this.defaultItem = defaultItem;
    }

    /**
     * Two permissions are equal when their names and Java permission strings are.
     * 
     * @param obj
     *            the object to compare with
     * @return true if obj is an equal permission
     */
    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof PermissionElement)) {
            return false;
        }
        PermissionElement other = (PermissionElement) obj;
        return String.valueOf(namePermission).equals(String.valueOf(other.namePermission))
                && String.valueOf(stringPermission).equals(String.valueOf(other.stringPermission));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return String.valueOf(namePermission).hashCode() * 31 + String.valueOf(stringPermission).hashCode();
    }
}
