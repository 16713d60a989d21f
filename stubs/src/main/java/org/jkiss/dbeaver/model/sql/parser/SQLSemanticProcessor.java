/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.sql.parser;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;

import org.jkiss.dbeaver.model.exec.DBCException;

/**
 * Parses SQL with JSqlParser.
 */
public class SQLSemanticProcessor {

    public static Statement parseQuery(String query) throws DBCException {
        try {
            return CCJSqlParserUtil.parse(query);
        } catch (JSQLParserException e) {
            throw new DBCException("Can't parse query: " + query, e);
        }
    }

    public static Expression parseCondExpression(String condition) throws DBCException {
        try {
            return CCJSqlParserUtil.parseCondExpression(condition);
        } catch (JSQLParserException e) {
            throw new DBCException("Can't parse condition: " + condition, e);
        }
    }
}
