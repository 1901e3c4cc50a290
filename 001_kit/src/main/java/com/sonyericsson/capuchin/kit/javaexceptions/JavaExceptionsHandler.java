/*
 * Reports raised Java exceptions as "ExceptionRaised" events through one shared IEventManager.
 * registerListenerTypes takes the manager from the first element of its parameter vector and
 * registers this class under the names of its add and remove methods. sendExceptionMessage then
 * wraps a message in an event vector and sends it. The manager must first be set by
 * registerListenerTypes or setEventManager.
 */
package com.sonyericsson.capuchin.kit.javaexceptions;

import com.sonyericsson.capuchin.kit.datatypes.IEventManager;
import com.sonyericsson.capuchin.kit.logger.Factory;
import com.sonyericsson.capuchin.kit.logger.Logger;

import java.util.Vector;

public class JavaExceptionsHandler {

    /**
     * Static and shared by all callers; it stays null until set, so sendExceptionMessage throws
     * NullPointerException before then.
     */
    private static IEventManager eventManager;
    
    public static void addExceptionRaisedListener(){
    	Factory.getConsoleLogger().addLog(
        		Logger.INFO,
        		"JavaExceptionsHandler.addExceptionRaisedListener() " +
        		"called (parameters set by init method)");
    }
    
	public static void sendExceptionMessage(String exceptionMessage) {
		Vector event = new Vector();
		// The event vector holds the tag string first, then the message text, which may be null.
		event.addElement("true_ExceptionRaised");
		event.addElement(exceptionMessage);
		eventManager.sendEvent(event);
	}

    public static void initAddExceptionRaisedListener() {
    }

	public static void initRemoveExceptionRaisedListener() {
	}
    
    public static void removeExceptionRaisedListener(){
    	Factory.getConsoleLogger().addLog(
        		Logger.INFO,
        		"JavaExceptionsHandler.removeExceptionRaisedListener() " +
        		"called (parameters set by init method)");
    }

	public static void registerListenerTypes(Vector params) {
		// params must be non-empty with an IEventManager first; an empty vector throws
		// NoSuchElementException.
		eventManager = (IEventManager) params.firstElement();	
		eventManager.addRegisteringMethod(
		"ExceptionRaised",
		JavaExceptionsHandler.class.getName(),
		JavaExceptionsHandler.class,
		"addExceptionRaisedListener", "removeExceptionRaisedListener");
	}
            
	public static void setEventManager(IEventManager eventManager) {
		JavaExceptionsHandler.eventManager = eventManager;		
	}
}
