/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.exec;

/**
 * A comparison in a data filter condition, with its SQL text.
 */
public enum DBCLogicalOperator {
    EQUALS("="),
    REGEX("~");

    private final String expression;

    DBCLogicalOperator(String expression) {
        this.expression = expression;
    }

    public String getExpression() {
        return expression;
    }
}
