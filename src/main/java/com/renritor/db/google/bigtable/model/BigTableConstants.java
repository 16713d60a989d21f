/*
 * Shared names: the row-key attribute and the double-quote string used for quoting.
 */
package com.renritor.db.google.bigtable.model;

/**
 * General constants
 */
public class BigTableConstants {

    public static final String ATTR_ROW_KEY = "RowKey";

    public static final String DEFAULT_QUOTE_STR = "\"";

}
