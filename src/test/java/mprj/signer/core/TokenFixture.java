package mprj.signer.core;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Test certificates, a SoftHSM2 token holding one of them, and helpers that answer the Swing
 * dialogs the code under test opens.
 */
public class TokenFixture {
    public static final String LIBRARY = "/usr/lib/softhsm/libsofthsm2.so";
    public static final String PIN = "1234";
    public static final String CPF = "12345678909";
    public static final String EMAIL = "fulano@example.org";

    /** A certificate for subject, signed by its own key under issuer's name, with ICP-Brasil PF data. */
    public static X509Certificate certificate(KeyPair keys, String subject, String issuer) throws Exception {
        Date now = new Date();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuer),
                BigInteger.valueOf(now.getTime()), new Date(now.getTime() - 86400000L),
                new Date(now.getTime() + 365 * 86400000L), new X500Name(subject), keys.getPublic());
        String pf = "01021980" + CPF + "12345678901" + "123456789012345" + "SSPRJ ";
        GeneralName pfData = new GeneralName(GeneralName.otherName, new DERSequence(new ASN1Encodable[] {
            new ASN1ObjectIdentifier("2.16.76.1.3.1"), new DERTaggedObject(true, 0, new DEROctetString(pf.getBytes()))}));
        builder.addExtension(Extension.subjectAlternativeName, false,
                new GeneralNames(new GeneralName[] {pfData, new GeneralName(GeneralName.rfc822Name, EMAIL)}));
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
    }

    public static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /**
     * A fresh SoftHSM2 token holding a key and its certificate under id 01, in the folder that
     * SOFTHSM2_CONF (set by the build) names. Returns the certificate.
     */
    public static X509Certificate createToken() throws Exception {
        File conf = new File(System.getenv("SOFTHSM2_CONF"));
        File dir = conf.getParentFile();
        File tokens = new File(dir, "tokens");
        run("rm", "-rf", tokens.getPath());
        tokens.mkdirs();
        Files.writeString(conf.toPath(), "directories.tokendir = " + tokens.getAbsolutePath() + "\nobjectstore.backend = file\n");
        run("softhsm2-util", "--init-token", "--free", "--label", "softhsm", "--pin", PIN, "--so-pin", "4321");
        KeyPair keys = keyPair();
        X509Certificate cert = certificate(keys, "CN=Fulano de Tal:" + CPF + ",OU=Certificado A3,O=ICP-Brasil", "CN=AC Teste,O=ICP-Brasil");
        File key = new File(dir, "key.pem");
        Files.writeString(key.toPath(), "-----BEGIN PRIVATE KEY-----\n"
                + Base64.getMimeEncoder().encodeToString(keys.getPrivate().getEncoded()) + "\n-----END PRIVATE KEY-----\n");
        File der = new File(dir, "cert.der");
        Files.write(der.toPath(), cert.getEncoded());
        run("softhsm2-util", "--import", key.getPath(), "--token", "softhsm", "--label", "fulano", "--id", "01", "--pin", PIN);
        run("pkcs11-tool", "--module", LIBRARY, "--token-label", "softhsm", "--login", "--pin", PIN,
                "--write-object", der.getPath(), "--type", "cert", "--id", "01", "--label", "fulano");
        return cert;
    }

    private static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("failed: " + String.join(" ", command));
        }
    }

    /**
     * Waits for a shown dialog with this title, and for the events of its showing, since an option
     * pane clears its value when it is shown.
     */
    public static JDialog awaitDialog(String title) throws Exception {
        for (int i = 0; i < 300; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
                    Thread.sleep(300);
                    SwingUtilities.invokeAndWait(() -> { });
                    return (JDialog) window;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog " + title);
    }

    /** Waits until the dialog is no longer shown. */
    public static void awaitClosed(Window window) throws InterruptedException {
        for (int i = 0; i < 300 && window.isShowing(); i++) {
            Thread.sleep(100);
        }
    }

    /** All components of type under container, in depth-first order. */
    public static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(find((Container) component, type));
            }
        }
        return found;
    }

    /** The texts of all labels in the dialog, one a line. */
    public static String labels(JDialog dialog) {
        StringBuilder text = new StringBuilder();
        for (JLabel label : find(dialog, JLabel.class)) {
            text.append(label.getText()).append('\n');
        }
        return text.toString();
    }

    /** Answers the dialog's option pane with value, as a click on that button would. */
    public static void answer(JDialog dialog, Object value) throws Exception {
        JOptionPane pane = find(dialog, JOptionPane.class).get(0);
        SwingUtilities.invokeAndWait(() -> pane.setValue(value));
        awaitClosed(dialog);
    }
}
