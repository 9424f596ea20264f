package mprj.signer.core.demoiselle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import mprj.signer.core.ui.UIManagerConfig;

/**
 * Modal picker that lists keystore entries holding a private key and passing the A3 check. The
 * chosen certificate is read back after the dialog closes.
 */
public class CertificadosDialog extends JDialog {
    private JTable table;
    private DefaultTableModel tableModel;
    /**
     * Kept in the same order as the table rows, because selecionarCertificado uses the selected
     * row directly as an index here. Rows must not be sorted or filtered unless that index is
     * mapped.
     */
    private final List<X509Certificate> certificados = new ArrayList<>();
    private X509Certificate certificadoSelecionado = null;

    public CertificadosDialog(Frame parent, KeyStore ks) {
        super(parent, "Certificados A3 - MSCAPI", true);
        setSize(800, 400);
        setLocationRelativeTo(parent);

        // Configuração da tabela
        tableModel = new DefaultTableModel(new Object[]{"Dispositivo", "Nome", "Emitido por", "Validade"}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false; // Torna todas as células não editáveis
            }
        };

        table = new JTable(tableModel) {
            @Override
            public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                Component comp = super.prepareRenderer(renderer, row, column);

                // Aplica vermelho para certificados vencidos
                Date validade = (Date) getValueAt(row, 3);
                // Column 3 always holds the Date from getNotAfter, so the cast holds. Expired
                // certificates are drawn red, all others white.
                comp.setForeground(validade.before(new Date()) ? Color.RED : Color.WHITE);

                return comp;
            }
        };

        table.getTableHeader().setForeground(Color.WHITE);
        JScrollPane scrollPane = new JScrollPane(table);
        add(scrollPane, BorderLayout.CENTER);

        // Botão de seleção
        JButton selecionarButton = new JButton("Selecionar o certificado");
        selecionarButton.setForeground(Color.white);
        selecionarButton.addActionListener(this::selecionarCertificado);
        add(selecionarButton, BorderLayout.SOUTH);

        // Carregar certificados
        carregarCertificados(ks);
    }

    private void carregarCertificados(KeyStore ks) {
        try {
            if (ks == null) {
                // With no keystore given, the Windows user certificate store is opened. It is
                // loaded with a null stream and password.
                ks = KeyStore.getInstance("Windows-MY");
                ks.load(null, null);
            }

            // Listar todos os aliases do KeyStore
            Enumeration<String> aliases = ks.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                if (ks.isKeyEntry(alias)) { // Verifica se o alias possui uma chave privada
                    // A certificate that is not X509 fails this cast and jumps to the catch, so
                    // the remaining aliases are not listed.
                    X509Certificate cert = (X509Certificate) ks.getCertificate(alias);

                    // Verifica se é um certificado A3
                    if (CertificateA3Verifier.isA3Certificate(cert)) {
                        certificados.add(cert);

                        // Adicionar o certificado à tabela
                        String dispositivo = "MSCAPI";
                        String nome = cert.getSubjectX500Principal().getName();
                        String emitidoPor = cert.getIssuerX500Principal().getName();
                        Date validade = cert.getNotAfter();

                        tableModel.addRow(new Object[]{dispositivo, nome, emitidoPor, validade});
                    }
                }
            }
        } catch (Exception e) {
            // The table keeps any rows added before the failure.
            JOptionPane.showMessageDialog(this, "Erro ao carregar certificados: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
    }

    private void selecionarCertificado(ActionEvent event) {
        int selectedRow = table.getSelectedRow();
        // getSelectedRow returns -1 when nothing is selected.
        if (selectedRow >= 0) {
            certificadoSelecionado = certificados.get(selectedRow);
            dispose(); // Fecha a janela
        } else {
            JOptionPane.showMessageDialog(this, "Selecione um certificado da tabela.", "Aviso", JOptionPane.WARNING_MESSAGE);
        }
    }

    public static X509Certificate mostrarDialogESelecionarCertificado(Frame parent, KeyStore ks) {
        CertificadosDialog dialog = new CertificadosDialog(parent, ks);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // On a modal dialog setVisible blocks until dispose, so the result is read only after the
        // user has picked or closed. Closing without picking leaves it null.
        dialog.setVisible(true);
        return dialog.getCertificadoSelecionado();
    }

    public X509Certificate getCertificadoSelecionado() {
        return certificadoSelecionado;
    }

    public static void main(String[] args) {
        UIManagerConfig.init();

        // Chamar o método para selecionar um certificado
         X509Certificate cert = mostrarDialogESelecionarCertificado(null, null);

        // Verificar se um certificado foi selecionado
        if (cert != null) {
            System.out.println("Certificado selecionado:");
            System.out.println("Subject: " + cert.getSubjectDN());
        } else {
            System.out.println("Nenhum certificado foi selecionado.");
        }
    }
}
