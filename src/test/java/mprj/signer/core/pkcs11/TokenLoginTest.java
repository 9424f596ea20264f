package mprj.signer.core.pkcs11;

import static mprj.signer.core.TokenFixture.*;
import static org.junit.Assert.*;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.security.auth.callback.PasswordCallback;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.util.ServerRunner;

import mprj.signer.core.TokenFixture;
import mprj.signer.core.demoiselle.LocalDriverKeyStoreLoader;
import mprj.signer.core.http.server.TokenDriverHttpServer;
import mprj.signer.core.ui.FrameConfig;
import mprj.signer.core.util.MessagesBundle;
import mprj.signer.core.util.PKCS11Utils;

import org.demoiselle.signer.core.keystore.loader.configuration.Configuration;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import sun.security.pkcs11.SunPKCS11;

/**
 * The token read through the local server as the web page asks for it, on a SoftHSM2 token.
 */
public class TokenLoginTest {
    private static final String PIN_TITLE = "Informe o pin do seu certificado digital";
    private static final String TOKEN_DRIVER = "TokenOuSmartCard_99_softhsm";
    private static X509Certificate cert;
    private final Map<String, String> drivers = Configuration.getInstance().getDrivers();

    @BeforeClass
    public static void startServer() throws Exception {
        cert = TokenFixture.createToken();
        Thread server = new Thread(() -> ServerRunner.run(TokenDriverHttpServer.class));
        server.setDaemon(true);
        server.start();
    }

    @Before
    public void onlyTheToken() {
        drivers.clear();
        drivers.put(TOKEN_DRIVER, LIBRARY);
    }

    /** Asks the server in the background, as the page does. */
    private static CompletableFuture<JsonObject> ask() {
        return CompletableFuture.supplyAsync(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + TokenDriverHttpServer.PORT + "/").openConnection();
                assertEquals(200, connection.getResponseCode());
                assertTrue(connection.getContentType().startsWith("application/json"));
                assertEquals("*", connection.getHeaderField("Access-Control-Allow-Origin"));
                return JsonParser.parseString(new String(connection.getInputStream().readAllBytes())).getAsJsonObject();
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
    }

    /** Answers the PIN dialog, whose label must be label, with pin. */
    private static void enterPin(String label, String pin) throws Exception {
        JDialog dialog = awaitDialog(PIN_TITLE);
        assertTrue(labels(dialog), labels(dialog).contains(label + "\n"));
        JPasswordField field = find(dialog, JPasswordField.class).get(0);
        SwingUtilities.invokeAndWait(() -> field.setText(pin));
        answer(dialog, JOptionPane.OK_OPTION);
    }

    /** Closes the warning dialog, which must show message, and returns the JSON error's code. */
    private static String warningThenError(CompletableFuture<JsonObject> answer, String message) throws Exception {
        JDialog warning = awaitDialog(FrameConfig.LABEL_DIALOG_OPTION_PANE_TITLE.getValue());
        assertTrue(labels(warning), labels(warning).contains("<html>" + message + "</html>"));
        answer(warning, JOptionPane.OK_OPTION);
        JsonObject json = answer.get(60, TimeUnit.SECONDS);
        assertFalse(json.has("data"));
        return json.getAsJsonObject("error").get("code").getAsString();
    }

    private void assertCertificate(JsonObject json) {
        assertFalse(json.toString(), json.has("error"));
        JsonObject certificate = json.getAsJsonObject("data").getAsJsonArray("certs").get(0).getAsJsonObject();
        assertEquals("Fulano de Tal", certificate.get("name").getAsString());
        assertEquals(CPF, certificate.get("cpf").getAsString());
        assertEquals(EMAIL, certificate.get("email").getAsString());
        assertTrue(certificate.get("issuer").getAsString().contains("AC Teste"));
        assertEquals(cert.getSerialNumber(), new BigInteger(certificate.get("serialNumber").getAsString(), 16));
        assertTrue(certificate.getAsJsonObject("validate").has("notBefore"));
        assertTrue(certificate.getAsJsonObject("validate").has("notAfter"));
    }

    @Test
    public void answersWithTheCertificateAfterThePinAndLogsOutForTheNextRead() throws Exception {
        CompletableFuture<JsonObject> answer = ask();
        enterPin("Senha do seu eToken softhsm", PIN);
        assertCertificate(answer.get(60, TimeUnit.SECONDS));

        PKCS11Utils.Logout();
        for (Provider provider : Security.getProviders()) {
            assertFalse(provider.getName(), provider instanceof SunPKCS11 && provider.isConfigured());
        }
        assertNotNull(Security.getProvider("SunPKCS11"));
        answer = ask();
        enterPin("Senha do seu eToken softhsm", PIN);
        assertCertificate(answer.get(60, TimeUnit.SECONDS));
    }

    @Test
    public void wrongPinShowsTheTokenMessageAndAnswersAnError() throws Exception {
        CompletableFuture<JsonObject> answer = ask();
        enterPin("Senha do seu eToken softhsm", "0000");
        assertEquals("401", warningThenError(answer, PKCS11ErrorMessages.getErrorMessage("CKR_PIN_INCORRECT")));
    }

    @Test
    public void cancelledPinMissingTokenAndMissingDriverEachWarnAndAnswerAnError() throws Exception {
        String noCompatibleDriver = new MessagesBundle().getString("error.no.driver.compatible");
        CompletableFuture<JsonObject> answer = ask();
        answer(awaitDialog(PIN_TITLE), JOptionPane.CANCEL_OPTION);
        assertEquals("400", warningThenError(answer, noCompatibleDriver));

        drivers.clear();
        drivers.put("TokenOuSmartCard_53_opensc64", "/usr/lib/x86_64-linux-gnu/opensc-pkcs11.so");
        assertEquals("400", warningThenError(ask(), noCompatibleDriver));

        drivers.clear();
        assertEquals("400", warningThenError(ask(), FrameConfig.MESSAGE_ERROR_DRIVER_NOT_AVAILABLE.getValue()));
    }

    @Test
    public void twoDriverGroupsLetTheUserChooseOrCancel() throws Exception {
        drivers.put("TokenOuSmartCard_98_birdid", LIBRARY);
        CompletableFuture<JsonObject> answer = ask();
        answer(awaitDialog("Escolha o seu Certificado Digital"), JOptionPane.CLOSED_OPTION);
        assertEquals("400", warningThenError(answer, "Autentica\u00e7\u00e3o cancelada pelo usu\u00e1rio!"));

        answer = ask();
        answer(awaitDialog("Escolha o seu Certificado Digital"), "BirdID (Nuvem Soluti)");
        enterPin("OTP fornecido pelo App (Android ou iOS) do seu Bird ID", PIN);
        assertCertificate(answer.get(60, TimeUnit.SECONDS));
    }

    @Test
    public void loadsTheKeyStoreFromADriverPath() throws Exception {
        LocalDriverKeyStoreLoader loader = new LocalDriverKeyStoreLoader();
        loader.setCallbackHandler(callbacks -> ((PasswordCallback) callbacks[0]).setPassword(PIN.toCharArray()));
        KeyStore keyStore = loader.getKeyStoreFromDriver(LIBRARY);
        String alias = Collections.list(keyStore.aliases()).get(0);
        assertEquals(cert, keyStore.getCertificate(alias));
        assertNotNull(keyStore.getKey(alias, null));
    }
}
