/*
 * Tells the data editor how to obtain, copy, create and display Bigtable document values. Values
 * come from the result set as ready-made BigTableDocument objects and are passed through or
 * copied. They are shown as text through their own toString or the platform's default formatting.
 */
package com.renritor.db.google.bigtable.data;

import com.renritor.db.google.bigtable.model.BigTableDataSource;

import java.util.Map;

import org.jkiss.dbeaver.model.DBValueFormatting;
import org.jkiss.dbeaver.model.data.DBDDisplayFormat;
import org.jkiss.dbeaver.model.data.DBDValue;
import org.jkiss.dbeaver.model.data.DBDValueHandlerComposite;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.DBCLogicalOperator;
import org.jkiss.dbeaver.model.exec.DBCResultSet;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.exec.DBCStatement;
import org.jkiss.dbeaver.model.struct.DBSTypedObject;

public class BigTableDocumentValueHandler implements DBDValueHandlerComposite {

    /**
     * One shared stateless instance, which the handler provider returns for every request.
     */
    public static final BigTableDocumentValueHandler INSTANCE = new BigTableDocumentValueHandler();

    @Override
    public Class<Object> getValueObjectType(DBSTypedObject attribute) {
        return Object.class;
    }

    @Override
    public String getValueContentType(DBSTypedObject attribute) {
        return "text/json";
    }

    @Override
    public String getValueDisplayString(DBSTypedObject column, Object value, DBDDisplayFormat format) {
        // Maps and platform values print through their own toString; anything else, such as a
        // row-key string, gets the platform's default formatting.
        return (value instanceof Map || value instanceof DBDValue) ?
            value.toString() :
            DBValueFormatting.getDefaultValueDisplayString(value, format);
    }

    @Override
    public Object getValueFromObject(DBCSession session, DBSTypedObject type, Object object, boolean copy, boolean validateValue) throws DBCException {
        // A null object yields an empty document with no table and no row.
        if (object == null) {
            return new BigTableDocument((BigTableDataSource) session.getDataSource(), null, null);
        } else if (object instanceof BigTableDocument) {
            BigTableDocument srcDocument = (BigTableDocument) object;
            // The same document is returned unless a copy is asked for.
            return copy ? srcDocument.copy() : srcDocument;
        } else {
            throw new DBCException("Unsupported struct type: " + object.getClass().getName());
        }
    }

    @Override
    public Object createNewValueObject(DBCSession session, DBSTypedObject type) {
        return new BigTableDocument((BigTableDataSource) session.getDataSource(), null, null);
    }

    @Override
    public void releaseValueObject(Object value) {

    }

    @Override
    public DBCLogicalOperator[] getSupportedOperators(DBSTypedObject attribute) {
        // An empty array offers no filter operators for this value type.
        return new DBCLogicalOperator[0];
    }

    @Override
    public final Object fetchValueObject(DBCSession session, DBCResultSet resultSet, DBSTypedObject type, int index) throws DBCException {
        // Always reads attribute 0 of the result set, whatever index is passed, and takes the
        // document as is without copying.
        return getValueFromObject(session, type, resultSet.getAttributeValue(0), false, false);
    }

    @Override
    public void bindValueObject(DBCSession session, DBCStatement statement, DBSTypedObject type, int index, Object value) {

    }

}
