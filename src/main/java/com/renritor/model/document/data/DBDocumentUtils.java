package com.renritor.model.document.data;

import com.renritor.model.NoSQLDataType;

import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.utils.IntKeyMap;

public class DBDocumentUtils {

    /**
     * One data type per type name, keyed by type id.
     */
    public static IntKeyMap<NoSQLDataType<?>> makeDocumentDataTypes(DBPDataSource dataSource) {
        IntKeyMap<NoSQLDataType<?>> dataTypes = new IntKeyMap<>();
        for (NoSQLDataType.TypeName typeName : NoSQLDataType.TypeName.values()) {
            NoSQLDataType<?> dataType = new NoSQLDataType<>(dataSource, typeName);
            dataTypes.put(dataType.getTypeID(), dataType);
        }
        return dataTypes;
    }
}
