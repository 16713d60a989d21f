/*
 * Common base for the BigTable statements, adding the entity name that result sets report and a
 * direct execution that returns a BigTableResultSet.
 */
package com.renritor.db.google.bigtable.exec;

import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.impl.AbstractStatement;

public abstract class BigTableBaseStatement extends AbstractStatement<BigTableSession> {
    public BigTableBaseStatement(BigTableSession session) {
        super(session);
    }

    abstract public String getEntityName();

    abstract public BigTableResultSet executeWithResults() throws DBCException;

}
