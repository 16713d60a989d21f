/*
 * Represents one Bigtable table as a document container under its instance, with column families
 * as attributes and a single row-key attribute and primary-key constraint. Table metadata is
 * fetched lazily from the instance's table-admin client and shared by the attribute and
 * replication getters; refreshObject drops it so the next read fetches it again. Reading data
 * builds a scan statement over the session, runs it and streams its result set into the receiver.
 * Row counting is advertised as a feature, but countData returns -1.
 */
package com.renritor.db.google.bigtable.model;

import com.renritor.db.google.bigtable.exec.BigTableResultSet;
import com.renritor.db.google.bigtable.exec.BigTableScanStatement;
import com.renritor.db.google.bigtable.exec.BigTableSession;
import com.renritor.model.document.DBAbstractDocumentContainer;
import com.google.cloud.bigtable.admin.v2.models.ColumnFamily;
import com.google.cloud.bigtable.admin.v2.models.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPEvaluationContext;
import org.jkiss.dbeaver.model.DBPQualifiedObject;
import org.jkiss.dbeaver.model.DBPRefreshableObject;
import org.jkiss.dbeaver.model.DBPSaveableObject;
import org.jkiss.dbeaver.model.DBPSystemObject;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.data.DBDDataFilter;
import org.jkiss.dbeaver.model.data.DBDDataReceiver;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.DBCExecutionSource;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.exec.DBCStatistics;
import org.jkiss.dbeaver.model.impl.DBObjectNameCaseTransformer;
import org.jkiss.dbeaver.model.meta.Property;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSDataContainer;
import org.jkiss.dbeaver.model.struct.DBSEntityAttribute;
import org.jkiss.dbeaver.model.struct.DBSEntityType;
import org.jkiss.dbeaver.model.struct.DBSObject;

public class BigTableTable extends DBAbstractDocumentContainer<BigTableDataSource> implements DBPSaveableObject, DBPSystemObject, DBPRefreshableObject, DBPQualifiedObject {

    private static final Log log = Log.getLog(BigTableTable.class);

    private final BigTableInstance instance;
    private final String tableId;
    /**
     * Starts true because tables are only built from names the admin client listed; setPersisted
     * lets other code change it.
     */
    private boolean persisted;
    /**
     * volatile so that a reset from refreshObject is seen by threads that read the metadata later.
     */
    private volatile Table tableMeta;
    /**
     * Filled once from the metadata and never cleared here, not even by refreshObject.
     */
    private List<BigTableColumnFamily> attributes;
    private BigTableTableKeyAttribute keyAttribute;
    private BigTableTableKeyConstraint keyConstraint;

    public BigTableTable(BigTableInstance instance, String tableId) {
        super(instance.getDataSource());

        this.instance = instance;
        this.tableId = tableId;
        this.persisted = true;
    }

