package com.renritor.model.document.exec;

import java.util.List;

import org.jkiss.dbeaver.model.DBPDataKind;
import org.jkiss.dbeaver.model.exec.DBCAttributeMetaData;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.DBCResultSet;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.exec.DBCStatement;

/**
 * Rows of documents: one column, the document, from the statement's entity.
 */
public abstract class DocumentResultSet<SESSION extends DBCSession, STATEMENT extends DBCStatement> implements DBCResultSet {

    protected final STATEMENT statement;
    /**
     * Rows fetched so far; zero before the first.
     */
    protected long itemNumber;

    protected DocumentResultSet(STATEMENT statement) {
        this.statement = statement;
    }

    @SuppressWarnings("unchecked")
    @Override
    public SESSION getSession() {
        return (SESSION) statement.getSession();
    }

    @Override
    public List<DBCAttributeMetaData> getMeta() {
        return List.of(new DBCAttributeMetaData("document", DBPDataKind.DOCUMENT, getSourceEntityName()));
    }

    protected abstract String getSourceEntityName();

    protected void checkRowFetched() throws DBCException {
        if (itemNumber <= 0) {
            throw new DBCException("No row fetched");
        }
    }
}
