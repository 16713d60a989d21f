/*
 * Describes the connection's product and driver to the platform. The product name is fixed as
 * "BigTable" and the product version is empty, while the version and driver name come from the GCP
 * SDK OSGi bundle. Schema, catalog and procedure terms are null and no isolation levels are
 * listed. Indexes, result limits, scrolling and multiple results are reported as supported.
 */
package com.renritor.db.google.bigtable.model;

import java.util.Collection;

import org.eclipse.core.runtime.Platform;
import org.jkiss.code.Nullable;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPTransactionIsolation;
import org.jkiss.dbeaver.model.impl.AbstractDataSourceInfo;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.Version;

/**
 * BigTable data source info
 */
public class BigTableDataSourceInfo extends AbstractDataSourceInfo
{

    private static final Log log = Log.getLog(BigTableDataSourceInfo.class);
    /**
     * The OSGi bundle looked up in getDriverBundle to supply version and driver details.
     */
    public static final String DRIVER_BUNDLE_NAME = "org.jkiss.bundle.gcp-sdk";

    private final BigTableDataSource dataSource;

    public BigTableDataSourceInfo(BigTableDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public String getDatabaseProductName() {
        return "BigTable";
    }

    @Override
    public String getDatabaseProductVersion()
    {
        // The product version stays empty; getDatabaseVersion reports the bundle version instead.
        return "";
    }

    /**
     * The bundle is looked up on each call. A missing bundle raises IllegalStateException, so
     * getDatabaseVersion, getDriverName and getDriverVersion all fail the same way instead of
     * returning null.
     */
    private Bundle getDriverBundle()
    {
        final Bundle bundle = Platform.getBundle(DRIVER_BUNDLE_NAME);
        if (bundle == null) {
            throw new IllegalStateException("BigTable driver bundle '" + DRIVER_BUNDLE_NAME + "' not found");
        }
        return bundle;
    }

    @Override
    public Version getDatabaseVersion()
    {
        return getDriverBundle().getVersion();
    }

    @Override
    public String getDriverName()
    {
        // The driver name is the Bundle-Name header from the bundle manifest.
        return getDriverBundle().getHeaders().get(Constants.BUNDLE_NAME);
    }

    @Override
    public String getDriverVersion()
    {
        // Same bundle version as getDatabaseVersion, rendered as a string.
        return getDriverBundle().getVersion().toString();
    }

    @Override
    public String getSchemaTerm() {
        return null;
    }

    @Override
    public String getProcedureTerm() {
        return null;
    }

    @Override
    public String getCatalogTerm() {
        return null;
    }

    @Override
    public boolean supportsIndexes() {
        return true;
    }

    @Override
    @Nullable
    public Collection<DBPTransactionIsolation> getSupportedTransactionsIsolation()
    {
        // Returning null lists no transaction isolation levels.
        return null;
    }

    @Override
    public boolean supportsResultSetLimit() {
        return true;
    }

    @Override
    public boolean supportsResultSetScroll() {
        return true;
    }

    @Override
    public boolean supportsMultipleResults() {
        return true;
    }

}
