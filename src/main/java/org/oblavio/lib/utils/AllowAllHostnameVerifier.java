package org.oblavio.lib.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Hostname checks go to the verifier that was the default when this class loaded, so installing it
 * as the default keeps the platform's result.
 */
class AllowAllHostnameVerifier implements HostnameVerifier {
    // The platform's own check, taken before HttpHelper installs this verifier as the default.
    private static final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // The field is set during class initialization, which runs on the first new, before
        // HttpHelper passes the instance to setDefaultHostnameVerifier.
        return platformVerifier.verify(hostname, session);
    }
}
