/*
 * Sets the query dialect for Bigtable on top of the shared NoSQL dialect: identifiers are stored
 * in mixed case, may start with an underscore, and aliases and subqueries are reported as
 * unsupported. Script values are quoted only when they are strings.
 */
package com.renritor.db.google.bigtable.model;

import com.renritor.model.NoSQLDialect;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.model.DBPIdentifierCase;
import org.jkiss.dbeaver.model.struct.DBSTypedObject;

public class BigTableSQLDialect extends NoSQLDialect {

    /**
     * A shared stateless instance, so callers reuse it instead of creating new ones.
     */
    public static final BigTableSQLDialect INSTANCE = new BigTableSQLDialect();

    @Override
    public String getDialectId() {
        return "bigtable";
    }

    @Override
    public String getDialectName() {
        return "BigTable QL";
    }

    @NotNull
    @Override
    public DBPIdentifierCase storesUnquotedCase() {
        return DBPIdentifierCase.MIXED;
    }

    @Override
    public boolean validIdentifierStart(char c) {
        // Widens the base rule, so an identifier such as _meta is accepted as well as whatever the
        // parent already allows.
        return super.validIdentifierStart(c) || c == '_';
    }

    @Override
    public boolean supportsAliasInSelect() {
        return false;
    }

    @Override
    public boolean supportsAliasInUpdate() {
        return false;
    }

    @Override
    public boolean supportsSubqueries() {
        return false;
    }

    /**
     * A String value is escaped by the inherited escapeString and wrapped in single quotes; any
     * other value, such as the number 42, returns its text "42" unquoted.
     */
    @Override
    public String escapeScriptValue(DBSTypedObject attribute, Object value, String strValue) {
        if (value instanceof String) {
            return '\'' + escapeString(strValue) + '\'';
        }
        return strValue;
    }
}
