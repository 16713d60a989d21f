/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.exec;

import java.util.List;

public interface DBCResultSet extends AutoCloseable {

    DBCSession getSession();

    List<DBCAttributeMetaData> getMeta();

    Object getAttributeValue(int index) throws DBCException;

    Object getAttributeValue(String name) throws DBCException;

    boolean nextRow() throws DBCException;

    boolean moveTo(int position) throws DBCException;

    String getResultSetName() throws DBCException;

    Object getFeature(String name);

    @Override
    void close();
}
