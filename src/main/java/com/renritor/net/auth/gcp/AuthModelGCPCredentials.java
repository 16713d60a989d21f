package com.renritor.net.auth.gcp;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.jkiss.dbeaver.DBException;
import org.jkiss.dbeaver.model.access.DBAAuthCredentials;
import org.jkiss.dbeaver.model.runtime.DBRProgressMonitor;

/**
 * Google Cloud credentials of a connection: the auth type and what it needs.
 */
public class AuthModelGCPCredentials implements DBAAuthCredentials {

    private GCPAuthType authType;
    private String serviceAccountConfigPath;
    private String serviceAccountConfig;
    private String accessToken;
    private String token;

    public GCPAuthType getAuthType() {
        return authType;
    }

    public void setAuthType(GCPAuthType authType) {
        this.authType = authType;
    }

    public String getServiceAccountConfigPath() {
        return serviceAccountConfigPath;
    }

    public void setServiceAccountConfigPath(String serviceAccountConfigPath) {
        this.serviceAccountConfigPath = serviceAccountConfigPath;
    }

    public String getServiceAccountConfig() {
        return serviceAccountConfig;
    }

    public void setServiceAccountConfig(String serviceAccountConfig) {
        this.serviceAccountConfig = serviceAccountConfig;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * The token that resolveCredentials took from the Google Cloud CLI.
     */
    public String getToken() {
        return token;
    }

    /**
     * SSO over the CLI and session credentials take the token that the signed-in Google Cloud CLI
     * prints. Other auth types need nothing resolved.
     */
    public void resolveCredentials(DBRProgressMonitor monitor) throws DBException {
        if (authType != GCPAuthType.SSO_OVER_CLI && authType != GCPAuthType.SESSION_CREDENTIALS) {
            return;
        }
        monitor.subTask("Read Google Cloud CLI access token");
        try {
            Process process = new ProcessBuilder("gcloud", "auth", "print-access-token").start();
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            String error = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (process.waitFor() != 0 || output.isEmpty()) {
                throw new DBException("Google Cloud CLI gave no access token: " + error);
            }
            token = output;
        } catch (IOException e) {
            throw new DBException("Error running Google Cloud CLI", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new DBException("Interrupted while running Google Cloud CLI", e);
        }
    }
}
