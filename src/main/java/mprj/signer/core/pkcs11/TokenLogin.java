package mprj.signer.core.pkcs11;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import mprj.signer.core.demoiselle.CertificadosDialog;
import mprj.signer.core.factory.KeyStoreLoaderFactory;
import mprj.signer.core.model.Message;
import mprj.signer.core.ui.FrameConfig;
import mprj.signer.core.ui.LoadingSpinnerExample;
import mprj.signer.core.ui.ParentDesktop;
import mprj.signer.core.ui.PinCallbackHandler;
import mprj.signer.core.util.PKCS11Utils;
import mprj.webdesktop.resources.Resources;

import org.demoiselle.signer.chain.icp.brasil.provider.impl.ICPBrasilUserHomeProviderCA;
import org.demoiselle.signer.core.exception.CertificateValidatorException;
import org.demoiselle.signer.core.extension.BasicCertificate;
import org.demoiselle.signer.core.extension.ICPBRCertificatePF;
import org.demoiselle.signer.core.keystore.loader.DriverNotAvailableException;
import org.demoiselle.signer.core.keystore.loader.InvalidPinException;
import org.demoiselle.signer.core.keystore.loader.KeyStoreLoader;
import org.demoiselle.signer.core.keystore.loader.KeyStoreLoaderException;
import org.demoiselle.signer.core.keystore.loader.PKCS11NotFoundException;
import org.demoiselle.signer.core.keystore.loader.configuration.Configuration;
import org.demoiselle.signer.policy.engine.factory.PolicyFactory;
import org.demoiselle.signer.policy.impl.cades.SignerAlgorithmEnum;
import org.demoiselle.signer.policy.impl.cades.factory.PKCS7Factory;
import org.demoiselle.signer.policy.impl.cades.pkcs7.PKCS7Signer;

public class TokenLogin {

    KeyStore keystore = null;
    String homeUser = ICPBrasilUserHomeProviderCA.PATH_HOME_USER;

    public TokenLogin() {
    }

    /**
     * metodo que tenta carregar o keystore repetidamente ate conseguir.
     */
    public void reloadKeystore() {
        while (true) {
            if (keystore == null) {
                try {
                    keystore = getKeyStore();
                } catch (RuntimeException ex) {
                    // getKeyStore has already warned the user; the next pass tries again.
                }
            } else {
                break;
            }
        }
    }

    /**
     * metodo que retorna uma mensagem json com informacoes do usuario de um
     * token
     *
     * @return - retorna uma cadeia de informacoes referente ao usuario
     * repassada pelo certificado
     */
    public Message toJson() {

        System.out.println("Inicio...");

        // This runs on every call, before either branch.
        PKCS11Utils.Logout();

        // The OS name is lowercased and matched on "indows" past the first character, so "windows
        // 10" gives index 1 and takes the MSCAPI branch. Every other name, including an empty one,
        // goes to the PKCS#11 branch.
        if (Configuration.getInstance().getSO().toLowerCase().indexOf("indows") > 0) {
            return toJsonOnWindows();
        } else {
            return toJsonOnLinux();
        }

    }

