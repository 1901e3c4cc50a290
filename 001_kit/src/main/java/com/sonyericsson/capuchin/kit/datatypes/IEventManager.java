/*
 * Declares operations for binding event names to add and remove methods, sending events, and
 * registering or unregistering them.
 */
package com.sonyericsson.capuchin.kit.datatypes;

import java.util.Vector;

public interface IEventManager {
	
	void addRegisteringMethod(
			String eventName,
			String lURL,
			Class lInterface,
			String addMethodName,
			String removeMethodName);
	
	void sendEvent(Vector v);
	
	void registerEvent(String eventName);
	
	void unRegisterEvent(String eventName);
	
	void unregisterAllEvents();

}
