/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.exec;

/**
 * Counts of a read.
 */
public class DBCStatistics {

    private long rowsFetched;

    public void addRowsFetched(long rows) {
        rowsFetched += rows;
    }

    public long getRowsFetched() {
        return rowsFetched;
    }
}
