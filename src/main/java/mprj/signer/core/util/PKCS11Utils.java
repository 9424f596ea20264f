package mprj.signer.core.util;

import java.security.Provider;
import java.security.Security;
import java.util.logging.Level;
import java.util.logging.Logger;

import sun.security.pkcs11.SunPKCS11;

public class PKCS11Utils {

	private static final Logger L = Logger.getLogger(PKCS11Utils.class.getName());

	/**
	 * Logs out every configured SunPKCS11 provider and also unregisters it, so later lookups by
	 * name no longer find it. The unconfigured "SunPKCS11" template stays registered, since token
	 * providers are built from it. Any failure ends the loop, leaving later providers untouched,
	 * and is only logged.
	 */
	public static void Logout() {
		try {
			Provider[] providers = Security.getProviders();
			for (Provider provider : providers) {
				if (provider instanceof SunPKCS11 && provider.isConfigured()) {
					((SunPKCS11) provider).logout();
					L.log(Level.INFO, "Executou logoff do token, provider {0}", provider.getName());
					Security.removeProvider(provider.getName());
				}
			}
		} catch (Throwable e) {
			L.log(Level.SEVERE, "Não executou logoff do token: {0}", e.getMessage());
		}
	}

	/**
	 * Matches the name case-insensitively. Unlike Logout(), this keeps the provider registered.
	 */
	public static void Logout(String pkcs11ProviderName) {
		try {
			Provider[] providers = Security.getProviders();
			for (Provider provider : providers) {
				if ((provider instanceof SunPKCS11) && provider.getName().equalsIgnoreCase(pkcs11ProviderName)) {
					((SunPKCS11) provider).logout();
					L.log(Level.INFO, "Executou logoff do token, provider {0}", provider.getName());
				}
			}
		} catch (Throwable e) {
			L.log(Level.SEVERE, "Não executou logoff do token: {0}", e.getMessage());
		}
	}
}
