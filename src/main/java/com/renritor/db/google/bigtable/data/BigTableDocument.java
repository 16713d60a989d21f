/*
 * Wraps one Bigtable Row as a document that the data editor can show, serialize and edit. The row
 * key is the document id and the first attribute. Every column family found among the row's cells
 * becomes a further attribute, whose value maps each qualifier to its newest cell value decoded as
 * UTF-8. Text output and edits go through the data source, which serializes the row and rebuilds a
 * native Row from an edited map. Nested attribute classes describe the key, family and single-cell
 * columns, and two Gson adapters write cells and byte strings as JSON text.
 */
package com.renritor.db.google.bigtable.data;

import com.renritor.db.google.bigtable.BigTableUtils;
import com.renritor.db.google.bigtable.model.BigTableConstants;
import com.renritor.db.google.bigtable.model.BigTableDataSource;
import com.renritor.db.google.bigtable.model.BigTableTable;
import com.renritor.model.document.data.DBAbstractDocument;
import com.renritor.model.document.data.DBMapValue;
import com.google.cloud.bigtable.data.v2.models.Row;
import com.google.cloud.bigtable.data.v2.models.RowCell;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.protobuf.ByteString;

import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPDataKind;
import org.jkiss.dbeaver.model.data.DBDValueCloneable;
import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.meta.Property;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSAttributeBase;
import org.jkiss.utils.CommonUtils;

public class BigTableDocument extends DBAbstractDocument<BigTableDataSource, Row> implements DBDValueCloneable {


    private static final Log log = Log.getLog(BigTableDocument.class);

    /**
     * Used only when handing it on to copies; it is null for documents made by the value handler.
     */
    private BigTableTable table;

    public BigTableDocument(BigTableDataSource dataSource, BigTableTable table, Row row) {
        super(dataSource, row);
        this.table = table;
    }

    @Override
    public Object getDocumentId() {
        // rawValue is the Row given to the constructor or rebuilt by updateDocument; its key bytes
        // are decoded as UTF-8.
        return rawValue.getKey().toStringUtf8();
    }

    @Override
    public Object getDocumentProperty(String name) {
        // Only the name id is known; any other property name yields null.
        switch (name) {
            case "id":
                return getDocumentId();
            default:
                return null;
        }
    }

    @Override
    public String getDocumentContentType() {
        return "text/json";
    }

    @Override
    protected DBMapValue<BigTableDataSource> makeRawMap() {
        return BigTableUtils.makeRawMap(dataSource, this, rawValue);
    }

    @Override
    public void serializeDocument(DBRProgressMonitor monitor, Writer writer) {
        dataSource.serializeDocument(getRawValue(), writer);
    }

    @Override
    public void updateDocument(DBRProgressMonitor monitor, Reader reader) {
        // The map must be replaced first, since the native Row is rebuilt from it. After this both
        // fields describe the edited content.
        rawMap = new DBMapValue<>(dataSource, this, dataSource.deserializeDocument(reader));
        rawValue = dataSource.convertMapToNativeDocument(rawMap);
    }

    @Override
    public BigTableDocument copy() {
        // The copy is built from the same data source and table and from the current Row.
        return new BigTableDocument(dataSource, table, rawValue);
    }

    @Override
    public DBDValueCloneable cloneValue(DBRProgressMonitor monitor) throws DBCException {
        return copy();
    }

    @Override
    public DBSAttributeBase[] getAttributes() {
        List<RowCell> cells = rawValue.getCells();
        List<DocumentAttribute> attrs = new ArrayList<>();
        attrs.add(new DocumentAttributeRowKey());
        // Position 0 belongs to the row key, so families are numbered from 1 in the order first
        // met. Cells in families cf1, cf1, cf2 give the row-key attribute at 0, cf1 at 1 and cf2
        // at 2.
        int cfIndex = 1;
        for (RowCell cell : cells) {
            DocumentAttributeColumnFamily cfAttr = null;
            // A linear scan of the attributes found so far keeps each family to one attribute,
            // however many cells it has.
            for (DocumentAttribute attr : attrs) {
                if (attr instanceof DocumentAttributeColumnFamily && attr.getName().equals(cell.getFamily())) {
                    cfAttr = (DocumentAttributeColumnFamily) attr;
                    break;
                }
            }
            if (cfAttr == null) {
                cfAttr = new DocumentAttributeColumnFamily(cfIndex++, cell.getFamily());
                attrs.add(cfAttr);
            }
        }

        return attrs.toArray(new DBSAttributeBase[0]);
    }

