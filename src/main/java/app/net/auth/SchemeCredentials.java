/*
 * Pairs an authentication scheme with the credentials to use for it. The constructor refuses null
 * for either, so the getters and toString can rely on non-null fields.
 */
package app.net.auth;

import cz.msebera.android.httpclient.auth.AuthScheme;
import cz.msebera.android.httpclient.auth.Credentials;

import app.net.util.ArgChecks;

public final class SchemeCredentials {

    public final AuthScheme scheme;
    public final Credentials credentials;

    public SchemeCredentials(final AuthScheme scheme, final Credentials credentials) {
        ArgChecks.notNull(scheme, "Auth scheme");
        ArgChecks.notNull(credentials, "User credentials");
        this.scheme = scheme;
        this.credentials = credentials;
    }

    public AuthScheme getScheme() {
        return this.scheme;
    }

    public Credentials getCredentials() {
        return this.credentials;
    }

    @Override
    public String toString() {
        // Only the scheme's string form is used, so the credentials are not included in the text.
        return this.scheme.toString();
    }

}
