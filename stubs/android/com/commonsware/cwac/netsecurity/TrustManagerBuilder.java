// Stand-in for CommonsWare's com.commonsware.cwac.netsecurity.TrustManagerBuilder (cwac-netsecurity, not served here).
// withManifestConfig() takes the network security configuration the manifest declares. On API 24+ the platform itself
// applies that configuration to its default trust managers, so the builder hands out the platform's trust manager.
package com.commonsware.cwac.netsecurity;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustManagerBuilder {
    private Context context;

    public TrustManagerBuilder withManifestConfig(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    /** True once a manifest configuration was asked for. */
    public boolean hasManifestConfig() {
        return context != null;
    }

    public X509TrustManager build() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) return (X509TrustManager) manager;
        }
        throw new GeneralSecurityException("No X509TrustManager available");
    }
}
