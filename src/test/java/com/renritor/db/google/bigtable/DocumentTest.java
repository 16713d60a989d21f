package com.renritor.db.google.bigtable;

import static com.renritor.db.google.bigtable.BigtableFixture.MONITOR;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renritor.db.google.bigtable.data.BigTableDocument;
import com.renritor.db.google.bigtable.data.BigTableDocumentValueHandler;
import com.renritor.db.google.bigtable.data.BigTableValueHandlerProvider;
import com.renritor.db.google.bigtable.model.BigTableDataSource;
import com.renritor.db.google.bigtable.model.BigTableSQLDialect;
import com.renritor.model.document.data.DBMapValue;
import com.google.cloud.bigtable.data.v2.models.Row;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.model.DBPDataKind;
import org.jkiss.dbeaver.model.data.DBDDisplayFormat;
import org.jkiss.dbeaver.model.data.DBDValueHandler;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.exec.DBCResultSet;
import org.jkiss.dbeaver.model.exec.DBCSession;
import org.jkiss.dbeaver.model.exec.DBCStatement;
import org.jkiss.dbeaver.model.exec.DBCStatementType;
import org.jkiss.dbeaver.model.struct.DBSAttributeBase;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Host;

@ExtendWith(BigtableFixture.class)
class DocumentTest {

    private static BigTableDataSource dataSource;

    @BeforeAll
    static void connect() throws Exception {
        dataSource = BigtableFixture.connect();
    }

    @AfterAll
    static void shutdown() {
        dataSource.shutdown(MONITOR);
    }

    @Test
    void documentsShowRowsAsAttributesAndJson() throws Exception {
        try (DBCSession session = Host.openSession(dataSource.getDefaultInstance())) {
            DBCStatement statement = session.prepareStatement(DBCStatementType.QUERY, "SELECT * FROM users WHERE RowKey = 'user#1'", false, false, false);
            statement.executeStatement();
            try (DBCResultSet resultSet = statement.openResultSet()) {
                resultSet.nextRow();
                DBDValueHandler handler = new BigTableValueHandlerProvider().getValueHandler(dataSource, null, null);
                BigTableDocument document = (BigTableDocument) handler.fetchValueObject(session, resultSet, null, 0);

                DBSAttributeBase[] attributes = document.getAttributes();
                assertEquals(List.of("RowKey; 0", "profile; 1", "stats; 2"), Arrays.stream(attributes).map(Object::toString).toList());
                assertEquals(DBPDataKind.DOCUMENT, attributes[1].getDataKind());
                assertEquals("user#1", document.getAttributeValue(attributes[0]));
                DBMapValue<?> profile = (DBMapValue<?>) document.getAttributeValue(attributes[1]);
                assertEquals("{city=Paris, name=Alice}", profile.toString());
                assertEquals("user#1", document.getDocumentProperty("id"));
                assertNull(document.getDocumentProperty("key"));

                JsonObject json = JsonParser.parseString(document.toString()).getAsJsonObject();
                assertEquals("user#1", json.get("key").getAsString());
                assertEquals("{\"family\":\"stats\",\"qualifier\":\"visits\",\"value\":\"42\"}", json.getAsJsonArray("cells").get(3).toString());
                assertEquals("user#1", dataSource.deserializeDocument(new StringReader(document.toString())).get("key"));
                assertEquals("42", document.getRawMap().getAttributeValue("visits"));
                assertEquals("Paris", document.getRawMap().getAttributeValue("city"));
                Row keyOnly = dataSource.convertMapToNativeDocument(dataSource.convertNativeDocumentToMap(document.getRawValue()));
                assertEquals(List.of("user#1", 0), List.of(keyOnly.getKey().toStringUtf8(), keyOnly.getCells().size()));

                BigTableDocument copy = (BigTableDocument) handler.getValueFromObject(session, null, document, true, false);
                assertNotSame(document, copy);
                assertEquals(document.toString(), copy.toString());
                assertSame(document, handler.getValueFromObject(session, null, document, false, false));
                assertEquals(document.toString(), handler.getValueDisplayString(null, document, DBDDisplayFormat.UI));
                assertEquals("{a=1}", handler.getValueDisplayString(null, Map.of("a", 1), DBDDisplayFormat.UI));
                assertEquals("7", handler.getValueDisplayString(null, 7, DBDDisplayFormat.UI));
                assertNull(((BigTableDocument) handler.getValueFromObject(session, null, null, false, false)).getRawValue());
                assertEquals("Unsupported struct type: java.lang.String",
                    assertThrows(DBCException.class, () -> handler.getValueFromObject(session, null, "text", false, false)).getMessage());
                assertSame(BigTableDocumentValueHandler.INSTANCE, handler);
            }
        }
    }

    @Test
    void dataTypesAndDialect() {
        assertEquals(DBPDataKind.STRING, dataSource.resolveDataKind("string", 0));
        assertEquals(DBPDataKind.STRING, dataSource.resolveDataKind("other", 1));
        assertEquals(DBPDataKind.OBJECT, dataSource.resolveDataKind("other", 0));
        assertEquals(List.of("string"), dataSource.getLocalDataTypes().stream().map(t -> t.getName()).toList());
        assertSame(dataSource.getLocalDataType("string"), dataSource.getLocalDataType(1));
        assertNull(dataSource.getLocalDataType("other"));
        assertEquals("string", dataSource.getDefaultDataTypeName(DBPDataKind.DOCUMENT));
        assertEquals(Boolean.TRUE, dataSource.getDataSourceFeature("datasource.document-data-source"));
        assertNull(dataSource.getDataSourceFeature("other"));

        BigTableSQLDialect dialect = BigTableSQLDialect.INSTANCE;
        assertEquals("'it''s'", dialect.escapeScriptValue(null, "it's", "it's"));
        assertEquals("42", dialect.escapeScriptValue(null, 42, "42"));
        assertTrue(dialect.validIdentifierStart('_'));
        assertTrue(dialect.validIdentifierStart('k'));
        assertFalse(dialect.validIdentifierStart('1'));
    }
}
