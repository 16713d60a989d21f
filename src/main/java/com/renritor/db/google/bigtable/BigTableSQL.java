/*
 * Turns a SQL-style WHERE condition into a Bigtable read filter. createQueryFilter parses the text
 * into a jsqlparser expression tree, and parseExpression walks that tree. It appends one filter to
 * a single chain for each comparison, so every condition has to hold. Only equality and regex
 * matches joined by AND are accepted; any other construct raises a DBCException that names it.
 * Each comparison needs a column on the left and a literal on the right, and becomes either a
 * row-key filter or a cell-value filter.
 */
package com.renritor.db.google.bigtable;

import com.renritor.db.google.bigtable.model.BigTableConstants;
import com.renritor.db.google.bigtable.model.BigTableDataSource;
import com.google.cloud.bigtable.data.v2.models.Filters;

import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.DateValue;
import net.sf.jsqlparser.expression.DoubleValue;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.TimeValue;
import net.sf.jsqlparser.expression.TimestampValue;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.ParenthesedExpressionList;
import net.sf.jsqlparser.expression.operators.relational.RegExpMatchOperator;
import net.sf.jsqlparser.schema.Column;

import org.jkiss.dbeaver.model.exec.DBCException;
import org.jkiss.dbeaver.model.sql.parser.SQLSemanticProcessor;
import org.jkiss.utils.CommonUtils;

public class BigTableSQL {

    public static Filters.Filter createQueryFilter(BigTableDataSource dataSource, String condition) throws DBCException {
        Expression newExpression = SQLSemanticProcessor.parseCondExpression(condition);
        Filters.ChainFilter filter = Filters.FILTERS.chain();
        // The chain is filled in place by parseExpression. For a = '1' AND b ~ 'x.*' it ends up
        // holding two filters, with the left one first.
        if (parseExpression(filter, newExpression)) {
            return filter;
        }
        return null;
    }

    public static boolean parseExpression(Filters.ChainFilter chainFilter, Expression expr) throws DBCException {
        // AND recurses left then right, so filters are appended in reading order. AndExpression
        // and OrExpression are themselves binary expressions in jsqlparser, so these checks must
        // stay ahead of the generic BinaryExpression branch.
        if (expr instanceof AndExpression) {
            return parseExpression(chainFilter, ((AndExpression) expr).getLeftExpression()) &&
                parseExpression(chainFilter, ((AndExpression) expr).getRightExpression());
        } else if (expr instanceof InExpression) {
            throw new DBCException("IN conditions not supported: " + expr);
        } else if (expr instanceof OrExpression) {
            throw new DBCException("OR conditions not supported: " + expr);
        } else if (expr instanceof BinaryExpression) {
            return parseBinaryExpression(chainFilter, (BinaryExpression) expr);
        } else if (expr instanceof ParenthesedExpressionList<?> parenthesis) {
            // A parenthesised group is unwrapped only when it holds one expression, as in (a =
            // '1'). A list such as (1, 2) falls through to the unsupported-expression error below.
            if (parenthesis.size() == 1) {
                return parseExpression(chainFilter, parenthesis.get(0));
            }
        }
        throw new DBCException("Unsupported expression: " + expr);
    }

    private static boolean parseBinaryExpression(Filters.ChainFilter chainFilter, BinaryExpression expr) throws DBCException {
        Expression left = expr.getLeftExpression();
        if (!(left instanceof Column)) {
            // Illegal query
            throw new DBCException("Unsupported left operand: " + left);
        }
        Column column = (Column) left;
        String fieldName = unquote(column.getFullyQualifiedName());
        // The value is parsed before the operator is checked, so a condition with both a bad value
        // and a bad operator reports the value.
        Object fieldValue = parseValueExpression(expr.getRightExpression());

        boolean regex;
        // Only = gives an exact match, and a regex match operator such as ~ gives a regex filter;
        // <, > and other binary operators are rejected.
        if (expr instanceof EqualsTo) {
            regex = false;
        } else if (expr instanceof RegExpMatchOperator) {
            regex = true;
        } else {
            throw new DBCException("Unsupported condition operator: " + expr);
        }

        makeObjectCondition(chainFilter, fieldName, fieldValue, regex);

        return true;
    }

    private static void makeObjectCondition(Filters.ChainFilter chainFilter, String fieldName, Object fieldValue, boolean regex) {
        String strValue = CommonUtils.toString(fieldValue);
        // The field name only decides between row key and cell value. Any name other than the
        // row-key attribute (matched ignoring case) yields a value filter that tests every cell's
        // value, whatever its family or qualifier. Numbers and booleans arrive as their text, so a
        // = 5 matches cells whose value is the string 5.
        if (BigTableConstants.ATTR_ROW_KEY.equalsIgnoreCase(fieldName)) {
            chainFilter.filter(
                regex ?
                    Filters.FILTERS.key().regex(strValue) :
                    Filters.FILTERS.key().exactMatch(strValue));
        } else {
            chainFilter.filter(
                regex ?
                    Filters.FILTERS.value().regex(strValue) :
                    Filters.FILTERS.value().exactMatch(strValue));
        }
    }

    private static Object parseValueExpression(Expression expr) throws DBCException {
        if (expr instanceof StringValue) {
            return ((StringValue) expr).getValue();
        } else if (expr instanceof LongValue) {
            return ((LongValue) expr).getValue();
        } else if (expr instanceof DoubleValue) {
            return ((DoubleValue) expr).getValue();
        } else if (expr instanceof TimestampValue) {
            return ((TimestampValue) expr).getValue();
        } else if (expr instanceof TimeValue) {
            return ((TimeValue) expr).getValue();
        } else if (expr instanceof DateValue) {
            return ((DateValue) expr).getValue();
        } else if (expr instanceof Column) {
            // this is something like const id like true or false (without quotes)
            String literal = unquote(((Column) expr).getFullyQualifiedName());
            // Bare identifiers are accepted only as the exact lowercase words true and false, so x
            // = TRUE fails here.
            if (literal.equals("true") || literal.equals("false")) {
                return Boolean.valueOf(literal);
            } else {
                throw new DBCException("Unexpected literal: " + expr);
            }

        } else {
            throw new DBCException("Unsupported value: " + expr);
        }
    }

    /**
     * Removes every double quote wherever it occurs, not just the surrounding ones: "a""b" becomes
     * ab.
     */
    public static String unquote(String name) {
        return name.replace("\"", "");
    }

}
