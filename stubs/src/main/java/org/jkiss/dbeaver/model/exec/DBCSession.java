/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.exec;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public interface DBCSession extends AutoCloseable {

    DBPDataSource getDataSource();

    DBCExecutionContext getExecutionContext();

    DBRProgressMonitor getProgressMonitor();

    DBCStatement prepareStatement(DBCStatementType type, String query, boolean scrollable, boolean updatable, boolean returnGeneratedKeys) throws DBCException;

    void cancelBlock(DBRProgressMonitor monitor, Thread blockThread) throws DBException;

    @Override
    void close();
}
