package com.renritor.db.google.bigtable;

import static com.renritor.db.google.bigtable.BigtableFixture.MONITOR;
import static com.renritor.db.google.bigtable.BigtableFixture.readKeys;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.renritor.db.google.bigtable.exec.BigTableScanStatement;
import com.renritor.db.google.bigtable.exec.BigTableSession;
import com.renritor.db.google.bigtable.model.BigTableCluster;
import com.renritor.db.google.bigtable.model.BigTableColumnFamily;
import com.renritor.db.google.bigtable.model.BigTableDataSource;
import com.renritor.db.google.bigtable.model.BigTableInstance;
import com.renritor.db.google.bigtable.model.BigTableTable;
import com.renritor.db.google.bigtable.model.BigTableTableKeyConstraint;
import com.google.cloud.bigtable.admin.v2.models.StorageType;

import java.util.List;

import org.jkiss.dbeaver.model.DBPEvaluationContext;
import org.jkiss.dbeaver.model.data.DBDDataFilter;
import org.jkiss.dbeaver.model.exec.DBCLogicalOperator;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.struct.DBSEntityConstraintType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Host;

@ExtendWith(BigtableFixture.class)
class BrowseAndReadTest {

    private static BigTableDataSource dataSource;
    private static BigTableTable users;

    @BeforeAll
    static void connect() throws Exception {
        dataSource = BigtableFixture.connect();
        users = (BigTableTable) dataSource.getDefaultInstance().getChild(MONITOR, "users");
    }

    @AfterAll
    static void shutdown() {
        dataSource.shutdown(MONITOR);
    }

    @Test
    void browsesInstancesClustersTablesAndKeys() throws Exception {
        BigTableInstance dev = dataSource.getChild(MONITOR, "Development");
        assertEquals(List.of("dev", "DEVELOPMENT", "READY"), List.of(dev.getId(), dev.getType(), dev.getState()));
        BigTableCluster cluster = dev.getClusters(MONITOR).iterator().next();
        assertEquals(List.of("dev-c1", "europe-west1-c", 1, StorageType.HDD),
            List.of(cluster.getName(), cluster.getZone(), cluster.getNodes(), cluster.getStorageType()));
        assertEquals(List.of("orders", "users"), dataSource.getDefaultInstance().getTables(MONITOR).stream().map(BigTableTable::getName).sorted().toList());
        assertEquals("prod.users", users.getFullyQualifiedName(DBPEvaluationContext.UI));

        // Column families come in no fixed order.
        assertEquals(List.of("profile", "stats"), users.getAttributes(MONITOR).stream().map(BigTableColumnFamily::getName).sorted().toList());
        assertEquals("stats", users.getAttribute(MONITOR, "stats").getName());
        assertEquals(null, users.getAttribute(MONITOR, "missing"));

        BigTableTableKeyConstraint key = users.getKeyConstraint();
        assertEquals(DBSEntityConstraintType.PRIMARY_KEY, key.getConstraintType());
        assertSame(users.getKeyAttribute(), key.getAttributeReferences(MONITOR).get(0).getAttribute());
        assertEquals("RowKey", users.getKeyAttribute().getName());
    }

    @Test
    void readsRowsWithFiltersAndLimit() throws Exception {
        assertEquals(List.of("user#1", "user#2", "user#3"), readKeys(users, null, 0));
        assertEquals(List.of("user#1", "user#2"), readKeys(users, null, 2));

        DBDDataFilter byKey = new DBDDataFilter();
        byKey.addCondition("RowKey", DBCLogicalOperator.EQUALS, "user#2");
        assertEquals(List.of("user#2"), readKeys(users, byKey, 0));

        DBDDataFilter byKeyPattern = new DBDDataFilter();
        byKeyPattern.addCondition("RowKey", DBCLogicalOperator.REGEX, "user#[23]");
        assertEquals(List.of("user#2", "user#3"), readKeys(users, byKeyPattern, 0));

        DBDDataFilter byValue = new DBDDataFilter();
        byValue.addCondition("visits", DBCLogicalOperator.EQUALS, 42);
        byValue.setWhere("RowKey ~ 'user#[12]'");
        assertEquals(List.of("user#1"), readKeys(users, byValue, 0));
        try (DBCSession session = Host.openSession(dataSource.getDefaultInstance())) {
            assertEquals("SELECT * FROM prod.users WHERE visits = 42 AND (RowKey ~ 'user#[12]')",
                new BigTableScanStatement((BigTableSession) session, users, byValue).getQueryString());
        }

        DBDDataFilter quoted = new DBDDataFilter();
        quoted.setWhere("name = 'O''Brien'");
        assertEquals(List.of(), readKeys(users, quoted, 0));

        assertEquals(-1, users.countData(null, null, byKey, 0));
    }
}