    @Property(viewable = true, editable = true, valueTransformer = DBObjectNameCaseTransformer.class, order = 1)
    @Override
    public String getName() {
        return tableId;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public DBSObject getParentObject() {
        return instance;
    }

    @Override
    public boolean isPersisted() {
        return persisted;
    }

    public void setPersisted(boolean persisted) {
        this.persisted = persisted;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public boolean isSystem() {
        return false;
    }

    /**
     * Map keyed by cluster ID. The first call may fetch table metadata.
     */
    @Property
    public Map<String, ?> getReplicationStatus(DBRProgressMonitor monitor) {
        return getTableMeta(monitor).getReplicationStatesByClusterId();
    }

    /**
     * Only the metadata is cleared; the column-family list built earlier is kept.
     */
    @NotNull
    @Override
    public DBSObject refreshObject(@NotNull DBRProgressMonitor monitor) throws DBException {
        tableMeta = null;
        return this;
    }

    @NotNull
    public BigTableTableKeyAttribute getKeyAttribute() {
        if (keyAttribute == null) {
            keyAttribute = new BigTableTableKeyAttribute(this);
        }
        return keyAttribute;
    }

    @NotNull
    public BigTableTableKeyConstraint getKeyConstraint() {
        if (keyConstraint == null) {
            keyConstraint = new BigTableTableKeyConstraint(this);
        }
        return keyConstraint;
    }

    /**
     * The first call after creation or refresh makes a getTable request. The monitor is not used,
     * so the call cannot be cancelled through it.
     */
    Table getTableMeta(DBRProgressMonitor monitor) {
        if (tableMeta == null) {
            tableMeta = instance.getTableAdminClient().getTable(tableId);
        }
        return tableMeta;
    }

    @NotNull
    @Override
    public DBSEntityType getEntityType() {
        return DBSEntityType.TABLE;
    }

    /**
     * If nothing is loaded yet and the monitor asks for cache use only, an empty list is returned
     * without being stored, so a later normal call still loads the families. Otherwise one
     * BigTableColumnFamily is built per family in the metadata, and the list is kept.
     */
    @Override
    public List<BigTableColumnFamily> getAttributes(@NotNull DBRProgressMonitor monitor) {
        if (attributes == null) {
            if (monitor.isForceCacheUsage()) {
                return Collections.emptyList();
            }
            List<BigTableColumnFamily> result = new ArrayList<>();
            for (ColumnFamily attrDef : getTableMeta(monitor).getColumnFamilies()) {
                result.add(new BigTableColumnFamily(this, attrDef));
            }
            attributes = result;
        }
        return attributes;
    }

    /**
     * Names that match no column family are passed to the superclass lookup.
     */
    @Override
    public DBSEntityAttribute getAttribute(@NotNull DBRProgressMonitor monitor, @NotNull String attributeName) throws DBCException {
        BigTableColumnFamily attr = DBUtils.findObject(getAttributes(monitor), attributeName);
        return attr != null ? attr : super.getAttribute(monitor, attributeName);
    }

    /**
     * Joins instance ID and table ID with a dot, e.g. instance "prod" and table "users" give
     * "prod.users".
     */
    @Override
    public String getFullyQualifiedName(DBPEvaluationContext context) {
        return instance.getId() + "." + getName();
    }

    @Override
    public String[] getSupportedFeatures() {
        return new String[] {
            DBSDataContainer.FEATURE_DATA_SELECT,
            DBSDataContainer.FEATURE_DATA_COUNT,
            DBSDataContainer.FEATURE_DATA_FILTER };
    }

    /**
     * Steps must run in order: the statement gets its filter, row window and source before
     * executeStatement, and only an executed statement is asked for its result set. The session
     * must be a BigTableSession or the cast fails. The try block closes the result set even if
     * fetching fails, and the statistics returned are those filled in by fetchRowsWithStatistics.
     */
    @Override
    public DBCStatistics readData(DBCExecutionSource source, DBCSession session, DBDDataReceiver dataReceiver, DBDDataFilter dataFilter, long firstRow, long maxRows, long flags, int fetchSize) throws DBException {
        DBCStatistics statistics = new DBCStatistics();
        session.getProgressMonitor().subTask("Read table '" + getName() + "' rows");
        BigTableScanStatement scanStatement = new BigTableScanStatement((BigTableSession)session, this, dataFilter);
        // firstRow and maxRows are passed on as given; the statement applies the window.
        scanStatement.setLimit(firstRow, maxRows);
        scanStatement.setStatementSource(source);
        scanStatement.executeStatement();

        try (BigTableResultSet resultSet = scanStatement.openResultSet()) {
            DBDDataReceiver.startFetchWorkflow(dataReceiver, session, resultSet, firstRow, maxRows);
            DBDDataReceiver.fetchRowsWithStatistics(dataReceiver, session, resultSet, statistics);
        }

        return statistics;
    }

    /**
     * -1 is returned for every filter and flag value.
     */
    @Override
    public long countData(DBCExecutionSource source, DBCSession session, DBDDataFilter dataFilter, long flags) throws DBCException {
        // Row count is not supported
        return -1;
    }
}
