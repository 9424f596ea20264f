package mprj.signer.core.demoiselle;

import static mprj.signer.core.TokenFixture.*;
import static org.junit.Assert.*;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class CertificadosDialogTest {

    @Test
    public void listsOnlyA3CertificatesAndReturnsTheSelectedOne() throws Exception {
        KeyPair keys = keyPair();
        X509Certificate a3 = certificate(keys, "CN=Fulano A3", "CN=AC Teste,OU=Certificado A3");
        X509Certificate icp = certificate(keys, "CN=Beltrano", "CN=AC Teste,O=ICP-Brasil");
        X509Certificate other = certificate(keys, "CN=Sicrano", "CN=AC Teste,OU=A3");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setKeyEntry("a3", keys.getPrivate(), PIN.toCharArray(), new Certificate[] {a3});
        keyStore.setKeyEntry("icp", keys.getPrivate(), PIN.toCharArray(), new Certificate[] {icp});
        keyStore.setKeyEntry("other", keys.getPrivate(), PIN.toCharArray(), new Certificate[] {other});
        keyStore.setCertificateEntry("trusted", a3);

        CompletableFuture<X509Certificate> chosen = CompletableFuture.supplyAsync(
                () -> CertificadosDialog.mostrarDialogESelecionarCertificado(null, keyStore));
        JDialog dialog = awaitDialog("Certificados A3 - MSCAPI");
        JTable table = find(dialog, JTable.class).get(0);
        assertEquals(2, table.getRowCount());
        JButton select = find(dialog, JButton.class).stream()
                .filter(b -> "Selecionar o certificado".equals(b.getText())).findFirst().get();

        SwingUtilities.invokeLater(select::doClick);
        JDialog warning = awaitDialog("Aviso");
        assertTrue(labels(warning).contains("Selecione um certificado da tabela."));
        answer(warning, JOptionPane.OK_OPTION);
        assertFalse(chosen.isDone());

        int row = table.getValueAt(0, 1).toString().contains("Beltrano") ? 0 : 1;
        SwingUtilities.invokeAndWait(() -> {
            table.setRowSelectionInterval(row, row);
            select.doClick();
        });
        assertEquals(icp, chosen.get(30, TimeUnit.SECONDS));
    }
}
