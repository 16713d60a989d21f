/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.struct;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPExclusiveResource;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * A part of a data source with execution contexts of its own.
 */
public interface DBSInstance extends DBSObject {

    DBCExecutionContext getDefaultContext(DBRProgressMonitor monitor, boolean meta);

    DBCExecutionContext[] getAllContexts();

    DBCExecutionContext openIsolatedContext(DBRProgressMonitor monitor, String purpose, DBCExecutionContext initFrom) throws DBException;

    void shutdown(DBRProgressMonitor monitor);

    DBPExclusiveResource getExclusiveLock();
}
