/*
 * Adapts the GCP authentication model for BigTable: when the credentials use a service account,
 * their config file path is put into the connection properties before control passes to the
 * inherited initAuthentication.
 */
package com.renritor.db.google.auth;

import com.renritor.db.google.GoogleCloudConstants;
import com.renritor.net.auth.gcp.AuthModelGCP;
import com.renritor.net.auth.gcp.AuthModelGCPCredentials;
import com.renritor.net.auth.gcp.GCPAuthType;

import java.util.Properties;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

public class AuthModelGCPBigTable extends AuthModelGCP {
    public static final String ID = "gcp_cloud_iam_bigtable";

    @Override
    public Object initAuthentication(@NotNull DBRProgressMonitor monitor, @NotNull DBPDataSource dataSource,
                                     @NotNull AuthModelGCPCredentials credentials, @NotNull DBPConnectionConfiguration configuration,
                                     @NotNull Properties connProperties) throws DBException {
        // Despite @NotNull, null credentials are tolerated here; other auth types add no property.
        if (credentials != null && credentials.getAuthType() == GCPAuthType.SERVICE_ACCOUNT) {
            connProperties.put(GoogleCloudConstants.PROP_CONFIG_FILE, credentials.getServiceAccountConfigPath());
        }
        // Runs after the put, so the parent already sees the credentials file key; its result is
        // returned unchanged.
        return super.initAuthentication(monitor, dataSource, credentials, configuration, connProperties);
    }
}
