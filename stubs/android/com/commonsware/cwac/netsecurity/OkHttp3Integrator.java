// Stand-in for CommonsWare's com.commonsware.cwac.netsecurity.OkHttp3Integrator (cwac-netsecurity, not served here).
// Puts the builder's trust manager into an OkHttp 3 client builder.
package com.commonsware.cwac.netsecurity;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class OkHttp3Integrator {
    private OkHttp3Integrator() {
    }

    public static OkHttpClient.Builder applyTo(TrustManagerBuilder builder, OkHttpClient.Builder okBuilder) throws GeneralSecurityException {
        X509TrustManager trustManager = builder.build();
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        okBuilder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        return okBuilder;
    }
}