    /**
     * metodo que retorna uma mensagem json com informacoes do usuario de um
     * token
     *
     * @return - retorna uma cadeia de informacoes referente ao usuario
     * repassada pelo certificado
     */
    public Message toJsonOnLinux() {
        
        System.out.println("Inicio toJsonOnLinux...");
            
        Configuration.getInstance().setMSCAPI_ON(false);

        Message msg = new Message();
        Message.Data data = null;
        Message.Error msgError = null;

        // The field is cleared first so a failed load leaves it null rather than reusing the
        // keystore of an earlier call. getKeyStore() writes the field itself, and its return value
        // is ignored here. A failure it has warned of arrives at the catches below.
        keystore = null;
        
        try {

            System.out.println("Buscando por um keyStore...");
            
            // Pega o Keystore
            getKeyStore();

            System.out.println("KeyStore encontrado:" + keystore);
            // When getKeyStore() failed unexpectedly it has already shown a dialog and left the
            // field null. This dereference then throws NullPointerException, which the outer catch
            // reports as error 400.
            System.out.println("Provider encontrado:" + keystore.getProvider().getName());


            // Enumera os certificados
            Enumeration<String> aliasesEnum = keystore.aliases();
            String alias = "";

            data = new Message.Data();

            // Each alias is handled on its own. An exception while reading one entry skips only
            // that entry, and only certificates with PF data are added to the result.
            while (aliasesEnum.hasMoreElements()) {

                alias = aliasesEnum.nextElement();


                try {
                    // Pega o certificado, a chave privada e a cadeia de certificação
                    X509Certificate certificate = (X509Certificate) keystore.getCertificate(alias);
                    BasicCertificate ce = new BasicCertificate(certificate);

                    // The key is read with a null password. On non-Windows systems the PIN was
                    // already supplied through the PinCallbackHandler set in getKeyStore().
                    PrivateKey privateKey = (PrivateKey) keystore.getKey(alias, null);
                    Certificate[] certificateChain = keystore.getCertificateChain(alias);

                    if (ce.hasCertificatePF()) {

                        ICPBRCertificatePF icpBRCertificatePF = ce.getICPBRCertificatePF();

                        Message.Certificate cert = new Message.Certificate(
                                ce.getCertificateIssuerDN().toString(),
                                ce.getSerialNumber(),
                                ce.getNome(),
                                icpBRCertificatePF.getCPF(),
                                ce.getEmail(),
                                new Message.Validate(
                                        ce.getBeforeDate(),
                                        ce.getAfterDate()
                                )
                        );

                        data.addCerts(cert);

                    }

                } catch (KeyStoreException | IOException | NoSuchAlgorithmException | UnrecoverableKeyException ex) {

                }

            }

        } catch (DriverNotAvailableException | NullPointerException | PKCS11NotFoundException e) {

            // If the failure happens before data is created, the message carries this error and
            // null data.
            msgError = new Message.Error("400", FrameConfig.MESSAGE_ERROR_PKCS11_NOT_FOUND.getValue());
            

        } catch (CertificateValidatorException e) {

            msgError = new Message.Error("401", FrameConfig.MESSAGE_ERROR_LOAD_TOKEN.getValue());

 
        } catch (InvalidPinException e) {

            msgError = new Message.Error("401", FrameConfig.MESSAGE_ERROR_INVALID_PIN.getValue());

        } catch (KeyStoreLoaderException e) {

            // The loader's own reason, as getKeyStore's warning showed it.
            msgError = new Message.Error("400", e.getMessage());

        } catch (KeyStoreException ex) {

            msgError = new Message.Error("404", FrameConfig.MESSAGE_ERROR_UNEXPECTED.getValue());

        }

        msg.setData(data);
        msg.setError(msgError);

        // Limpa o Keystore
        keystore = null;

        return msg;

    }

