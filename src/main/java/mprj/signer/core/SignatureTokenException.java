package mprj.signer.core;

/**
 * Unchecked, so it passes through methods without a throws clause; its constructors mirror those
 * of RuntimeException.
 */
public class SignatureTokenException extends RuntimeException {
    private static final long serialVersionUID = 0L;

    public SignatureTokenException() {
    }

    public SignatureTokenException(String message) {
        super(message);
    }

    public SignatureTokenException(String message, Throwable cause) {
        super(message, cause);
    }

    public SignatureTokenException(Throwable cause) {
        super(cause);
    }

    public SignatureTokenException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
