package com.renritor.db.google.bigtable;

import com.renritor.db.google.auth.AuthModelGCPBigTable;
import com.renritor.db.google.bigtable.data.BigTableDocument;
import com.renritor.db.google.bigtable.model.BigTableDataSource;
import com.renritor.db.google.bigtable.model.BigTableInstance;
import com.renritor.db.google.bigtable.model.BigTableTable;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.data.DBDDataFilter;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

import standin.BigtableService;
import standin.Host;
import standin.HostProgressMonitor;

/**
 * Starts the stand-in Bigtable service on the test seed once for the whole run, and connects as
 * the host does.
 */
public class BigtableFixture implements BeforeAllCallback {

    static final HostProgressMonitor MONITOR = new HostProgressMonitor();

    @Override
    public void beforeAll(ExtensionContext context) {
        context.getRoot().getStore(ExtensionContext.Namespace.GLOBAL).getOrComputeIfAbsent(BigtableService.class, key -> {
            try {
                return new BigtableService(Path.of("src/test/resources/test-seed.json"), 443);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Key-value pairs of a connection; with no auth model given, access-token auth.
     */
    static Properties properties(String... keyValues) {
        Properties properties = new Properties();
        properties.setProperty("projectId", "test-project");
        if (keyValues.length == 0) {
            properties.setProperty("authModel", AuthModelGCPBigTable.ID);
            properties.setProperty("auth.authType", "ACCESS_TOKEN");
            properties.setProperty("auth.accessToken", "test-token");
        }
        for (int i = 0; i < keyValues.length; i += 2) {
            properties.setProperty(keyValues[i], keyValues[i + 1]);
        }
        return properties;
    }

    static BigTableDataSource connect(String... keyValues) throws DBException {
        return Host.open(properties(keyValues));
    }

    /**
     * A service-account key file with a fresh RSA key; the client signs its own token with it.
     */
    static String serviceAccountKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        String pem = "-----BEGIN PRIVATE KEY-----\n" +
            Base64.getMimeEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded()) +
            "\n-----END PRIVATE KEY-----\n";
        JsonObject key = new JsonObject();
        key.addProperty("type", "service_account");
        key.addProperty("project_id", "test-project");
        key.addProperty("private_key_id", "test-key");
        key.addProperty("private_key", pem);
        key.addProperty("client_email", "tester@test-project.iam.gserviceaccount.com");
        key.addProperty("client_id", "1");
        return key.toString();
    }

    static Path writeServiceAccountKey(Path file) throws Exception {
        Files.createDirectories(file.getParent());
        return Files.writeString(file, serviceAccountKey());
    }

    /**
     * Row keys that readData gives for the filter and row limit.
     */
    static List<String> readKeys(BigTableTable table, DBDDataFilter filter, long maxRows) throws DBException {
        List<String> keys = new ArrayList<>();
        try (DBCSession session = Host.openSession((BigTableInstance) table.getParentObject())) {
            table.readData(null, session, (s, resultSet) -> keys.add((String) ((BigTableDocument) resultSet.getAttributeValue(0)).getDocumentId()),
                filter, 0, maxRows, 0, 0);
        }
        return keys;
    }
}