    @Override
    public Object getAttributeValue(DBSAttributeBase attribute) throws DBCException {
        if (attribute instanceof DocumentAttributeRowKey) {
            return rawValue.getKey().toStringUtf8();
        } else if (attribute instanceof DocumentAttributeColumnFamily) {
            Map<String, Object> cfMap = new LinkedHashMap<>();
            // Qualifier maps to its UTF-8 value. When a qualifier has several cells, the first one
            // read, the newest version, wins.
            for (RowCell cell : rawValue.getCells(attribute.getName())) {
                cfMap.putIfAbsent(cell.getQualifier().toStringUtf8(), cell.getValue().toStringUtf8());
            }
            return new DBMapValue<>(dataSource, this, cfMap);
        } else if (attribute instanceof DocumentAttributeCell) {
            // Looks up the cells of one family and qualifier. Returns the first cell's value as
            // text, or null when the row has none.
            List<RowCell> cfCells = rawValue.getCells(((DocumentAttributeCell) attribute).getColumnFamily().getName(), attribute.getName());
            return cfCells.isEmpty() ? null : cfCells.get(0).getValue().toStringUtf8();
        }
        // Any other attribute type is logged and shown as null rather than failing.
        log.debug("Wrong attribute: " + attribute);
        return null;
    }

    /**
     * Fixed column description shared by the three attribute kinds. The type name and id come
     * straight from the data kind, with the id being the enum ordinal. No length, scale or
     * precision is reported.
     */
    protected static class DocumentAttribute implements DBSAttributeBase {

        private int position;
        private String name;
        private DBPDataKind dataKind;

        public DocumentAttribute(int position, String name) {
            this(position, name, DBPDataKind.OBJECT);
        }

        public DocumentAttribute(int position, String name, DBPDataKind dataKind) {
            this.position = position;
            this.name = name;
            this.dataKind = dataKind;
        }

        /**
         * The Property orders list name, position and type in that sequence wherever these
         * attributes are shown.
         */
        @Property(viewable = true, order = 1)
        @Override
        public String getName() {
            return name;
        }

        @Override
        @Property(viewable = true, order = 2)
        public int getOrdinalPosition() {
            return position;
        }

        @Property(viewable = true, order = 3)
        @Override
        public String getTypeName() {
            return dataKind.name();
        }

        @Override
        public String getFullTypeName() {
            return dataKind.name();
        }

        @Override
        public int getTypeID() {
            return dataKind.ordinal();
        }

        @Override
        public DBPDataKind getDataKind() {
            return dataKind;
        }

        @Override
        public Integer getScale() {
            return null;
        }

        @Override
        public Integer getPrecision() {
            return null;
        }

        @Override
        public long getMaxLength() {
            return 0;
        }

        @Override
        public long getTypeModifiers() {
            return 0;
        }

        @Override
        public boolean isRequired() {
            return false;
        }

        @Override
        public boolean isAutoGenerated() {
            return false;
        }

        @Override
        public String toString() {
            return getName() + "; " + getOrdinalPosition();
        }
    }

    private static class DocumentAttributeRowKey extends DocumentAttribute {

        DocumentAttributeRowKey() {
            super(0, BigTableConstants.ATTR_ROW_KEY);
        }
    }

    /**
     * Families are of the DOCUMENT kind, while the row key and single cells keep OBJECT.
     */
    private static class DocumentAttributeColumnFamily extends DocumentAttribute {

        DocumentAttributeColumnFamily(int index, String name) {
            super(index, name, DBPDataKind.DOCUMENT);
        }
    }

    private static class DocumentAttributeCell extends DocumentAttribute {

        /**
         * The family this cell column belongs to. getAttributeValue uses its name for the family
         * and this attribute's name as the qualifier.
         */
        DocumentAttributeColumnFamily cf;

        public DocumentAttributeCell(DocumentAttributeColumnFamily cf, int index, String name) {
            super(index, name, DBPDataKind.OBJECT);
            this.cf = cf;
        }

        DocumentAttributeColumnFamily getColumnFamily() {
            return cf;
        }
    }

    public static class RowCellJsonConverter implements JsonSerializer<RowCell>, JsonDeserializer<RowCell> {

        @Override
        public JsonElement serialize(RowCell src, Type srcType, JsonSerializationContext context) {
            // A cell becomes an object with family, qualifier and value as UTF-8 text. Labels are
            // written only when there are some, so the key is absent for unlabelled cells.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("family", src.getFamily());
            jsonObject.addProperty("qualifier", src.getQualifier().toStringUtf8());
            if (!CommonUtils.isEmpty(src.getLabels())) {
                JsonArray labelsArray = new JsonArray();
                for (String label : src.getLabels()) {
                    labelsArray.add(label);
                }
                jsonObject.add("labels", labelsArray);
            }
            jsonObject.addProperty("value", src.getValue().toStringUtf8());
            return jsonObject;
        }

        @Override
        public RowCell deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return null;
        }
    }

    public static class ByteStringJsonConverter implements JsonSerializer<ByteString>, JsonDeserializer<ByteString> {

        @Override
        public JsonElement serialize(ByteString src, Type srcType, JsonSerializationContext context) {
            // Writes the bytes as one JSON string holding their UTF-8 decoding, the same form the
            // cell adapter uses for values.
            return new JsonPrimitive(src.toStringUtf8());
        }

        @Override
        public ByteString deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return null;
        }
    }

}