    /**
     * metodo que retorna uma mensagem json com informacoes do usuario de um
     * token
     *
     * @return - retorna uma cadeia de informacoes referente ao usuario
     * repassada pelo certificado
     */
    public Message toJsonOnWindows() {
               
        System.out.println("Inicio toJsonOnWindows...");
        
        Configuration.getInstance().setMSCAPI_ON(true);

        Message msg = new Message();
        Message.Data data = null;
        Message.Error msgError = null;
                
        keystore = null;

        try {
            
            System.out.println("Buscando por um keyStore...");
            
             // Pega o Keystore
            getKeyStore();

            System.out.println("KeyStore encontrado:" + keystore);
            System.out.println("Provider encontrado:" + keystore.getProvider().getName());
            
            
            // Enumera os certificados
            Enumeration<String> aliasesEnum = keystore.aliases();
            String alias = "";

            data = new Message.Data();

            // The user picks one certificate before the loop. The loop then only handles the alias
            // whose certificate equals that choice, so a null selection adds nothing to data.
            X509Certificate certSelecionado  = CertificadosDialog.mostrarDialogESelecionarCertificado(null, keystore);
            
            while (aliasesEnum.hasMoreElements()) {

                alias = aliasesEnum.nextElement();


                try {
                    
                    Certificate certContido = keystore.getCertificate(alias);                    
                    
                    if(certContido.equals(certSelecionado)){
                        
                           // Pega o certificado, a chave privada e a cadeia de certificação
                        X509Certificate certificate = (X509Certificate) keystore.getCertificate(alias);
                        BasicCertificate ce = new BasicCertificate(certificate);

                        PrivateKey privateKey = (PrivateKey) keystore.getKey(alias, null);
                        Certificate[] certificateChain = keystore.getCertificateChain(alias);

                        if (ce.hasCertificatePF()) {
                            
                            ICPBRCertificatePF icpBRCertificatePF = ce.getICPBRCertificatePF();

                            Message.Certificate cert = new Message.Certificate(
                                    ce.getCertificateIssuerDN().toString(),
                                    ce.getSerialNumber(),
                                    ce.getNome(),
                                    icpBRCertificatePF.getCPF(),
                                    ce.getEmail(),
                                    new Message.Validate(
                                            ce.getBeforeDate(),
                                            ce.getAfterDate()
                                    )
                            );

                            data.addCerts(cert);

                            // The private key is used for a signature here, so a token or key
                            // failure shows up during this login call. Because signerFake
                            // rethrows, any such exception leaves this method, unless it is a
                            // NullPointerException, which the outer catch reports as 400.
                            signerFake(privateKey, certificateChain, icpBRCertificatePF.getCPF());
                            
                        }
                        
                    }

                } catch (KeyStoreException | IOException | NoSuchAlgorithmException | UnrecoverableKeyException ex) {


                }

            }

        } catch (DriverNotAvailableException | NullPointerException | PKCS11NotFoundException e) {

            msgError = new Message.Error("400", FrameConfig.MESSAGE_ERROR_PKCS11_NOT_FOUND.getValue());
            

        } catch (CertificateValidatorException e) {

            msgError = new Message.Error("401", FrameConfig.MESSAGE_ERROR_LOAD_TOKEN.getValue());

 
        } catch (InvalidPinException e) {

            msgError = new Message.Error("401", FrameConfig.MESSAGE_ERROR_INVALID_PIN.getValue());

        } catch (KeyStoreLoaderException e) {

            // The loader's own reason, as getKeyStore's warning showed it.
            msgError = new Message.Error("400", e.getMessage());

        } catch (KeyStoreException ex) {

            msgError = new Message.Error("404", FrameConfig.MESSAGE_ERROR_UNEXPECTED.getValue());

        }

        msg.setData(data);
        msg.setError(msgError);

        // Limpa o Keystore
        keystore = null;

        return msg;

    }
    
    

    /**
     * metodo para pegar um keystore.
     *
     * @return - retorna uma instancia de keystore caso consiga pegar um
     * KeyStore.
     */
    public KeyStore getKeyStore() {

        KeyStoreLoader loader = null;

        try {
            loader = KeyStoreLoaderFactory.factoryKeyStoreLoader();

            // A PIN callback is installed only off Windows. There the MSCAPI store is loaded
            // without it, and the test uses >= 0, unlike toJson().
            if (!(Configuration.getInstance().getSO().toLowerCase().indexOf("indows") >=0)) {
                loader.setCallbackHandler(new PinCallbackHandler());
            }                        
            
            // Sets the field as well as returning it, because the toJson branches read the field.
            keystore = loader.getKeyStore();
            return keystore;

        } catch (DriverNotAvailableException | NullPointerException ex) {

            showDialog("Aviso!", FrameConfig.MESSAGE_ERROR_DRIVER_NOT_AVAILABLE.getValue(),
                    "/images/token_SEV_32px_vermelho.png");
            throw ex;
            

        } catch (PKCS11NotFoundException ex) {

            showDialog("Aviso!", FrameConfig.MESSAGE_ERROR_PKCS11_NOT_FOUND.getValue(),
                    "/images/token_SEV_32px_vermelho.png");
            throw ex;

            
        } catch (CertificateValidatorException ex) {

            showDialog("Aviso!", FrameConfig.MESSAGE_ERROR_LOAD_TOKEN.getValue(),
                    "/images/token_SEV_32px_vermelho.png");
            throw ex;

        } catch (InvalidPinException ex) {

            showDialog("Ocorreu um erro!", ex.getLocalizedMessage(),
                    "/images/token_SEV_32px_vermelho.png");
            throw ex;

        } catch (KeyStoreLoaderException ke) {
            
            showDialog("Aviso!", ke.getMessage(),
                    "/images/token_SEV_32px_vermelho.png");
            throw ke;
            
        } catch (Exception ex) {
            
            ex.printStackTrace();
            
            showDialog("Aviso!", FrameConfig.MESSAGE_ERROR_UNEXPECTED.getValue(),
                    "/images/token_SEV_32px_vermelho.png");

        }
        // The known failures are thrown again after their dialog, for the toJson branches to
        // answer. An unexpected one has shown its dialog too and ends here, so a null return
        // always means the user has already been warned.
        return null;

    }

