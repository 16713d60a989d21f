/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.exec;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSInstance;

public interface DBCExecutionContext {

    DBPDataSource getDataSource();

    DBSInstance getOwnerInstance();

    DBCSession openSession(DBRProgressMonitor monitor, DBCExecutionPurpose purpose, String taskTitle);

    void checkContextAlive(DBRProgressMonitor monitor) throws DBException;

    boolean isConnected();

    void invalidateContext(DBRProgressMonitor monitor, DBCInvalidatePhase phase) throws DBException;

    void close();

    DBCExecutionContextDefaults<?, ?> getContextDefaults();
}
