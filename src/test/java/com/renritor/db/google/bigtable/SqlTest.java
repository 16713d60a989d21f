/*
 * Runs SQL text through the plug-in's statement path against one shared data source and checks
 * three things: which row keys come back, which queries are refused and with what message, and how
 * the result set's cursor, sampling and metadata behave. `connect` opens the data source once
 * before any test, and `shutdown` closes it after all of them. Each query follows the host's
 * order: prepare the statement, execute it, open the result set, then step through rows.
 */
package com.renritor.db.google.bigtable;

import static com.renritor.db.google.bigtable.BigtableFixture.MONITOR;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renritor.db.google.bigtable.data.BigTableDocument;
import com.renritor.db.google.bigtable.exec.BigTableResultSet;
import com.renritor.db.google.bigtable.model.BigTableDataSource;

import java.util.ArrayList;
import java.util.List;

import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.DBCResultSet;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.exec.DBCStatement;
import org.jkiss.dbeaver.model.exec.DBCStatementType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Host;

@ExtendWith(BigtableFixture.class)
class SqlTest {

    /**
     * Shared by every test, so no test may shut it down or replace it.
     */
    private static BigTableDataSource dataSource;

    @BeforeAll
    static void connect() throws Exception {
        dataSource = BigtableFixture.connect();
    }

    @AfterAll
    static void shutdown() {
        dataSource.shutdown(MONITOR);
    }

    /**
     * Row keys of a query run through a session of the default instance, as the host runs it.
     */
    static List<String> keys(BigTableDataSource dataSource, String sql) throws DBCException {
        // Keys are collected in result set order, so every assertion on this list also checks row
        // order.
        List<String> keys = new ArrayList<>();
        try (DBCSession session = Host.openSession(dataSource.getDefaultInstance())) {
            DBCStatement statement = session.prepareStatement(DBCStatementType.QUERY, sql, false, false, false);
            statement.executeStatement();
            try (DBCResultSet resultSet = statement.openResultSet()) {
                while (resultSet.nextRow()) {
                    // Column 0 holds the whole row as a BigTableDocument, and its document id is
                    // the row key.
                    keys.add((String) ((BigTableDocument) resultSet.getAttributeValue(0)).getDocumentId());
                }
            }
        }
        return keys;
    }

    @Test
    void selectsWithConditionsAndLimit() throws Exception {
        // These expectations assume rows come back in row key order: user#1, user#2, user#3.
        assertEquals(List.of("user#1", "user#2", "user#3"), keys(dataSource, "SELECT * FROM users"));
        // Quoted table and column names are unquoted before matching.
        assertEquals(List.of("user#2"), keys(dataSource, "SELECT * FROM \"users\" WHERE \"RowKey\" = 'user#2'"));
        // Lowercase rowkey matches RowKey here. A select list naming one column still yields the
        // row document at column 0. The regex user#[13] keeps user#1 and user#3.
        assertEquals(List.of("user#1", "user#3"), keys(dataSource, "SELECT name FROM users WHERE rowkey ~ 'user#[13]'"));
        // The number 42 and the string '42' on the next line both match the visits value.
        assertEquals(List.of("user#1", "user#3"), keys(dataSource, "SELECT * FROM users WHERE visits = 42"));
        // Parentheses around a condition are accepted, and AND requires both conditions: visits is
        // 42 for user#1 and user#3, and only user#3 ends in 3.
        assertEquals(List.of("user#3"), keys(dataSource, "SELECT * FROM users WHERE (visits = '42') AND RowKey ~ '.*3'"));
        // All three rows match, and LIMIT 2 keeps the first two.
        assertEquals(List.of("user#1", "user#2"), keys(dataSource, "SELECT * FROM users WHERE name ~ '.*' LIMIT 2"));
    }

    @Test
    void refusesWhatItCannotTranslate() {
        // Each pair is a query and the exact message of the DBCException it must raise.
        String[][] refusals = {
            {"SELECT * FROM users WHERE RowKey = 'a' OR RowKey = 'b'", "OR conditions not supported: RowKey = 'a' OR RowKey = 'b'"},
            {"SELECT * FROM users WHERE RowKey IN ('a')", "IN conditions not supported: RowKey IN ('a')"},
            {"SELECT * FROM users WHERE RowKey > 'a'", "Unsupported condition operator: RowKey > 'a'"},
            {"SELECT * FROM users WHERE 'a' = RowKey", "Unsupported left operand: 'a'"},
            {"SELECT * FROM users WHERE RowKey = yes", "Unexpected literal: yes"},
            {"SELECT * FROM users u JOIN orders o ON u.RowKey = o.RowKey", "JOINs are not supported"},
            {"SELECT * FROM users LIMIT 1, 2", "Results offset is not supported"},
            {"SELECT * FROM users LIMIT ?", "Bad LIMIT clause"},
            {"SELECT count(*) FROM users", "Unsupported select expression: count(*)"},
            {"DELETE FROM users", "Only SELECT SQL queries supported"},
        };
        for (String[] refusal : refusals) {
            // The query text is the assertion's failure message, so a failing case names itself.
            assertEquals(refusal[1], assertThrows(DBCException.class, () -> keys(dataSource, refusal[0])).getMessage(), refusal[0]);
        }
    }

    @Test
    void samplesRowsAndMovesTheCursor() throws Exception {
        try (DBCSession session = Host.openSession(dataSource.getDefaultInstance())) {
            DBCStatement statement = session.prepareStatement(DBCStatementType.QUERY, "SELECT * FROM users", false, false, false);
            statement.executeStatement();
            try (BigTableResultSet resultSet = (BigTableResultSet) statement.openResultSet()) {
                // Before the first nextRow there is no current row, so reading a value throws.
                assertThrows(DBCException.class, () -> resultSet.getAttributeValue(0));
                assertEquals("users", resultSet.getMeta().get(0).entityName());
                // Sampling does not move the cursor: the nextRow below still lands on user#1.
                List<Object[]> sample = resultSet.getSampleRows(session, 2);
                assertEquals(2, sample.size());
                assertEquals("user#2", ((BigTableDocument) sample.get(1)[0]).getDocumentId());
                resultSet.nextRow();
                // Any attribute name returns the row document.
                assertEquals("user#1", ((BigTableDocument) resultSet.getAttributeValue("any")).getDocumentId());
                // Index 1 throws because each row has only column 0.
                assertThrows(DBCException.class, () -> resultSet.getAttributeValue(1));
                // Positions count from 1: position 3 is the third row, user#3, even though the
                // cursor was on user#1.
                resultSet.moveTo(3);
                assertEquals("user#3", ((BigTableDocument) resultSet.getAttributeValue(0)).getDocumentId());
            }
        }
    }
}
