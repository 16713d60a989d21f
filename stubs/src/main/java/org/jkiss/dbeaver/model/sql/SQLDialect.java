/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.sql;

import org.jkiss.dbeaver.model.DBPIdentifierCase;
import org.jkiss.dbeaver.model.struct.DBSTypedObject;

public interface SQLDialect {

    String getDialectId();

    String getDialectName();

    String getIdentifierQuoteString();

    DBPIdentifierCase storesUnquotedCase();

    boolean validIdentifierStart(char c);

    boolean supportsAliasInSelect();

    boolean supportsAliasInUpdate();

    boolean supportsSubqueries();

    String escapeString(String string);

    String escapeScriptValue(DBSTypedObject attribute, Object value, String strValue);
}
