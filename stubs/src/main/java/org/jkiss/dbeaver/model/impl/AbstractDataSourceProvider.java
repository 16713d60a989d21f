/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.impl;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPAuthModelDescriptor;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDriver;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * Opens data sources of one type for the host.
 */
public abstract class AbstractDataSourceProvider<DS extends DBPDataSource> {

    private final Class<DS> dataSourceType;

    protected AbstractDataSourceProvider(Class<DS> dataSourceType) {
        this.dataSourceType = dataSourceType;
    }

    public abstract long getFeatures();

    public abstract String getConnectionURL(DBPDriver driver, DBPConnectionConfiguration connectionInfo);

    public abstract DS openDataSource(DBRProgressMonitor monitor, DBPDataSourceContainer container) throws DBException;

    /**
     * The driver's model named by the connection, else the host's own.
     */
    public DBPAuthModelDescriptor detectConnectionAuthModel(DBPDriver driver, DBPConnectionConfiguration configuration) {
        DBPAuthModelDescriptor authModel = driver.getAuthModel(configuration.getAuthModelId());
        return authModel != null ? authModel : driver.getDefaultAuthModel();
    }
}
