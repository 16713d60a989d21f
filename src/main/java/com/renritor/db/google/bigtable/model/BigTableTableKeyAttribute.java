package com.renritor.db.google.bigtable.model;

/**
 * The table's row key, as an attribute. BigTableTableKeyConstraint refers to it.
 */
public class BigTableTableKeyAttribute extends BigTableTableAttribute {

    public BigTableTableKeyAttribute(BigTableTable table) {
        super(table);
    }

    @Override
    public String getName() {
        return BigTableConstants.ATTR_ROW_KEY;
    }
}
