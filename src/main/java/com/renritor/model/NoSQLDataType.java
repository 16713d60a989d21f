package com.renritor.model;

import org.jkiss.dbeaver.model.DBPDataKind;
import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.impl.struct.AbstractDataType;

import java.util.Locale;

/**
 * A value type of a document data source. Its name, type id and data kind come from its TypeName.
 */
public class NoSQLDataType<DS extends DBPDataSource> extends AbstractDataType<DS> {

    public enum TypeName {
        STRING(DBPDataKind.STRING);

        private final DBPDataKind dataKind;

        TypeName(DBPDataKind dataKind) {
            this.dataKind = dataKind;
        }

        public String getTypeName() {
            return name().toLowerCase(Locale.ENGLISH);
        }
    }

    private final TypeName typeName;

    public NoSQLDataType(DS dataSource, TypeName typeName) {
        super(dataSource);
        this.typeName = typeName;
    }

    @Override
    public String getTypeName() {
        return typeName.getTypeName();
    }

    /**
     * Type ids start at 1.
     */
    @Override
    public int getTypeID() {
        return typeName.ordinal() + 1;
    }

    @Override
    public DBPDataKind getDataKind() {
        return typeName.dataKind;
    }
}
