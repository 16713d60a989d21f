/*
 * Stand-in for the host's model API, written from the plug-in's calls: not the host's code.
 */
package org.jkiss.dbeaver.model;

import org.osgi.framework.Version;

import java.util.Collection;

public interface DBPDataSourceInfo {

    String getDatabaseProductName();

    String getDatabaseProductVersion();

    Version getDatabaseVersion();

    String getDriverName();

    String getDriverVersion();

    String getSchemaTerm();

    String getProcedureTerm();

    String getCatalogTerm();

    boolean supportsIndexes();

    Collection<DBPTransactionIsolation> getSupportedTransactionsIsolation();

    boolean supportsResultSetLimit();

    boolean supportsResultSetScroll();

    boolean supportsMultipleResults();
}
