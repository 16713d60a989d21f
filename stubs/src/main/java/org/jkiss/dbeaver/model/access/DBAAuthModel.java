/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model.access;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

import java.util.Properties;

public interface DBAAuthModel<CREDENTIALS extends DBAAuthCredentials> {

    CREDENTIALS loadCredentials(DBPDataSourceContainer dataSource, DBPConnectionConfiguration configuration);

    Object initAuthentication(DBRProgressMonitor monitor, DBPDataSource dataSource, CREDENTIALS credentials,
                              DBPConnectionConfiguration configuration, Properties connProperties) throws DBException;
}
