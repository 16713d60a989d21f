/*
 * Presents one Bigtable instance as a browsable catalog: it owns the data and table-admin clients
 * for the instance, a single shared execution context, and caches of the instance's tables and
 * clusters. The constructor opens both clients and then connects the context, so every getter and
 * cache needs a successfully built object. Tables are listed through this object's table-admin
 * client, while clusters are listed through the data source's instance-admin client. shutdown
 * releases the clients and context and leaves their fields null, so it must come after all other
 * use.
 */
package com.renritor.db.google.bigtable.model;

import com.renritor.db.google.bigtable.exec.BigTableExecutionContext;
import com.google.cloud.bigtable.admin.v2.BigtableTableAdminClient;
import com.google.cloud.bigtable.admin.v2.BigtableTableAdminSettings;
import com.google.cloud.bigtable.admin.v2.models.Cluster;
import com.google.cloud.bigtable.admin.v2.models.CreateTableRequest;
import com.google.cloud.bigtable.admin.v2.models.Instance;
import com.google.cloud.bigtable.data.v2.BigtableDataClient;
import com.google.cloud.bigtable.data.v2.BigtableDataSettings;
import com.google.cloud.bigtable.data.v2.models.RowMutation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jkiss.code.NotNull;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPExclusiveResource;
import org.jkiss.dbeaver.model.exec.DBCExecutionContext;
import org.jkiss.dbeaver.model.exec.DBExecUtils;
import org.jkiss.dbeaver.model.impl.SimpleExclusiveLock;
import org.jkiss.dbeaver.model.meta.Association;
import org.jkiss.dbeaver.model.meta.Property;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSInstance;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.jkiss.dbeaver.model.struct.DBSObjectContainer;
import org.jkiss.dbeaver.model.struct.cache.BasicObjectCache;
import org.jkiss.dbeaver.model.struct.rdb.DBSCatalog;

public class BigTableInstance implements DBSInstance, DBSCatalog, DBSObjectContainer {

    private static final Log log = Log.getLog(BigTableInstance.class);

    private final BigTableDataSource dataSource;
    private final Instance instance;

    private BigtableDataClient dataClient;
    private BigtableTableAdminClient tableAdminClient;
    private BigTableExecutionContext executionContext;

    private TableCache tableCache = new TableCache();
    private ClusterCache clusterCache = new ClusterCache();

    private final DBPExclusiveResource exclusiveLock = new SimpleExclusiveLock();

    /**
     * Both clients get the same project ID, instance ID and credentials provider from the data
     * source. If the admin client cannot be created, the already open data client is closed before
     * the exception is thrown, so nothing is left open. Only after both clients exist is the
     * "Main" context built and connected, so connect can rely on them.
     */
    BigTableInstance(DBRProgressMonitor monitor, BigTableDataSource dataSource, Instance instance) throws DBException {
        this.dataSource = dataSource;
        this.instance = instance;

        try {
            dataClient = BigtableDataClient.create(
                BigtableDataSettings.newBuilder()
                    .setProjectId(dataSource.getProjectID())
                    .setInstanceId(instance.getId())
                    .setCredentialsProvider(dataSource.getCredentialsProvider())
                    .build());
        } catch (IOException e) {
            throw new DBException("Error instantiating data client");
        }
        try {
            tableAdminClient = BigtableTableAdminClient.create(
                BigtableTableAdminSettings.newBuilder()
                    .setProjectId(dataSource.getProjectID())
                    .setInstanceId(instance.getId())
                    .setCredentialsProvider(dataSource.getCredentialsProvider())
                    .build());
        } catch (IOException e) {
            // Without this close, a failed admin-client setup would leave the data client open
            // with no field that shutdown could later reach.
            dataClient.close();
            throw new DBException("Error instantiating data client");
        }

        executionContext = new BigTableExecutionContext(this, "Main");

        // tryOpenContext runs the lambda against the new context; the cast is valid because the
        // context passed in is the BigTableExecutionContext created just above.
        DBExecUtils.tryOpenContext(executionContext, context -> ((BigTableExecutionContext)context).connect(monitor));
    }

    private void testTables() {
        String tableId = "test-table";
        String familyId = "cf1";
        tableAdminClient.createTable(
            CreateTableRequest.of(tableId)
                .addFamily(familyId)
        );

        for (int i = 0; i < 10000; i++) {
            RowMutation rowMutation =
                RowMutation.create(tableId, "rowKey" + i)
                    .setCell(familyId, "name", "Cell Name " + i)
                    .setCell(familyId, "value", "Cell Value " + i);
            dataClient.mutateRow(rowMutation);
            log.info("Row added " + i);
        }
    }

    @Override
    public BigTableDataSource getDataSource() {
        return dataSource;
    }

    @Override
    public BigTableDataSource getParentObject() {
        return dataSource;
    }

    /**
     * The order values set the display order: name 1, type 2, state 3 and id 10, so id is shown
     * last even though its getter comes second.
     */
    @Property(viewable = true, order = 1)
    public String getName() {
        return instance.getDisplayName();
    }

    @Property(viewable = true, order = 10)
    public String getId() {
        return instance.getId();
    }

