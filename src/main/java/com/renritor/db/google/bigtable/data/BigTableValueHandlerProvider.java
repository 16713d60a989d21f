/*
 * Supplies the value handler for Bigtable data: every data source, format setting and typed object
 * gets the same shared BigTableDocumentValueHandler, so all values are handled as documents.
 */
package com.renritor.db.google.bigtable.data;

import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.data.DBDFormatSettings;
import org.jkiss.dbeaver.model.data.DBDValueHandler;
import org.jkiss.dbeaver.model.data.DBDValueHandlerProvider;
import org.jkiss.dbeaver.model.struct.DBSTypedObject;

public class BigTableValueHandlerProvider implements DBDValueHandlerProvider {
    @Override
    public DBDValueHandler getValueHandler(DBPDataSource dataSource, DBDFormatSettings preferences, DBSTypedObject typedObject) {
        return BigTableDocumentValueHandler.INSTANCE;
    }
}
