package com.renritor.net.auth.gcp;

import com.renritor.db.google.GoogleCloudConstants;

import java.util.Properties;

import org.jkiss.code.NotNull;
import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.access.DBAAuthModel;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;
import org.jkiss.utils.CommonUtils;

/**
 * Google Cloud auth model: reads the credentials from the connection's auth properties.
 */
public class AuthModelGCP implements DBAAuthModel<AuthModelGCPCredentials> {

    /**
     * Auth property holding a service-account key's JSON, plain or base64.
     */
    public static final String PROP_CREDENTIALS = "credentials";
    public static final String PROP_ACCESS_TOKEN = "accessToken";

    /**
     * Absent properties are read as empty; an absent auth type as none.
     */
    @Override
    public AuthModelGCPCredentials loadCredentials(@NotNull DBPDataSourceContainer dataSource, @NotNull DBPConnectionConfiguration configuration) {
        AuthModelGCPCredentials credentials = new AuthModelGCPCredentials();
        String authType = configuration.getAuthProperty(GoogleCloudConstants.PROP_AUTH_TYPE);
        credentials.setAuthType(CommonUtils.isEmpty(authType) ? null : GCPAuthType.valueOf(authType));
        credentials.setServiceAccountConfigPath(CommonUtils.toString(configuration.getAuthProperty(GoogleCloudConstants.PROP_CONFIG_FILE)));
        credentials.setServiceAccountConfig(CommonUtils.toString(configuration.getAuthProperty(PROP_CREDENTIALS)));
        credentials.setAccessToken(CommonUtils.toString(configuration.getAuthProperty(PROP_ACCESS_TOKEN)));
        return credentials;
    }

    @Override
    public Object initAuthentication(@NotNull DBRProgressMonitor monitor, @NotNull DBPDataSource dataSource,
                                     @NotNull AuthModelGCPCredentials credentials, @NotNull DBPConnectionConfiguration configuration,
                                     @NotNull Properties connProperties) throws DBException {
        return credentials;
    }
}
