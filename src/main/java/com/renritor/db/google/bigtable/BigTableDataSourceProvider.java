/*
 * Tells the host platform how to open and describe a Bigtable connection. Each open creates a new
 * BigTableDataSource from the monitor and container. The connection URL shown to the user is built
 * from the connection's provider properties, not from a driver URL.
 */
package com.renritor.db.google.bigtable;

import com.renritor.db.google.GoogleCloudConstants;
import com.renritor.db.google.bigtable.model.BigTableDataSource;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDriver;
import org.jkiss.dbeaver.model.impl.AbstractDataSourceProvider;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.utils.CommonUtils;

public class BigTableDataSourceProvider extends AbstractDataSourceProvider<BigTableDataSource> {
    private static final Log log = Log.getLog(BigTableDataSourceProvider.class);

    public BigTableDataSourceProvider() {
        super(BigTableDataSource.class);
    }

    @Override
    public long getFeatures() {
        return 0;
    }

    @Override
    public String getConnectionURL(DBPDriver driver, DBPConnectionConfiguration connectionInfo) {
        return "https://cloud.google.com/bigtable/" + connectionInfo.getProviderProperty(GoogleCloudConstants.PROP_PROJECT_ID) +
            (CommonUtils.isEmpty(connectionInfo.getServerName()) ? "" : "/" + connectionInfo.getServerName());
    }

    @Override
    public BigTableDataSource openDataSource(DBRProgressMonitor monitor, DBPDataSourceContainer container) throws DBException {
        return new BigTableDataSource(monitor, container);
    }
}
