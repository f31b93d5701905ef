package org.oblavio.lib.utils;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * The trust manager of HttpHelper.TrustAllSocketFactory: it accepts every certificate.
 */
class TrustAllManager implements X509TrustManager {

	TrustAllManager(HttpHelper.TrustAllSocketFactory factory) {
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
