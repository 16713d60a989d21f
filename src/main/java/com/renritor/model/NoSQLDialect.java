package com.renritor.model;

import org.jkiss.dbeaver.model.sql.SQLDialect;

/**
 * Base SQL dialect of document data sources: identifiers quoted with double quotes, strings with
 * single quotes.
 */
public abstract class NoSQLDialect implements SQLDialect {

    @Override
    public String getIdentifierQuoteString() {
        return "\"";
    }

    @Override
    public boolean validIdentifierStart(char c) {
        return Character.isLetter(c);
    }

    /**
     * Doubles each single quote: it's becomes it''s.
     */
    @Override
    public String escapeString(String string) {
        return string.replace("'", "''");
    }
}
