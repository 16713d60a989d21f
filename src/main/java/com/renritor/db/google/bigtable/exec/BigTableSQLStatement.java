/*
 * Runs a restricted SQL SELECT against BigTable by translating it into a client Query.
 * executeWithResults parses the text and accepts only a plain single-table select without joins or
 * HAVING. It maps WHERE to a chained filter through BigTableSQL, applies LIMIT, and reads rows
 * through the owner instance's data client into a BigTableResultSet. executeStatement stores that
 * result for openResultSet, so it must run first. Parsing also records the table name reported by
 * getEntityName.
 */
package com.renritor.db.google.bigtable.exec;

import com.renritor.db.google.bigtable.BigTableSQL;
import com.renritor.db.google.bigtable.model.BigTableConstants;
import com.renritor.db.google.bigtable.model.BigTableInstance;
import com.google.api.gax.rpc.ServerStream;
import com.google.cloud.bigtable.data.v2.models.Filters;
import com.google.cloud.bigtable.data.v2.models.Query;
import com.google.cloud.bigtable.data.v2.models.Row;

import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.Limit;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBUtils;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.sql.parser.SQLSemanticProcessor;
import org.jkiss.utils.CommonUtils;

public class BigTableSQLStatement extends BigTableBaseStatement {

    private static final Log log = Log.getLog(BigTableSQLStatement.class);

    private final String queryText;
    /**
     * Both are set by setLimit; limit is also overwritten by the row count of a LIMIT clause
     * during parsing.
     */
    protected long offset;
    protected long limit;
    /**
     * Result of the last executeStatement; null until it runs.
     */
    private BigTableResultSet resultSet;

    /**
     * FROM table name as written, possibly quoted; null before the first parse.
     */
    private String tableName;

    public BigTableSQLStatement(BigTableSession session, String queryText) {
        super(session);
        this.queryText = queryText;
    }

    @Override
    public String getQueryString() {
        return queryText;
    }

    @Override
    public BigTableResultSet executeWithResults() throws DBCException {
        try {
            Query query = createSelectQuery(queryText.trim());
            // The execution context's owner instance supplies the data client, and readRows
            // returns a server stream that the result set consumes row by row.
            ServerStream<Row> rows = ((BigTableInstance) session.getExecutionContext().getOwnerInstance()).getDataClient().readRows(query);

            return new BigTableResultSet(this, rows);
        } catch (Exception e) {
            // DBCExceptions raised while parsing keep their message; any other failure is reduced
            // to its root cause and tied to the execution context.
            if (e instanceof DBCException) {
                throw (DBCException)e;
            } else {
                throw new DBCException(CommonUtils.getRootCause(e), session.getExecutionContext());
            }
        }
    }

    @Override
    public boolean executeStatement() throws DBCException {
        resultSet = executeWithResults();
        return true;
    }

    private Query createSelectQuery(String query) throws Exception {
        Statement statement = SQLSemanticProcessor.parseQuery(query);
        // Any other statement kind, such as an INSERT, is rejected.
        if (statement instanceof PlainSelect) {
            return parseSelect((PlainSelect) statement);
        } else {
            throw new DBCException("Only SELECT SQL queries supported");
        }
    }

    private Query parseSelect(PlainSelect select) throws DBCException {
        // The FROM item must be a plain table, so a subquery or a missing FROM fails here.
        if (!(select.getFromItem() instanceof Table)) {
            throw new DBCException("FROM keyword missing");
        }
        if (!CommonUtils.isEmpty(select.getJoins())) {
            throw new DBCException("JOINs are not supported");
        }
        if (select.getHaving() != null) {
            throw new DBCException("HAVING is not supported");
        }
        {
            // Parse target table
            Table table = (Table) select.getFromItem();
            tableName = table.getName();
        }
        Query query = Query.create(DBUtils.getUnQuotedIdentifier(session.getDataSource(), tableName));
        {
            // Parse columns
            List<SelectItem<?>> selectItems = select.getSelectItems();
            if (!CommonUtils.isEmpty(selectItems)) {
                List<String> attrNames = new ArrayList<>();
                for (SelectItem<?> item : selectItems) {
                    // A * item ends column processing; items after it are not examined.
                    if (item.getExpression() instanceof AllColumns) {
                        break;
                    }
                    Expression selectExpression = item.getExpression();
                    if (selectExpression instanceof Column) {
                        // The column's fully qualified name is used with the default quote string
                        // stripped.
                        String attrName = DBUtils.getUnQuotedIdentifier(((Column) selectExpression).getFullyQualifiedName(), BigTableConstants.DEFAULT_QUOTE_STR);
                        attrNames.add(attrName);
                    } else {
                        // Anything other than a plain column reference, such as a function call,
                        // is rejected.
                        throw new DBCException("Unsupported select expression: " + selectExpression);
                    }
                }
                if (!CommonUtils.isEmpty(attrNames)) {
                }
            }
        }

        {
            // Parse where
            Expression where = select.getWhere();
            if (where != null) {
                // The chained filter is attached only when BigTableSQL.parseExpression returns
                // true; otherwise the query runs without a filter.
                Filters.ChainFilter filter = Filters.FILTERS.chain();
                if (BigTableSQL.parseExpression(filter, where)) {
                    query.filter(filter);
                }
            }
        }
        {
            // Parse limit
            Limit sLimit = select.getLimit();
            if (sLimit != null) {
                try {
                    if (sLimit.getOffset() != null) {
                        // Not supported
                        throw new DBCException("Results offset is not supported");
                    }
                    // The row count is read from its text, so LIMIT 10 sets limit to 10, while a
                    // non-numeric value throws NumberFormatException, reported as a bad LIMIT
                    // clause.
                    if (sLimit.getRowCount() != null) {
                        limit = Long.parseLong(sLimit.getRowCount().toString());
                    }
                    query.limit((int) limit);
                } catch (NumberFormatException e) {
                    throw new DBCException("Bad LIMIT clause", e);
                }
            } else if (limit > 0) {
                // Without a LIMIT clause, a positive limit from setLimit applies.
                query.limit(limit);
            }
        }

        return query;
    }

    @Override
    public BigTableResultSet openResultSet() throws DBCException {
        return resultSet;
    }

    @Override
    public long getUpdateRowCount() {
        // -1 means there is no update count, since only reads run.
        return -1;
    }

    @Override
    public boolean nextResults() throws DBCException {
        // Each statement yields at most one result set.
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
        // Cancellation interrupts the blocked thread when one is given; without a thread it
        // throws.
        if (blockThread != null) {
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
        // Null until a query has been parsed.
        return tableName;
    }
}
