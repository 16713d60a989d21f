package com.renritor.net.auth.gcp;

/**
 * How a connection signs in to Google Cloud.
 */
public enum GCPAuthType {
    SERVICE_ACCOUNT,
    SSO_OVER_CLI,
    SESSION_CREDENTIALS,
    ACCESS_TOKEN,
    DEFAULT
}
