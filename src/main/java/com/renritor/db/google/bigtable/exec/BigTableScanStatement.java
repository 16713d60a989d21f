/*
 * Reads rows of one BigTable table, optionally narrowed by a data filter, without user-written
 * SQL. executeWithResults renders the filter's conditions to SQL text, converts it into a BigTable
 * filter through BigTableSQL, applies any positive limit from setLimit, and streams rows through
 * the owner instance's data client. getQueryString builds a matching SELECT for display only.
 * executeStatement must run before openResultSet returns anything.
 */
package com.renritor.db.google.bigtable.exec;

import com.renritor.db.google.bigtable.BigTableSQL;
import com.renritor.db.google.bigtable.model.BigTableDataSource;
import com.renritor.db.google.bigtable.model.BigTableInstance;
import com.renritor.db.google.bigtable.model.BigTableTable;
import com.google.api.gax.rpc.ServerStream;
import com.google.cloud.bigtable.data.v2.BigtableDataClient;
import com.google.cloud.bigtable.data.v2.models.Filters;
import com.google.cloud.bigtable.data.v2.models.Query;
import com.google.cloud.bigtable.data.v2.models.Row;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPEvaluationContext;
import org.jkiss.dbeaver.model.data.DBDDataFilter;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.sql.SQLUtils;

public class BigTableScanStatement extends BigTableBaseStatement {

    private static final Log log = Log.getLog(BigTableScanStatement.class);

    private final BigTableTable table;
    /**
     * When null or without conditions, no filter is added to the query.
     */
    private DBDDataFilter dataFilter;
    private long offset;
    /**
     * Set through setLimit; zero or less means no row limit is applied.
     */
    private long limit;

    private BigTableResultSet resultSet;

    public BigTableScanStatement(BigTableSession session, BigTableTable table, DBDDataFilter dataFilter) {
        super(session);
        this.table = table;
        this.dataFilter = dataFilter;
    }

    public BigTableTable getTable() {
        return table;
    }

    @Override
    public String getQueryString() {
        // Builds display text only; execution creates its Query separately in executeWithResults.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ").append(table.getFullyQualifiedName(DBPEvaluationContext.UI));
        if (dataFilter != null && dataFilter.hasConditions()) {
            sql.append(" WHERE ");
            try {
                SQLUtils.appendConditionString(dataFilter, table.getDataSource(), null, sql, true);
            } catch (DBException e) {
                log.error("Can't generate query conditions", e);
                sql.append(" /* can't generate conditions */");
            }
        }
        return sql.toString();
    }

    @Override
    public BigTableResultSet executeWithResults() throws DBCException {
        BigtableDataClient dataClient = ((BigTableInstance) session.getExecutionContext().getOwnerInstance()).getDataClient();
        // The query uses the bare table name, not the fully qualified one that getQueryString
        // shows.
        Query query = Query.create(table.getName());

        if (dataFilter != null && dataFilter.hasConditions()) {
            StringBuilder sqlCondition = new StringBuilder();
            try {
                // Unlike in getQueryString, a rendering failure here aborts execution.
                SQLUtils.appendConditionString(dataFilter, table.getDataSource(), null, sqlCondition, true);
            } catch (DBException e) {
                throw new DBCException("Can't append condition string", e);
            }
            if (!sqlCondition.isEmpty()) {
                Filters.Filter queryFilter = BigTableSQL.createQueryFilter((BigTableDataSource) table.getDataSource(), sqlCondition.toString());
                // A null result from createQueryFilter leaves the query unfiltered.
                if (queryFilter != null) {
                    query.filter(queryFilter);
                }
            }
        }

        // Only a positive limit is applied; with limit 0, every row that passes the filter is
        // read.
        if (getLimit() > 0) {
            query.limit(getLimit());
        }

        ServerStream<Row> rows = dataClient.readRows(query);

        return new BigTableResultSet(this, rows);
    }

    @Override
    public boolean executeStatement() throws DBCException {
        resultSet = executeWithResults();
        return true;
    }

    @Override
    public BigTableResultSet openResultSet() throws DBCException {
        // Null until executeStatement has run.
        return resultSet;
    }

    @Override
    public long getUpdateRowCount() {
        // -1 means there is no update count, since scans only read.
        return -1;
    }

    @Override
    public boolean nextResults() throws DBCException {
        return false;
    }

    @Override
    public void setLimit(long offset, long limit) throws DBCException {
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public Throwable[] getStatementWarnings() throws DBCException {
        return null;
    }

    @Override
    public void setStatementTimeout(int timeout) throws DBCException {

    }

    @Override
    public void setResultsFetchSize(int fetchSize) throws DBCException {

    }

    @Override
    public void cancelBlock(DBRProgressMonitor monitor, Thread blockThread) throws DBException {
        if (blockThread != null) {
            // Cancellation interrupts the blocked thread when one is given; without a thread it
            // throws.
            blockThread.interrupt();
        } else {
            throw new DBException("Mongo query cancel not implemented");
        }
    }

    public long getOffset() {
        return offset;
    }

    public long getLimit() {
        return limit;
    }

    @Override
    public String getEntityName() {
        return table.getName();
    }
}
