/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.dbeaver.model.sql.SQLDialect;
import org.jkiss.dbeaver.model.struct.DBSInstance;
import org.jkiss.dbeaver.model.struct.DBSObject;

import java.util.List;

/**
 * An open connection, as the host sees it: its container, dialect, info and instances.
 */
public interface DBPDataSource extends DBSObject {

    DBPDataSourceContainer getContainer();

    SQLDialect getSQLDialect();

    DBPDataSourceInfo getInfo();

    Object getDataSourceFeature(String featureId);

    void initialize(DBRProgressMonitor monitor) throws DBException;

    DBSInstance getDefaultInstance();

    List<? extends DBSInstance> getAvailableInstances();

    void shutdown(DBRProgressMonitor monitor);
}
