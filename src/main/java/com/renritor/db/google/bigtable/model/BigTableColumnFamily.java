/*
 * Presents an admin-API ColumnFamily as an attribute of a Bigtable table. Its name is the family
 * ID, and its rule is the family's garbage-collection rule. The Property flags mark both values as
 * viewable and editable, and the name is passed through the object-name case transformer.
 */
package com.renritor.db.google.bigtable.model;

import com.google.cloud.bigtable.admin.v2.models.ColumnFamily;
import com.google.cloud.bigtable.admin.v2.models.GCRules;

import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.impl.DBObjectNameCaseTransformer;
import org.jkiss.dbeaver.model.meta.Property;

/**
 * Column family
 */
public class BigTableColumnFamily extends BigTableTableAttribute {

    private static final Log log = Log.getLog(BigTableColumnFamily.class);

    private final ColumnFamily definition;

    public BigTableColumnFamily(BigTableTable table, ColumnFamily definition) {
        super(table);
        this.definition = definition;
    }

    public ColumnFamily getDefinition() {
        return definition;
    }

    @Override
    @Property(viewable = true, editable = true, valueTransformer = DBObjectNameCaseTransformer.class, order = 1)
    public String getName() {
        return definition.getId();
    }

    @Property(viewable = true, editable = true, order = 2)
    public GCRules.GCRule getRule() {
        // This returns the rule object held by the definition given to the constructor.
        return definition.getGCRule();
    }
}
