package com.renritor.model.document.data;

import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.data.DBDValue;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSAttributeBase;

/**
 * A document of a data source around its native value. Its text is its JSON.
 */
public abstract class DBAbstractDocument<DS extends DBPDataSource, DOC> implements DBDValue {

    protected final DS dataSource;
    protected DOC rawValue;
    protected DBMapValue<DS> rawMap;

    protected DBAbstractDocument(DS dataSource, DOC rawValue) {
        this.dataSource = dataSource;
        this.rawValue = rawValue;
    }

    public DS getDataSource() {
        return dataSource;
    }

    public DOC getRawValue() {
        return rawValue;
    }

    /**
     * Made on first request.
     */
    public DBMapValue<DS> getRawMap() {
        if (rawMap == null) {
            rawMap = makeRawMap();
        }
        return rawMap;
    }

    protected abstract DBMapValue<DS> makeRawMap();

    public abstract Object getDocumentId();

    public abstract Object getDocumentProperty(String name);

    public abstract String getDocumentContentType();

    public abstract void serializeDocument(DBRProgressMonitor monitor, Writer writer);

    public abstract void updateDocument(DBRProgressMonitor monitor, Reader reader);

    public abstract DBAbstractDocument<DS, DOC> copy();

    public abstract DBSAttributeBase[] getAttributes();

    public abstract Object getAttributeValue(DBSAttributeBase attribute) throws DBCException;

    @Override
    public String toString() {
        StringWriter writer = new StringWriter();
        serializeDocument(null, writer);
        return writer.toString();
    }
}
