/*
 * Session bound to a BigTable execution context, through which queries are prepared. Every
 * prepared statement, whatever its type or flags, is a BigTableSQLStatement over the given text,
 * and the data source is taken from the execution context. Session-level cancellation always
 * throws.
 */
package com.renritor.db.google.bigtable.exec;

import com.renritor.db.google.bigtable.model.BigTableDataSource;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.DBCExecutionPurpose;
import org.jkiss.dbeaver.model.exec.DBCStatement;
import org.jkiss.dbeaver.model.exec.DBCStatementType;
import org.jkiss.dbeaver.model.impl.AbstractSession;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class BigTableSession extends AbstractSession {

    private static final Log log = Log.getLog(BigTableSession.class);

    private final BigTableExecutionContext executionContext;

    public BigTableSession(DBRProgressMonitor monitor, DBCExecutionPurpose purpose, String taskTitle, BigTableExecutionContext executionContext) {
        super(monitor, purpose, taskTitle);
        this.executionContext = executionContext;
    }

    @Override
    public BigTableExecutionContext getExecutionContext() {
        return executionContext;
    }

    @Override
    public BigTableDataSource getDataSource() {
        return (BigTableDataSource) executionContext.getDataSource();
    }

    @Override
    public DBCStatement prepareStatement(DBCStatementType type, String query, boolean scrollable, boolean updatable, boolean returnGeneratedKeys) throws DBCException {
        // The statement type and the scrollable, updatable and generated-key flags are ignored;
        // only the query text is passed on.
        return new BigTableSQLStatement(this, query);
    }

    @Override
    public void cancelBlock(DBRProgressMonitor monitor, Thread blockThread) throws DBException {
        throw new DBException("BigTable session cancel not implemented");
    }

    @Override
    public void close() {
        // Closing adds nothing beyond the base session's close.
        super.close();
    }

}
