/*
 * A log4j appender that turns each log event into an Eclipse Status and writes it to the plug-in's
 * log. The event's level is mapped to an IStatus severity and compared with the logging level
 * saved in the preference store. Events below that level are dropped.
 */
package com.sonyericsson.jflash.dc.plugin.utils;

import com.sonyericsson.jflash.dc.plugin.Activator;
import com.sonyericsson.jflash.dc.plugin.preferences.PreferenceConstants;
import com.sonyericsson.jflash.log.Logger;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Eclipse error log log4j appender. 
 * Forwards log events to the Eclipse Error Log.
 *
 */
public class EclipseErrorLogAppender extends AppenderSkeleton implements PreferenceConstants
{
    
    public EclipseErrorLogAppender()
    {
        super();
    }

    protected EclipseErrorLogAppender(boolean isActive)
    {
        super(isActive);
    }

    /**
     * Reads the preference on every event, so a level changed on the preference page applies to
     * the next event without a restart.
     */
    protected void append(LoggingEvent event)
    { 
        //Get the preference logging level  
        String setLoggingLevel = Activator.getDefault().getPreferenceStore().getString(P_LOGGING_LEVEL);
        
        Level logLevel = event.getLevel();
        int severity;
        // DEBUG and INFO both become INFO, and FATAL is folded into ERROR. Any other level, such
        // as TRACE or a custom one, becomes OK, the lowest severity.
        switch (logLevel.toInt())
        {
            case Level.DEBUG_INT:
            case Level.INFO_INT:
            {
                severity = IStatus.INFO;
            }
            break;
            
            case Level.WARN_INT:
            {
                severity = IStatus.WARNING;
            }
            break;
            
            case Level.ERROR_INT:
            {
                severity = IStatus.ERROR;
            }
            break;

            case Level.FATAL_INT:
            {
                severity = IStatus.ERROR;
            }
            break;
            
            default:
            {
                severity = IStatus.OK;
            }
            break;
        }
        
        int preferenceLevel;
        try
        {
            // The stored value is an IStatus code in text form, as written by the preference page
            // combo or PreferenceInitializer.
            preferenceLevel = Integer.parseInt(setLoggingLevel);
        }
        catch (NumberFormatException ex)
        {
            Logger.getLogger().error(ex);
            ///Set a default logging level in case of a parsing problem        
            Activator.getDefault().getPreferenceStore().setValue(P_LOGGING_LEVEL, String.valueOf(IStatus.ERROR));
            preferenceLevel = IStatus.ERROR;
        }
        
        //Return if the logging level of the event is lower than the preference logging level
        if(preferenceLevel > severity)
        {
            // Example: with the preference at WARNING (2), an INFO event has severity 1, 2 > 1, so
            // it is dropped; an ERROR event has severity 4 and is logged.
            return;
        }
        
        Throwable result = null;
        // The throwable is optional; without one, the Status is created with a null exception.
        ThrowableInformation throwableInformation = event.getThrowableInformation();
        if (throwableInformation != null)
        {
            result = throwableInformation.getThrowable();
        }
        // The plug-in id comes from the Bundle-SymbolicName manifest header, and the message is
        // logged as is, without layout formatting.
        Status status = new Status(severity,Activator.getDefault().getBundle().getHeaders().get("Bundle-SymbolicName").toString(), event.getMessage().toString(),
                result);
        Activator.getDefault().getLog().log(status);
    }

    public void close()
    {
        //nothing to do
    }

    public boolean requiresLayout()
    {
        // No layout is needed because append builds the Status from the raw event message.
        return false;
    }

}