    /**
     * Type and state are shown as their enum constant names from the admin model.
     */
    @Property(viewable = true, order = 2)
    public String getType() {
        return instance.getType().name();
    }

    @Property(viewable = true, order = 3)
    public String getState() {
        return instance.getState().name();
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public boolean isPersisted() {
        return true;
    }

    /**
     * One context serves every caller; the monitor and meta flag are ignored.
     */
    @Override
    public DBCExecutionContext getDefaultContext(DBRProgressMonitor monitor, boolean meta) {
        return executionContext;
    }

    @Override
    public DBCExecutionContext[] getAllContexts() {
        return new DBCExecutionContext[] { executionContext };
    }

    /**
     * No new context is opened: purpose and initFrom are ignored and the shared "Main" context is
     * returned, so callers get the same context as getDefaultContext.
     */
    @Override
    public DBCExecutionContext openIsolatedContext(DBRProgressMonitor monitor, String purpose, DBCExecutionContext initFrom) throws DBException {
        return executionContext;
    }

    /**
     * Each resource is released separately, so a failing client close is only logged at debug
     * level and does not stop the rest. Nulling each field makes a second call do nothing. After
     * this, getDataClient and getTableAdminClient return null.
     */
    @Override
    public void shutdown(DBRProgressMonitor monitor) {
        if (dataClient != null) {
            try {
                dataClient.close();
            } catch (Exception e) {
                log.debug(e);
            }
            dataClient = null;
        }
        if (tableAdminClient != null) {
            try {
                tableAdminClient.close();
            } catch (Exception e) {
                log.debug(e);
            }
            tableAdminClient = null;
        }
        if (executionContext != null) {
            executionContext.close();
            executionContext = null;
        }
    }

    @NotNull
    @Override
    public DBPExclusiveResource getExclusiveLock() {
        return exclusiveLock;
    }

    /**
     * Returns null once shutdown has run.
     */
    public BigtableDataClient getDataClient() {
        return dataClient;
    }

    public BigtableTableAdminClient getTableAdminClient() {
        return tableAdminClient;
    }

    @Override
    public Collection<? extends DBSObject> getChildren(DBRProgressMonitor monitor) throws DBException {
        return tableCache.getAllObjects(monitor, this);
    }

    @Nullable
    @Override
    public DBSObject getChild(@NotNull DBRProgressMonitor monitor, @NotNull String childName) throws DBException {
        return tableCache.getObject(monitor, this, childName);
    }

    @Override
    public Class<? extends DBSObject> getPrimaryChildType(@Nullable DBRProgressMonitor monitor) throws DBException {
        return BigTableTable.class;
    }

    /**
     * The scope argument is ignored; caching structure only fills the table cache.
     */
    @Override
    public void cacheStructure(@NotNull DBRProgressMonitor monitor, int scope) throws DBException {
        getChildren(monitor);
    }

    @Association
    public Collection<BigTableTable> getTables(@NotNull DBRProgressMonitor monitor) throws DBException {
        return tableCache.getAllObjects(monitor, this);
    }

    @Association
    public Collection<BigTableCluster> getClusters(@NotNull DBRProgressMonitor monitor) throws DBException {
        return clusterCache.getAllObjects(monitor, this);
    }

    /**
     * The table list is read at most once per cache fill. While the cache is not yet full and the
     * monitor asks for cache use only, nothing is fetched and the current cached contents are
     * returned, which may be empty. The listing uses this instance's own tableAdminClient rather
     * than the instance argument, so it must not run after shutdown.
     */
    class TableCache extends BasicObjectCache<BigTableInstance, BigTableTable> {

        @Override
        public Collection<BigTableTable> getAllObjects(@NotNull DBRProgressMonitor monitor, @NotNull BigTableInstance instance) {
            if (!isFullyCached() && !monitor.isForceCacheUsage()) {
                // read objects
                List<BigTableTable> tableList = new ArrayList<>();
                for (String tableId : tableAdminClient.listTables()) {
                    BigTableTable btTable = new BigTableTable(BigTableInstance.this, tableId);
                    tableList.add(btTable);
                }
                // setCache marks the cache as full, so later calls skip the listing until the
                // cache is reset.
                setCache(tableList);
            }
            return getCachedObjects();
        }
    }

    /**
     * Clusters come from the data source's instance-admin client, filtered by this instance's ID.
     * Caching and the force-cache-usage rule work the same way as in TableCache.
     */
    class ClusterCache extends BasicObjectCache<BigTableInstance, BigTableCluster> {

        @Override
        public Collection<BigTableCluster> getAllObjects(@NotNull DBRProgressMonitor monitor, @NotNull BigTableInstance instance) {
            if (!isFullyCached() && !monitor.isForceCacheUsage()) {
                // read objects
                List<BigTableCluster> clusterList = new ArrayList<>();
                for (Cluster clusterMeta : dataSource.getInstanceAdminClient().listClusters(getId())) {
                    BigTableCluster btCluster = new BigTableCluster(BigTableInstance.this, clusterMeta);
                    clusterList.add(btCluster);
                }
                setCache(clusterList);
            }
            return getCachedObjects();
        }
    }

}
