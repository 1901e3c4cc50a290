/*
 * Registers a new message console with the Eclipse console manager and stores it in the shared
 * ResourceManager so other code can write to it. It then writes an opening line to the console.
 * Activation on write brings the console into view, and a write failure is only logged.
 */
package com.sonyericsson.jflash.dc.plugin.actions;

import com.sonyericsson.jflash.dc.core.actions.AbstractAction;
import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.log.Logger;

import java.io.IOException;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * OpenConsoleAction opens a console for logging messages.
 */
public class OpenConsoleAction extends AbstractAction {

    /**
     * Constructor.
     * 
     * @param id
     *            the id for this action.
     */
    public OpenConsoleAction(final String id) {
        super(id);
    }
    
    /**
     * Main function for opening a console.
     * 
     * @param event
     *            the ActionManagerEvent.
     */
    @Override
    public void actionPerformed(ActionManagerEvent event) {
        MessageConsoleStream mStream = null;
        ConsolePlugin console = null;
        MessageConsole messageConsole;

        console = ConsolePlugin.getDefault();
        messageConsole = new MessageConsole("Console", null);
        // The console must be registered with the manager before it can appear in the Console
        // view.
        console.getConsoleManager().addConsoles(new IConsole[] { messageConsole });

        // Store the console in ResourceManager
        ResourceManager.getInstance().setConsole(messageConsole);

        mStream = messageConsole.newMessageStream();
        // With activation on write, the first write below makes the console view come forward.
        mStream.setActivateOnWrite(true);
        try {
            mStream.write("Console open");
        } catch (IOException e) {
            // The console is already registered and stored at this point, so a write failure is
            // logged and the action still returns normally.
            Logger.getLogger().error("Error opening 'Console' view", e);
        }
    }
}
