package mprj.signer.core.pkcs11;

/**
 * User texts for the PKCS#11 errors that a PIN login ends in, keyed by the error name.
 */
public class PKCS11ErrorMessages {

    public static String getErrorMessage(String errorCodeName) {
        switch (errorCodeName) {
            case "CKR_PIN_INCORRECT":
                return "Senha (PIN) incorreta. Cuidado: muitas tentativas erradas bloqueiam o token.";
            case "CKR_PIN_LOCKED":
                return "O token est\u00e1 bloqueado por excesso de tentativas com a senha (PIN) errada.";
            case "CKR_PIN_LEN_RANGE":
                return "A senha (PIN) informada n\u00e3o tem o tamanho aceito pelo token.";
            case "CKR_PIN_EXPIRED":
                return "A senha (PIN) do token expirou.";
            case "CKR_TOKEN_NOT_PRESENT":
                return "O token n\u00e3o est\u00e1 conectado.";
            case "CKR_DEVICE_REMOVED":
                return "O token foi removido durante o acesso.";
            default:
                return "Erro ao acessar o token: " + errorCodeName;
        }
    }
}
