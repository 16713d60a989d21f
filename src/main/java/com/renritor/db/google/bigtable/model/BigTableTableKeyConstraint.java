/*
 * Exposes the row key of a Bigtable table as that table's only constraint, a primary key named
 * "RowKey" with exactly one attribute reference. The reference is an inner object whose attribute
 * is the table's lazily created key attribute, so constraint and table share the same attribute
 * object.
 */
package com.renritor.db.google.bigtable.model;

import java.util.Collections;
import java.util.List;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.meta.Property;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.struct.DBSEntityAttributeRef;
import org.jkiss.dbeaver.model.struct.DBSEntityConstraint;
import org.jkiss.dbeaver.model.struct.DBSEntityConstraintType;
import org.jkiss.dbeaver.model.struct.DBSEntityReferrer;
import org.jkiss.dbeaver.model.struct.DBSObject;

public class BigTableTableKeyConstraint implements DBSEntityConstraint, DBSEntityReferrer {

    private static final Log log = Log.getLog(BigTableTableKeyConstraint.class);

    private final BigTableTable table;
    /**
     * Created once per constraint, so getAttributeReferences hands out the same reference object
     * on every call.
     */
    private final RowKeyRefAttribute keyRefAttribute;

    public BigTableTableKeyConstraint(BigTableTable table) {
        this.table = table;
        this.keyRefAttribute = new RowKeyRefAttribute();
    }

    @Override
    public BigTableDataSource getDataSource() {
        return table.getDataSource();
    }

    @Property(viewable = true, editable = true, order = 1)
    @Override
    public String getName() {
        return "RowKey";
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public BigTableTable getParentObject() {
        return table;
    }

    @NotNull
    @Override
    public DBSEntityConstraintType getConstraintType() {
        // Reported as a primary key so that the row key can act as the table's unique row
        // identifier.
        return DBSEntityConstraintType.PRIMARY_KEY;
    }

    @Override
    public boolean isPersisted() {
        return true;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public List<? extends DBSEntityAttributeRef> getAttributeReferences(@NotNull DBRProgressMonitor monitor) throws DBException {
        // Always a one-element list, since rows are identified by the row key alone.
        return Collections.singletonList(keyRefAttribute);
    }

    /**
     * An inner class so it can reach the enclosing constraint and its table; the parent and data
     * source come from the enclosing constraint.
     */
    public class RowKeyRefAttribute implements DBSObject, DBSEntityAttributeRef {
        @Override
        public BigTableDataSource getDataSource() {
            return BigTableTableKeyConstraint.this.getDataSource();
        }

        @Override
        public BigTableTableKeyConstraint getParentObject() {
            return BigTableTableKeyConstraint.this;
        }

        @Property(viewable = true)
        @Override
        public String getName() {
            // Named after the row-key attribute constant rather than the constraint name "RowKey".
            return BigTableConstants.ATTR_ROW_KEY;
        }

        @Override
        public String getDescription() {
            return null;
        }

        @Override
        public boolean isPersisted() {
            return true;
        }

        @NotNull
        @Override
        public BigTableTableKeyAttribute getAttribute() {
            return table.getKeyAttribute();
        }
    }

}
