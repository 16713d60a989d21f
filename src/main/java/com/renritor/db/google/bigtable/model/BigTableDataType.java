/*
 * Describes value types for a Bigtable data source: each instance wraps one TypeName constant and
 * answers the name, id and data-kind queries of AbstractDataType straight from that constant's
 * fields.
 */
package com.renritor.db.google.bigtable.model;

import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPDataKind;
import org.jkiss.dbeaver.model.impl.struct.AbstractDataType;

public class BigTableDataType extends AbstractDataType<BigTableDataSource> {

    private static final Log log = Log.getLog(BigTableDataType.class);

    public enum TypeName {
        /**
         * VALUE is the only constant, so every instance reports "unknown", id 1 and OBJECT.
         */
        VALUE("unknown", 1, DBPDataKind.OBJECT);

        private final String typeName;
        private final int typeId;
        private final DBPDataKind dataKind;

        TypeName(String typeName, int typeId, DBPDataKind dataKind) {
            this.typeName = typeName;
            this.typeId = typeId;
            this.dataKind = dataKind;
        }

        public String getTypeName() {
            return typeName;
        }

        public int getTypeId() {
            return typeId;
        }

        public DBPDataKind getDataKind() {
            return dataKind;
        }
    }

    private final TypeName typeName;

    /**
     * typeName is stored unchecked; if it is null, each getter below throws NullPointerException.
     */
    public BigTableDataType(BigTableDataSource dataSource, TypeName typeName) {
        super(dataSource);
        this.typeName = typeName;
    }

    @Override
    public String getTypeName() {
        return typeName.typeName;
    }

    @Override
    public int getTypeID() {
        return typeName.typeId;
    }

    @Override
    public DBPDataKind getDataKind() {
        return typeName.dataKind;
    }
}
