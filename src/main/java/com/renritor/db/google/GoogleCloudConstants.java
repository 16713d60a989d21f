/*
 * Shared property-name constants; the BigTable auth model stores a service account's credentials
 * file path under PROP_CONFIG_FILE.
 */
package com.renritor.db.google;

public class GoogleCloudConstants {

	public final static String PROP_AUTH_TYPE = "authType";
	public final static String PROP_USE_DEFAULT_CREDENTIALS = "useDefaultCredentials";
	public final static String PROP_CONFIG_FILE = "credentialsFile";
	public final static String PROP_PROJECT_ID = "projectId";
}
