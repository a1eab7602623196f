package com.drarivo.hottubevideo.sv;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;

/**
 * Shared HTTP transport and JSON factory, so clients reuse one instance instead of building their
 * own.
 */
public class Auth {
    public static final String[] SCOPES = {"profile", "https://www.googleapis.com/auth/youtube"};
    // This is the directory that we store the credentials.
    private static final String CREDENTIALS_DIRECTORY = ".oauth-credentials";
    /**
     * Define a global instance of the HTTP transport.
     */
    public static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();

    /**
     * Define a global instance of the JSON factory.
     */
    public static final JsonFactory JSON_FACTORY = new JacksonFactory();
}
