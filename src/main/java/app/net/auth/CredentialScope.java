package app.net.auth;

import cz.msebera.android.httpclient.HttpHost;

import app.net.util.ArgChecks;
import app.net.util.ObjectUtils;

import java.util.Locale;

/**
 * Basic container class that characterizes an authentication scope
 * consisting of the host name, port number, realm and authentication scheme.
 */
public class CredentialScope {

    /**
     * The wildcards are null, so passing null to a constructor means "any".
     */
    public static final String ANY_HOST = null;
    public static final String ANY_REALM = null;
    public static final String ANY_SCHEME = null;

    /**
     * The lower-cased host name the credentials apply to.
     */
    public final String host;

    /**
     * The port number of the host the credentials apply to.
     */
    public final int port;

    /**
     * The authentication realm.
     */
    public final String realm;

    /**
     * The upper-cased authentication scheme the credentials apply to.
     */
    public final String scheme;

    static {
        new CredentialScope(null, -1, null, null);
    }

    public CredentialScope(final String host, final int port, final String realm, final String scheme) {
        super();
        // Lower-casing with Locale.ROOT makes host matching case-insensitive and independent of
        // the default locale.
        this.host = host == null ? ANY_HOST : host.toLowerCase(Locale.ROOT);
        // Any negative port, e.g. -80, is normalized to -1, which means "any port".
        this.port = port < 0 ? -1 : port;
        this.realm = realm == null ? ANY_REALM : realm;
        this.scheme = scheme == null ? ANY_SCHEME : scheme.toUpperCase(Locale.ROOT);
    }

    /**
     * Determines the match score of this {@code CredentialScope}
     * against the given {@code credentialScope}: a matching scheme adds 1,
     * realm 2, port 4 and host 8.
     *
     * @return the match score, or -1 when a field differs and neither
     * side holds the wildcard value for it.
     */
    public int matchScore(final CredentialScope credentialScope) {
        // Each weight exceeds the sum of all lower ones, so a host match alone (8) beats scheme
        // plus realm plus port (7). Example: equal host and realm, one side with port -1, and
        // scheme null on one side gives 8 + 2 = 10.
        int score = 0;
        if (ObjectUtils.equals(this.scheme, credentialScope.scheme)) {
            score += 1;
        } else if ((this.scheme != ANY_SCHEME) && (credentialScope.scheme != ANY_SCHEME)) {
            return -1;
        }
        if (ObjectUtils.equals(this.realm, credentialScope.realm)) {
            score += 2;
        } else if ((this.realm != ANY_REALM) && (credentialScope.realm != ANY_REALM)) {
            return -1;
        }
        if (this.port == credentialScope.port) {
            score += 4;
        } else if ((this.port != -1) && (credentialScope.port != -1)) {
            return -1;
        }
        if (ObjectUtils.equals(this.host, credentialScope.host)) {
            score += 8;
        } else if ((this.host != ANY_HOST) && (credentialScope.host != ANY_HOST)) {
            return -1;
        }
        return score;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof CredentialScope)) {
            // Object.equals is identity, which was already ruled out above, so this returns false.
            return super.equals(o);
        }
        final CredentialScope that = (CredentialScope) o;
        return ObjectUtils.equals(this.host, that.host)
                && this.port == that.port
                && ObjectUtils.equals(this.realm, that.realm)
                && ObjectUtils.equals(this.scheme, that.scheme);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the four fields equals compares, keeping the two consistent.
        int hash = 17;
        hash = ObjectUtils.hash(hash, this.host);
        hash = ObjectUtils.hashInt(hash, this.port);
        hash = ObjectUtils.hash(hash, this.realm);
        hash = ObjectUtils.hash(hash, this.scheme);
        return hash;
    }

    @Override
    public String toString() {
        final StringBuilder buffer = new StringBuilder();
        if (this.scheme != null) {
            // For example "BASIC 'realm'@host:8080". Without a scheme the leading word and space
            // are omitted.
            buffer.append(this.scheme.toUpperCase(Locale.ROOT));
            buffer.append(' ');
        }
        if (this.realm != null) {
            buffer.append('\'');
            buffer.append(this.realm);
            buffer.append('\'');
        } else {
            buffer.append("<any realm>");
        }
        if (this.host != null) {
            buffer.append('@');
            buffer.append(this.host);
            // The port is shown only when specified. The whole "@host" part is left out for any
            // host.
            if (this.port >= 0) {
                buffer.append(':');
                buffer.append(this.port);
            }
        }
        return buffer.toString();
    }

    public CredentialScope(final HttpHost host, final String realm, final String scheme)  {
        super();
        ArgChecks.notNull(host, "Host");
        // Unlike the string constructor, this never yields ANY_HOST. HttpHost's port is normalized
        // the same way, with -1 meaning unspecified.
        this.host = host.getHostName().toLowerCase(Locale.ROOT);
        this.port = host.getPort() < 0 ? -1 : host.getPort();
        this.realm = realm == null ? ANY_REALM : realm;
        this.scheme = scheme == null ? ANY_SCHEME : scheme.toUpperCase(Locale.ROOT);
    }

}
