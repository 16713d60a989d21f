/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.data;

import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.DBCResultSet;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.exec.DBCStatistics;

/**
 * Takes the rows that a read fetches.
 */
public interface DBDDataReceiver {

    default void fetchStart(DBCSession session, DBCResultSet resultSet, long offset, long maxRows) throws DBCException {
    }

    void fetchRow(DBCSession session, DBCResultSet resultSet) throws DBCException;

    default void fetchEnd(DBCSession session, DBCResultSet resultSet) throws DBCException {
    }

    static void startFetchWorkflow(DBDDataReceiver receiver, DBCSession session, DBCResultSet resultSet, long offset, long maxRows) throws DBCException {
        receiver.fetchStart(session, resultSet, offset, maxRows);
    }

    /**
     * Hands each row to the receiver, counts it, then ends the fetch.
     */
    static void fetchRowsWithStatistics(DBDDataReceiver receiver, DBCSession session, DBCResultSet resultSet, DBCStatistics statistics) throws DBCException {
        while (resultSet.nextRow()) {
            receiver.fetchRow(session, resultSet);
            statistics.addRowsFetched(1);
        }
        receiver.fetchEnd(session, resultSet);
    }
}
