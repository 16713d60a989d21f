/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.sql;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.data.DBDDataFilter;
import org.jkiss.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SQLUtils {

    /**
     * Writes the filter's conditions, then its own WHERE text, joined by AND. Values are written
     * inline through the dialect, or as parameter marks.
     */
    public static void appendConditionString(DBDDataFilter filter, DBPDataSource dataSource, String tableAlias,
                                             StringBuilder query, boolean inlineCriteria) throws DBException {
        SQLDialect dialect = dataSource.getSQLDialect();
        List<String> parts = new ArrayList<>();
        for (DBDDataFilter.Condition condition : filter.getConditions()) {
            String value = inlineCriteria ?
                dialect.escapeScriptValue(null, condition.value(), String.valueOf(condition.value())) : "?";
            parts.add((tableAlias == null ? "" : tableAlias + ".") + condition.attributeName() + " " +
                condition.operator().getExpression() + " " + value);
        }
        if (!CommonUtils.isEmpty(filter.getWhere())) {
            parts.add(parts.isEmpty() ? filter.getWhere() : "(" + filter.getWhere() + ")");
        }
        query.append(String.join(" AND ", parts));
    }
}
