/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.impl;

import org.jkiss.dbeaver.model.exec.DBCExecutionPurpose;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public abstract class AbstractSession implements DBCSession {

    private final DBRProgressMonitor monitor;

    protected AbstractSession(DBRProgressMonitor monitor, DBCExecutionPurpose purpose, String taskTitle) {
        this.monitor = monitor;
    }

    @Override
    public DBRProgressMonitor getProgressMonitor() {
        return monitor;
    }

    @Override
    public void close() {
    }
}
