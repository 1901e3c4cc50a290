/*
 * Runs one target of an Ant build file and relays Ant's output to log4j and to any registered
 * progress monitors. execute builds an Ant Project based in the file's directory, attaches an
 * AntListener, parses the file and runs the target. The listener forwards messages as they arrive,
 * and when the named target finishes cleanly it marks the result OK and calls done() on each
 * monitor. Failures are caught in execute, which sets an ERROR result and sends the message and
 * done() to each monitor; command listeners fire at the end in every case.
 */
package com.sonyericsson.jflash.xml.commands;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.progress.AbstractProgressMonitor;

import java.io.File;
import java.util.ArrayList;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.helper.ProjectHelperImpl;

/**
 * Command for executing an Ant target.
 */
public class CallAntScriptCommand extends AbstractCommand {

    private File antFile;
    private String targetName;
    private boolean isVerbose;
    /**
     * Filled by addProgressMonitor and read by AntListener; it starts empty, so a command with no
     * monitors only logs.
     */
    private ArrayList<AbstractProgressMonitor> progressMonitorList;

    /**
     * Listener interface implementation
     */
    public class AntListener implements BuildListener {
        /** Calling command */
        private CallAntScriptCommand command;

        /**
         * Default constructor
         * 
         * @param command
         *            calling
         */
        public AntListener(final CallAntScriptCommand command) {
            super();
            // The verbose flag and target name are read through this reference, while the monitor
            // list comes from the enclosing instance; execute passes itself, so both are the same
            // command.
            this.command = command;
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * org.apache.tools.ant.BuildListener#buildFinished(org.apache.tools.ant.BuildEvent)
         */
        public void buildFinished(final BuildEvent event) {
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * org.apache.tools.ant.BuildListener#buildStarted(org.apache.tools.ant.BuildEvent)
         */
        public void buildStarted(final BuildEvent event) {
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * org.apache.tools.ant.BuildListener#messageLogged(org.apache.tools.ant.BuildEvent)
         */
        public void messageLogged(final BuildEvent event) {
            // In verbose mode every monitor gets every message; otherwise a monitor gets a message
            // only when its Ant priority is at or below the monitor's logging level. Ant numbers
            // priorities from 0 for errors up to 4 for debug, so a monitor at level 2 sees error,
            // warning and info messages but not verbose or debug ones. Both branches log the
            // message at info level.
            if (this.command.isVerbose) {
                if (!progressMonitorList.isEmpty()) {
                    for (AbstractProgressMonitor monitor : progressMonitorList) {
                        monitor.message(event.getMessage());
                    }
                }
                Logger.getLogger().info(event.getMessage());
            } else {
                if (!progressMonitorList.isEmpty()) {
                    for (AbstractProgressMonitor monitor : progressMonitorList) {
                        if (event.getPriority() <= monitor.getLoggingLevel()) {
                            monitor.message(event.getMessage());
                        }
                    }
                }
                Logger.getLogger().info(event.getMessage());
            }
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * org.apache.tools.ant.BuildListener#targetFinished(org.apache.tools.ant.BuildEvent)
         */
        public void targetFinished(final BuildEvent event) {
            // Only the requested target counts, not targets it depends on, and only when it ended
            // without an exception; a failed target leaves done() to the catch blocks in execute.
            if (event.getTarget().getName().equals(this.command.targetName) && event.getException() == null) {
                CommandResult result = new CommandResult(ECommandResult.OK);
                this.command.setResult(result);
                if (!progressMonitorList.isEmpty()) {
                    for (AbstractProgressMonitor monitor : progressMonitorList) {
                        monitor.done();
                    }
                }
                Logger.getLogger().info(
                    "Ant script execution completed successfully for target '" + this.command.targetName + "'.");
            }
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * org.apache.tools.ant.BuildListener#targetStarted(org.apache.tools.ant.BuildEvent)
         */
        public void targetStarted(final BuildEvent event) {
            // Start and finish events without a message are skipped, so monitors and the log see
            // only events that carry text.
            if (event.getMessage() != null) {
                if (!progressMonitorList.isEmpty()) {
                    for (AbstractProgressMonitor monitor : progressMonitorList) {
                        monitor.message(event.getMessage());
                    }
                }
                Logger.getLogger().info(event.getMessage());
            }
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * org.apache.tools.ant.BuildListener#taskFinished(org.apache.tools.ant.BuildEvent)
         */
        public void taskFinished(final BuildEvent event) {
            if (event.getMessage() != null) {
                if (!progressMonitorList.isEmpty()) {
                    for (AbstractProgressMonitor monitor : progressMonitorList) {
                        monitor.message(event.getMessage());
                    }
                }
                Logger.getLogger().info(event.getMessage());
            }
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * org.apache.tools.ant.BuildListener#taskStarted(org.apache.tools.ant.BuildEvent)
         */
        public void taskStarted(final BuildEvent event) {
            if (event.getMessage() != null) {
                if (!progressMonitorList.isEmpty()) {
                    for (AbstractProgressMonitor monitor : progressMonitorList) {
                        monitor.message(event.getMessage());
                    }
                }
                Logger.getLogger().info(event.getMessage());
            }
        }

    }

    /**
     * Default constructor. Creates a command for the given ANT file and
     * target name.
     * 
     * @param file
     *            ANT file
     * @param target
     *            ANT target name
     */
    public CallAntScriptCommand(final File file, final String target) {
        // Delegates with verbose off, so monitors filter messages by their logging level.
        this(file, target, false);
    }

    /**
     * Another constructor. Creates a command for the given ANT file and
     * target name.
     * 
     * @param file
     *            ANT file
     * @param target
     *            ANT target name
     * @param verbose
     *            true to enable verbose logging
     */
    public CallAntScriptCommand(final File file, final String target, final boolean verbose) {
        // This command carries no data object; the file and target are held in its own fields.
        super(ICommandDefinitions.CALL_ANT_SCRIPT_COMMAND, null);
        this.antFile = file;
        this.targetName = target;
        this.isVerbose = verbose;
        progressMonitorList = new ArrayList<AbstractProgressMonitor>();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sonyericsson.jflash.xml.commands.ICommand#execute()
     */
    @Override
    public void execute() {
        Project ant;
        try {
            ant = new Project();
            // getParent is null for a bare file name; an empty path is used then so setBaseDir
            // still gets a File.
            String path = antFile.getParent();
            if (path == null) {
                path = "";
            }
            ant.setBaseDir(new File(path));
            AntListener antListener = new AntListener(this);
            // The listener is attached before init and parse, so messages logged while reading the
            // build file already reach the monitors.
            ant.addBuildListener(antListener);
            ProjectHelper helper = new ProjectHelperImpl();
            // init must run before the helper parses the file into this project.
            ant.init();
            helper.parse(ant, this.antFile);

            ant.executeTarget(targetName);

            // Reached only if executeTarget returned without throwing; the listener may already
            // have stored OK, and this repeats it.
            CommandResult result = new CommandResult(ECommandResult.OK);
            super.setResult(result);
        } catch (BuildException bex) {
            // Build failures and any other exception take the same path: ERROR result, logged with
            // cause, and the message plus done() sent to each monitor.
            CommandResult result = new CommandResult(ECommandResult.ERROR);
            super.setResult(result);

            final String msg = "Error executing Ant script. " + bex.getMessage();
            Logger.getLogger().error(msg, bex);

            if (!progressMonitorList.isEmpty()) {
                for (AbstractProgressMonitor monitor : progressMonitorList) {
                    monitor.message(msg);
                    monitor.done();
                }
            }

        } catch (Exception ex) {
            CommandResult result = new CommandResult(ECommandResult.ERROR);
            super.setResult(result);

            final String msg = "Error executing Ant script. " + ex.getMessage();
            Logger.getLogger().error(msg, ex);

            if (!progressMonitorList.isEmpty()) {
                for (AbstractProgressMonitor monitor : progressMonitorList) {
                    monitor.message(msg);
                    monitor.done();
                }
            }
        }
        // Runs after either outcome, so command listeners are notified of both success and
        // failure.
        super.fireListeners();
    }

    /**
     * Get verbose status.
     * 
     * @return true if verbose mode is enabled
     */
    public boolean isVerbose() {
        return isVerbose;
    }

    /**
     * Add progess monitor to the ant script.
     * 
     * @param monitor
     *            progress monitor
     */
    public void addProgressMonitor(final AbstractProgressMonitor monitor) {
        // The listener reads this list as each event arrives, so a monitor added after execute
        // starts misses earlier messages.
        progressMonitorList.add(monitor);
    }

}
