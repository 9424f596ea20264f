package mprj.signer.core.ui;

/**
 * Texts shown to the user by the token dialogs and sent to the web page in error messages.
 */
public enum FrameConfig {
    MESSAGE_ERROR_PKCS11_NOT_FOUND("N\u00e3o foi poss\u00edvel acessar o seu certificado digital. Verifique se o token est\u00e1 conectado e se o seu driver est\u00e1 instalado."),
    MESSAGE_ERROR_LOAD_TOKEN("N\u00e3o foi poss\u00edvel carregar o certificado digital do token."),
    MESSAGE_ERROR_INVALID_PIN("Senha (PIN) do certificado digital inv\u00e1lida."),
    MESSAGE_ERROR_UNEXPECTED("Ocorreu um erro inesperado ao acessar o certificado digital."),
    MESSAGE_ERROR_DRIVER_NOT_AVAILABLE("Nenhum driver de token ou smart card foi encontrado neste computador."),
    LABEL_DIALOG_OPTION_PANE_TITLE("Certificado Digital");

    private final String value;

    FrameConfig(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
