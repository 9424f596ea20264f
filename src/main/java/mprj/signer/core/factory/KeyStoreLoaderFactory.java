package mprj.signer.core.factory;

import mprj.signer.core.demoiselle.LocalDriverKeyStoreLoader;

import org.demoiselle.signer.core.keystore.loader.KeyStoreLoader;
import org.demoiselle.signer.core.keystore.loader.configuration.Configuration;
import org.demoiselle.signer.core.keystore.loader.implementation.MSKeyStoreLoader;

public class KeyStoreLoaderFactory {

    /**
     * The Windows store through MSCAPI when on Windows with MSCAPI on; everywhere else the
     * project's own PKCS#11 loader. Windows is matched as in TokenLogin.toJson.
     */
    public static KeyStoreLoader factoryKeyStoreLoader() {
        if (Configuration.getInstance().getSO().toLowerCase().indexOf("indows") > 0 && Configuration.isMSCAPI_ON()) {
            return new MSKeyStoreLoader();
        }
        return new LocalDriverKeyStoreLoader();
    }
}
