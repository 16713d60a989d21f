package com.renritor.model.document;

import java.util.List;

import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSDataContainer;
import org.jkiss.dbeaver.model.struct.DBSEntityAttribute;
import org.jkiss.dbeaver.model.struct.DBSEntityType;

/**
 * A data source's collection of documents, browsed as an entity and read as a data container.
 */
public abstract class DBAbstractDocumentContainer<DS extends DBPDataSource> implements DBSDataContainer {

    private final DS dataSource;

    protected DBAbstractDocumentContainer(DS dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public DS getDataSource() {
        return dataSource;
    }

    public abstract DBSEntityType getEntityType();

    public abstract List<? extends DBSEntityAttribute> getAttributes(DBRProgressMonitor monitor) throws DBCException;

    public DBSEntityAttribute getAttribute(DBRProgressMonitor monitor, String attributeName) throws DBCException {
        return DBUtils.findObject(getAttributes(monitor), attributeName);
    }
}