    /**
     * metodo para mostrar um dialog avisando uma mensagem de erro remetente a
     * algum process.
     *
     * @param message - string de mensagem que avisa sobre alguma exceção.
     */
    private void showFailDialog(String message) {
        JOptionPane.showMessageDialog(null, message,
                FrameConfig.LABEL_DIALOG_OPTION_PANE_TITLE.getValue(), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * metodo para mostrar um dialog repassando uma mensagem referente a algum
     * processo.
     *
     * @param title - título da mensagem.
     * @param message - corpo da mensagem.
     * @param image - icon da mensagem
     */
    private void showDialog(String title, String message, String image) {

        JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(300, 200));
        panel.setMaximumSize(new Dimension(500, 500));
        panel.setLayout(new GridLayout(3, 1));

        ImageIcon icon = Resources.getIcon(image);
        Font fontTitle = new Font("SansSerif", Font.PLAIN, 20);
        Font fontMessage = new Font("SansSerif", Font.PLAIN, 14);

        System.out.println("message:" + message);                
        
        // The message is wrapped in HTML so the label can wrap long text. Any markup inside the
        // message is rendered as well.
        JLabel jlMessage = new JLabel("<html>" + message + "</html>", icon, JLabel.CENTER);
        jlMessage.setSize(200, 200);
        jlMessage.setBounds(20, 20, 100, 20);
        jlMessage.setFont(fontMessage);

        panel.add(jlMessage);

        // This changes a global UIManager default, so it affects every option pane shown
        // afterwards, not just this one.
        UIManager.put("OptionPane.minimumSize", new Dimension(400, 120));

        JOptionPane pane = new JOptionPane(jlMessage, JOptionPane.DEFAULT_OPTION);

        JDialog dialog = pane.createDialog(null, FrameConfig.LABEL_DIALOG_OPTION_PANE_TITLE.getValue());
        dialog.setVisible(true);
        dialog.dispose();

        // getValue() is null when the dialog is closed without pressing a button, so that case is
        // treated as CANCEL_OPTION.
        int retVal = (pane.getValue() != null) ? (Integer) pane.getValue() : JOptionPane.CANCEL_OPTION;


        switch (retVal) {
            default: //Nothing to do
        }

    }

    private void signerFake(PrivateKey privateKey, Certificate[] certificateChain, String cpf) {

        LoadingSpinnerExample spinnerExample = new LoadingSpinnerExample();

        try {

            ParentDesktop.minimize();

            spinnerExample.setVisible(true);

            // The challenge includes the current time in milliseconds, so each call signs
            // different content. getBytes() uses the platform default charset.
            String desafio  = "Desafio"+System.currentTimeMillis();
            
            byte[] content = desafio.getBytes();

            PKCS7Signer signer = PKCS7Factory.getInstance().factoryDefault();

            signer.setCertificates(certificateChain);
            signer.setPrivateKey(privateKey);
            signer.setSignaturePolicy(PolicyFactory.Policies.AD_RB_CADES_2_2);
            signer.setAlgorithm(SignerAlgorithmEnum.SHA512withRSA);
            
            // The spinner and desktop are restored on both paths. The Throwable is rethrown
            // unchanged after cleanup, so callers still see the original failure.
            signer.doHashSign(content);
            
            spinnerExample.setVisible(false);

            ParentDesktop.restore();

        } catch (Throwable e) {

            spinnerExample.setVisible(false);

            ParentDesktop.restore();
            
            throw e;
            
        }

    }


    /**
     * This loops forever, and each pass runs a full logout and token read.
     */
    public static void main(String[] args) {

        TokenLogin tokenLogin = new TokenLogin();
        while (true) {
            Message json = tokenLogin.toJson();
            System.out.println("Menssagem:" + json);
        }

    }


}
