/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.impl;

import org.jkiss.dbeaver.model.exec.DBCExecutionSource;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.exec.DBCStatement;

public abstract class AbstractStatement<SESSION extends DBCSession> implements DBCStatement {

    protected final SESSION session;
    private DBCExecutionSource statementSource;

    protected AbstractStatement(SESSION session) {
        this.session = session;
    }

    @Override
    public SESSION getSession() {
        return session;
    }

    @Override
    public void setStatementSource(DBCExecutionSource source) {
        this.statementSource = source;
    }

    @Override
    public void close() {
    }
}
