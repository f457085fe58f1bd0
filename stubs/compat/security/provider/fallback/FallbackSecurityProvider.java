// Stand-in for the fallback JCE provider that the HLS engine installs on old x86 devices (not held):
// it hands every service on to Bouncy Castle's provider, which does the ciphers.
package compat.security.provider.fallback;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.Provider;
import java.util.Set;

public final class FallbackSecurityProvider extends Provider {
    private final Provider provider = new BouncyCastleProvider();

    public FallbackSecurityProvider() {
        super("FallbackSecurityProvider", "1.0", "Bouncy Castle's ciphers");
    }

    @Override
    public Service getService(String type, String algorithm) {
        return provider.getService(type, algorithm);
    }

    @Override
    public Set<Service> getServices() {
        return provider.getServices();
    }
}
