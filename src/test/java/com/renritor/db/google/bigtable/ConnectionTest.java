package com.renritor.db.google.bigtable;

import static com.renritor.db.google.bigtable.BigtableFixture.MONITOR;
import static com.renritor.db.google.bigtable.BigtableFixture.connect;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renritor.db.google.auth.AuthModelGCPBigTable;
import com.renritor.db.google.bigtable.exec.BigTableExecutionContext;
import com.renritor.db.google.bigtable.model.BigTableDataSource;
import com.renritor.db.google.bigtable.model.BigTableInstance;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.exec.DBCFeatureNotSupportedException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(BigtableFixture.class)
class ConnectionTest {

    private static final String GCP = AuthModelGCPBigTable.ID;

    private static List<String> instanceIds(BigTableDataSource dataSource) {
        try {
            return dataSource.getInstances().stream().map(BigTableInstance::getId).toList();
        } finally {
            dataSource.shutdown(MONITOR);
        }
    }

    @Test
    void connectsWithServiceAccountKeyFile() throws Exception {
        Path keyFile = BigtableFixture.writeServiceAccountKey(Path.of("target/test-key.json"));
        BigTableDataSource dataSource = connect("authModel", GCP, "auth.authType", "SERVICE_ACCOUNT", "auth.credentialsFile", keyFile.toString());
        assertEquals(List.of("prod", "dev"), instanceIds(dataSource));

        BigTableDataSourceProvider provider = new BigTableDataSourceProvider();
        DBPConnectionConfiguration configuration = new DBPConnectionConfiguration();
        configuration.setProviderProperty("projectId", "p1");
        assertEquals("https://cloud.google.com/bigtable/p1", provider.getConnectionURL(null, configuration));
        configuration.setServerName("inst");
        assertEquals("https://cloud.google.com/bigtable/p1/inst", provider.getConnectionURL(null, configuration));
    }

    @Test
    void connectsThroughEveryOtherAuthPath() throws Exception {
        String key = BigtableFixture.serviceAccountKey();
        String base64Key = Base64.getEncoder().encodeToString(key.getBytes(StandardCharsets.UTF_8));
        Path keyFile = BigtableFixture.writeServiceAccountKey(Path.of("target/native-key.json"));
        // Application default credentials read the file that surefire names in GOOGLE_APPLICATION_CREDENTIALS.
        BigtableFixture.writeServiceAccountKey(Path.of(System.getenv("GOOGLE_APPLICATION_CREDENTIALS")));
        String[][] paths = {
            {"authModel", GCP, "auth.authType", "SERVICE_ACCOUNT", "auth.credentials", key},
            {"authModel", GCP, "auth.authType", "SERVICE_ACCOUNT", "auth.credentials", base64Key},
            {"authModel", GCP, "auth.authType", "ACCESS_TOKEN", "auth.accessToken", "token"},
            {"authModel", GCP, "auth.authType", "SSO_OVER_CLI"},
            {"authModel", GCP, "auth.authType", "SESSION_CREDENTIALS"},
            {"authModel", GCP, "auth.authType", "DEFAULT"},
            {"credentialsFile", keyFile.toString()},
            {"credentials", base64Key},
            {"useDefaultCredentials", "true"},
        };
        for (String[] path : paths) {
            assertEquals(List.of("prod", "dev"), instanceIds(connect(path)), String.join(" ", path));
        }
    }

    @Test
    void refusesMissingProjectOrCredentials() {
        DBException noProject = assertThrows(DBException.class,
            () -> connect("authModel", GCP, "auth.authType", "ACCESS_TOKEN", "auth.accessToken", "t", "projectId", ""));
        assertEquals("Empty project ID", noProject.getMessage());
        DBException noCredentials = assertThrows(DBException.class, () -> connect("useDefaultCredentials", "false"));
        assertEquals("Error reading Google credentials", noCredentials.getMessage());
    }

    @Test
    void serverNameSelectsDefaultInstanceById() throws Exception {
        BigTableDataSource dataSource = connect("serverName", "dev", "authModel", GCP, "auth.authType", "ACCESS_TOKEN", "auth.accessToken", "t");
        try {
            assertEquals("Development", dataSource.getDefaultInstance().getName());
            assertEquals(List.of("evt#1"), SqlTest.keys(dataSource, "SELECT * FROM events"));
        } finally {
            dataSource.shutdown(MONITOR);
        }
        dataSource = connect("serverName", "missing", "authModel", GCP, "auth.authType", "ACCESS_TOKEN", "auth.accessToken", "t");
        assertEquals("prod", dataSource.getDefaultInstance().getId());
        dataSource.shutdown(MONITOR);
    }

    @Test
    void executionContextSwitchesDefaultInstanceAndPings() throws Exception {
        BigTableDataSource dataSource = connect();
        BigTableInstance prod = dataSource.getChild(MONITOR, "Production");
        BigTableInstance dev = dataSource.getChild(MONITOR, "Development");
        assertSame(prod, dataSource.getDefaultInstance());
        BigTableExecutionContext context = (BigTableExecutionContext) prod.getDefaultContext(MONITOR, false);
        assertSame(context, prod.openIsolatedContext(MONITOR, "isolated", null));
        assertSame(prod, context.getDefaultCatalog());
        assertEquals("Production", context.getCachedDefault().catalogName());
        assertThrows(DBCFeatureNotSupportedException.class, () -> context.setDefaultSchema(MONITOR, null));

        context.setDefaultCatalog(MONITOR, dev, null);
        assertSame(dev, context.getDefaultCatalog());
        assertEquals(List.of("evt#1"), SqlTest.keys(dataSource, "SELECT * FROM events"));
        context.checkContextAlive(MONITOR);

        dataSource.shutdown(MONITOR);
        assertFalse(dataSource.hasDefaultInstance());
        assertNull(prod.getDataClient());
        DBException ping = assertThrows(DBException.class, () -> context.checkContextAlive(MONITOR));
        assertEquals("Error pinging BigTable", ping.getMessage());
        assertTrue(assertThrows(IllegalStateException.class, dataSource::getDefaultInstance).getMessage().contains("dev"));
    }
}
