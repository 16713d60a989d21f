/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.exec;

import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.rdb.DBSCatalog;
import org.jkiss.dbeaver.model.struct.rdb.DBSSchema;

/**
 * The catalog and schema that a context's statements run against when they name none.
 */
public interface DBCExecutionContextDefaults<CATALOG extends DBSCatalog, SCHEMA extends DBSSchema> {

    CATALOG getDefaultCatalog();

    SCHEMA getDefaultSchema();

    boolean supportsCatalogChange();

    boolean supportsSchemaChange();

    void setDefaultCatalog(DBRProgressMonitor monitor, CATALOG catalog, SCHEMA schema) throws DBCException;

    void setDefaultSchema(DBRProgressMonitor monitor, SCHEMA schema) throws DBCException;

    DBCCachedContextDefaults getCachedDefault();
}
