package com.renritor.db.google.bigtable;

import com.renritor.db.google.bigtable.data.BigTableDocument;
import com.renritor.db.google.bigtable.model.BigTableConstants;
import com.renritor.db.google.bigtable.model.BigTableDataSource;
import com.renritor.model.document.data.DBMapValue;
import com.google.cloud.bigtable.data.v2.models.Row;
import com.google.cloud.bigtable.data.v2.models.RowCell;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.protobuf.ByteString;

import java.util.LinkedHashMap;
import java.util.Map;

public class BigTableUtils {

    /**
     * Cell bytes are always shown as UTF-8 text.
     */
    public static Object getRawValue(ByteString value) {
        return value.toStringUtf8();
    }

    public static JsonElement getJsonAttributeValue(RowCell value) {
        return new JsonPrimitive(value.getValue().toStringUtf8());
    }

    /**
     * RowKey comes first, then one entry per cell, in insertion order. Entries are keyed by
     * qualifier alone, so the same qualifier in two families keeps only the last value. Of several
     * cell versions, which come newest first, only the newest is taken.
     */
    public static DBMapValue<BigTableDataSource> makeRawMap(BigTableDataSource dataSource, BigTableDocument document, Row row) {
        Map<String, Object> rawMap = new LinkedHashMap<>();
        rawMap.put(BigTableConstants.ATTR_ROW_KEY, row.getKey());
        for (RowCell cell : row.getCells()) {
            if (cell.equals(row.getCells(cell.getFamily(), cell.getQualifier()).get(0))) {
                rawMap.put(cell.getQualifier().toStringUtf8(), getRawValue(cell.getValue()));
            }
        }
        return new DBMapValue<>(dataSource, document, rawMap);
    }
}
