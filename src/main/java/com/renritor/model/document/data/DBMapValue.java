package com.renritor.model.document.data;

import java.util.Map;

import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.data.DBDValue;

/**
 * A map-shaped value, owned by a document or by none.
 */
public class DBMapValue<DS extends DBPDataSource> implements DBDValue {

    private final DS dataSource;
    private final DBAbstractDocument<DS, ?> document;
    private final Map<String, Object> map;

    public DBMapValue(DS dataSource, DBAbstractDocument<DS, ?> document, Map<String, Object> map) {
        this.dataSource = dataSource;
        this.document = document;
        this.map = map;
    }

    public DS getDataSource() {
        return dataSource;
    }

    public DBAbstractDocument<DS, ?> getDocument() {
        return document;
    }

    public Object getAttributeValue(String name) {
        return map.get(name);
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
