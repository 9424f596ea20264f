package mprj.signer.core;

import org.demoiselle.signer.core.keystore.loader.KeyStoreLoaderException;

/**
 * Subclasses KeyStoreLoaderException, so callers catching keystore-loading failures also receive
 * it.
 */
public class PinCancellationException extends KeyStoreLoaderException {
    private static final long serialVersionUID = 1L;

    public PinCancellationException(String message, Throwable e) {
        super(message, e);
    }

    public PinCancellationException(String message) {
        super(message);
    }
}
