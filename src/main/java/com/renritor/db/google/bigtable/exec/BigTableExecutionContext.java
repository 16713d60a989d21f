/*
 * Execution context for a BigTable instance that also serves as its own catalog defaults provider.
 * connect runs bootstrap between the framework's context-initiation start and finish calls.
 * openSession creates sessions bound to this context. checkContextAlive pings by listing instances
 * through the data source's admin client. The default catalog is the data source's default
 * instance; catalogs can change, schemas cannot, and there is no default schema.
 */
package com.renritor.db.google.bigtable.exec;

import com.renritor.db.google.bigtable.model.BigTableDataSource;
import com.renritor.db.google.bigtable.model.BigTableInstance;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.exec.DBCCachedContextDefaults;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.DBCExecutionContextDefaults;
import org.jkiss.dbeaver.model.exec.DBCExecutionPurpose;
import org.jkiss.dbeaver.model.exec.DBCFeatureNotSupportedException;
import org.jkiss.dbeaver.model.exec.DBCInvalidatePhase;
import org.jkiss.dbeaver.model.exec.DBExecUtils;
import org.jkiss.dbeaver.model.impl.AbstractExecutionContext;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.rdb.DBSSchema;

public class BigTableExecutionContext extends AbstractExecutionContext<BigTableDataSource, BigTableInstance>
    implements DBCExecutionContextDefaults<BigTableInstance, DBSSchema> {

    private static final Log log = Log.getLog(BigTableExecutionContext.class);

    public BigTableExecutionContext(BigTableInstance instance, String purpose)
    {
        super(instance, purpose);
    }

    /**
     * Context initiation is cleared in finally, so a failed bootstrap does not leave the container
     * marked as initiating; any failure is rethrown as a DBCException tied to this context.
     */
    public void connect(DBRProgressMonitor monitor) throws DBCException {
        DBExecUtils.startContextInitiation(dataSource.getContainer());
        try {
            monitor.subTask("Open BigTableDB session");
            // Resolves the actual connection configuration before bootstrap; the returned value is
            // not kept here.
            dataSource.getContainer().getActualConnectionConfiguration();
            super.initContextBootstrap(monitor, true);
        } catch (Exception e) {
            throw new DBCException(e, this);
        } finally {
            DBExecUtils.finishContextInitiation(dataSource.getContainer());
        }
    }

    @Override
    public BigTableSession openSession(DBRProgressMonitor monitor, DBCExecutionPurpose purpose, String taskTitle) {
        return new BigTableSession(monitor, purpose, taskTitle, this);
    }

    @Override
    public void checkContextAlive(DBRProgressMonitor monitor) throws DBException {
        try {
            // Listing instances acts as a ping: the result is discarded and any exception is
            // wrapped in a DBException.
            instance.getDataSource().getInstanceAdminClient().listInstances();
        } catch (Exception e) {
            throw new DBException("Error pinging BigTable", e);
        }
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public void invalidateContext(DBRProgressMonitor monitor, DBCInvalidatePhase phase) {
    }

    @Override
    public void close()
    {
        super.closeContext();
    }

    /////////////////////////////////////////////////////////
    // Defaults

    @Override
    public DBCExecutionContextDefaults getContextDefaults()
    {
        // The context is its own defaults provider, so catalog changes go through
        // setDefaultCatalog below.
        return this;
    }

    @Override
    public BigTableInstance getDefaultCatalog()
    {
        return ((BigTableDataSource)getDataSource()).getDefaultInstance();
    }

    @Override
    public DBSSchema getDefaultSchema()
    {
        return null;
    }

    @Override
    public boolean supportsCatalogChange()
    {
        return true;
    }

    @Override
    public boolean supportsSchemaChange()
    {
        return false;
    }

    /**
     * Only the catalog matters: the schema argument is ignored and the switch is delegated to the
     * data source together with this context.
     */
    @Override
    public void setDefaultCatalog(DBRProgressMonitor monitor, BigTableInstance catalog, DBSSchema schema) throws DBCException
    {
        ((BigTableDataSource)getDataSource()).setDefaultInstance(monitor, catalog, this);
    }

    @Override
    public void setDefaultSchema(DBRProgressMonitor monitor, DBSSchema schema) throws DBCException
    {
        // Schema changes are refused, consistent with supportsSchemaChange returning false.
        throw new DBCFeatureNotSupportedException();
    }

    public boolean refreshDefaults(DBRProgressMonitor monitor, boolean useBootstrapSettings) throws DBException {
        return false;
    }

    @Override
    public DBCCachedContextDefaults getCachedDefault() {
        // Caches the instance name as the catalog and no schema, consistent with getDefaultSchema
        // returning null.
        return new DBCCachedContextDefaults(instance.getName(), null);
    }
}
