/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.exec;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public interface DBCStatement extends AutoCloseable {

    DBCSession getSession();

    String getQueryString();

    boolean executeStatement() throws DBCException;

    DBCResultSet openResultSet() throws DBCException;

    long getUpdateRowCount() throws DBCException;

    boolean nextResults() throws DBCException;

    void setLimit(long offset, long limit) throws DBCException;

    Throwable[] getStatementWarnings() throws DBCException;

    void setStatementTimeout(int timeout) throws DBCException;

    void setResultsFetchSize(int fetchSize) throws DBCException;

    void setStatementSource(DBCExecutionSource source);

    void cancelBlock(DBRProgressMonitor monitor, Thread blockThread) throws DBException;

    @Override
    void close();
}
