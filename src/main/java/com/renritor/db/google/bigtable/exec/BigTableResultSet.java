/*
 * Adapts a BigTable server stream of rows to the document-style result set, exposing each row as a
 * single BigTableDocument at attribute index 0. The iterator is created on the first nextRow, and
 * curRow holds the row that attribute reads return. A stream can be iterated only once, so moveTo
 * and getSampleRows run the statement again through executeWithResults instead of rewinding; close
 * cancels the stream.
 */
package com.renritor.db.google.bigtable.exec;

import com.renritor.db.google.bigtable.data.BigTableDocument;
import com.renritor.model.document.exec.DocumentResultSet;
import com.google.api.gax.rpc.ServerStream;
import com.google.cloud.bigtable.data.v2.models.Row;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.DBCResultSetSampleProvider;
import org.jkiss.dbeaver.model.exec.DBCSession;

public class BigTableResultSet extends DocumentResultSet<BigTableSession, BigTableBaseStatement> implements DBCResultSetSampleProvider {

    private ServerStream<Row> rows;
    private Iterator<Row> rowIterator;
    private Row curRow;

    BigTableResultSet(BigTableBaseStatement statement, ServerStream<Row> rows) {
        super(statement);
        this.rows = rows;
    }

    @Override
    public Object getAttributeValue(int index) throws DBCException {
        // Each row has one attribute, the whole row as a document, so only index 0 is valid; index
        // 1 throws the out-of-range error.
        checkRowFetched();
        if (index == 0) {
            return getRowDocument(curRow);
        }
        throw new DBCException("Index out of range (" + index + ")");
    }

    @Override
    public Object getAttributeValue(String name) throws DBCException {
        checkRowFetched();
        // The name is not consulted: every name yields the whole row document.
        return getRowDocument(curRow);
    }

    @Override
    public boolean nextRow() throws DBCException {
        try {
            if (rowIterator == null) {
                // Created on the first call, or again after moveTo resets it, so a replaced stream
                // is read from its beginning.
                rowIterator = rows.iterator();
            }
            if (!rowIterator.hasNext()) {
                return false;
            } else {
                curRow = rowIterator.next();
            }
            itemNumber++;
            return true;
        } catch (Exception e) {
            throw new DBCException("Error fetch BigTable row", e);
        }
    }

    @Override
    protected String getSourceEntityName() {
        return statement.getEntityName();
    }

    @Override
    public boolean moveTo(int position) throws DBCException {
        // This is a slow method: rows are re-read from the start, by a new read, since a stream
        // can be iterated only once.
        rows.cancel();
        rows = statement.executeWithResults().rows;
        rowIterator = null;
        itemNumber = 0;
        // For position 3, nextRow runs three times and the third row becomes current; false means
        // the stream ended first.
        while (position-- > 0) {
            if (!nextRow()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getResultSetName() throws DBCException {
        return null;
    }

    @Override
    public Object getFeature(String name) {
        return null;
    }

    @Override
    public void close() {
        rowIterator = null;
        rows.cancel();
    }

    @Override
    public List<Object[]> getSampleRows(DBCSession session, int maxRows) throws DBCException {
        List<Object[]> sample = new ArrayList<>();
        // Samples come from a separate read, leaving this result set's stream position untouched;
        // that copy is closed in finally.
        BigTableResultSet rsCopy = statement.executeWithResults();
        try {
            Iterator<Row> sampleIter = rsCopy.rows.iterator();
            // Stops at maxRows, at stream end, or on monitor cancellation; maxRows 0 yields an
            // empty list.
            while (sampleIter.hasNext() && maxRows-- > 0) {
                if (session.getProgressMonitor().isCanceled()) {
                    break;
                }
                sample.add(new Object[] {getRowDocument(sampleIter.next())});
            }
        } finally {
            rsCopy.close();
        }
        return sample;
    }

    private BigTableDocument getRowDocument(Row row) {
        // Only scan statements carry a table, so documents from SQL statements get a null table.
        return new BigTableDocument(getSession().getDataSource(),
            statement instanceof BigTableScanStatement ? ((BigTableScanStatement) statement).getTable() : null,
            row);
    }

}
