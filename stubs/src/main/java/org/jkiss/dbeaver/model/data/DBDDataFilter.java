/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.data;

import org.jkiss.dbeaver.model.exec.DBCLogicalOperator;
import org.jkiss.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions on attributes, and a WHERE text of the user's own.
 */
public class DBDDataFilter {

    public record Condition(String attributeName, DBCLogicalOperator operator, Object value) {
    }

    private final List<Condition> conditions = new ArrayList<>();
    private String where;

    public void addCondition(String attributeName, DBCLogicalOperator operator, Object value) {
        conditions.add(new Condition(attributeName, operator, value));
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public boolean hasConditions() {
        return !conditions.isEmpty() || !CommonUtils.isEmpty(where);
    }
}
