package com.sonyericsson.jflash.xml.commands;

import com.sonyericsson.jflash.xml.element.IAttribute;
import com.sonyericsson.jflash.xml.element.IXMLElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The class ElementChangeHistory keeps track of changes made for an element.
 *
 */
public class ElementChangeHistory {
	
	/**
	 * Class for keeping track of a changed attribute.
	 */
	public static class Change {
		private String oldValue;
		private String newValue;
		private IAttribute attribute;

		/**
		 * Creates a new change object associating attribute, old value and new value.
		 * @param attribute attribute that was changed
		 * @param oldValue value before change
		 * @param newValue value after change
		 */
		public Change(IAttribute attribute, String oldValue, String newValue ) {
			this.attribute = attribute;
			this.oldValue = oldValue;
			this.newValue = newValue;
		}
		
		/**
		 * Returns the attribute affected by this change
		 * @return attribute
		 */
		public IAttribute getAttribute() {
			return attribute;
		}
		
		/**
		 * Sets the attribute for this change
		 * @param attribute attribute to be associated with this change object
		 */
		public void setAttribute(IAttribute attribute) {
			this.attribute = attribute;
		}
		
		/**
		 * Returns the old value of the attribute associated with this change. 
		 * @return old value of attribute
		 */
		public String getOldValue() {
			return oldValue;
		}
		
		/**
		 * Sets the old value of the attribute associated with this change. 
		 * @param oldValue value to set
		 */
		public void setOldValue(String oldValue) {
			this.oldValue = oldValue;
		}
		
		/**
		 * Returns the new value of the attribute associated with this change.
		 * @return new value
		 */
		public String getNewValue() {
			return newValue;
		}
		
		/**
		 * Sets the new value of the attribute associated with this change.
		 * @param newValue value to set
		 */
		public void setNewValue(String newValue) {
			this.newValue = newValue;
		}
	}
	
	private final IXMLElement element;
	private List<Change> changes;
	
	/**
	 * Instantiates a new change history object tracking changes 
	 * being made on the element passed as argument. Typically tracking changes
	 * to be performed by an UpdateElementCommand
	 * @param element element to track changes for.
	 */
	public ElementChangeHistory(IXMLElement element) {
		this.element = element;
		changes = new ArrayList<ElementChangeHistory.Change>();
	}
	
	/**
	 * Adds a change to the change history list. Associates an attribute with
	 * an old and new value.
	 * @param attribute attribute affected by the change
	 * @param oldValue the value the attribute had before modification
	 * @param newValue the value the attribute has after modification
	 */
	public void addChange(IAttribute attribute, String oldValue, String newValue) {
		Change change = new Change(attribute, oldValue, newValue);
		changes.add(change);
	}
	
	/**
	 * Returns all stored changes.
	 * @return list of changes
	 */
	public List<Change> getChanges() {
		return changes;
	}
	
	/**
	 * Returns the element associated with this history of changes
	 * @return element
	 */
	public IXMLElement getElement() {
		return element;
	}
	
	/**
	 * Removes all stored changes.
	 */
	public void clearChanges() {
		changes.clear();
	}
}
