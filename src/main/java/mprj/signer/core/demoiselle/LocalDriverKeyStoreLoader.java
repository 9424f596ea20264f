/*
 * Loads a PKCS#11 KeyStore from one of the configured token drivers by registering a SunPKCS11
 * provider for it and logging in through a PIN callback. getKeyStore clears prior state, then
 * getKeyStoreFromDrivers lets driversChooser narrow the configured drivers to one group, asking
 * the user only when several groups exist. Each driver library in that group is probed for a slot
 * holding a token, an inline provider configuration is built and handed to getKeyStoreFromDriver,
 * and the first success ends the search. The static fields lastPkcs11Provider, lastDriverName and
 * lastDriverPath are shared by all instances: each load removes the provider the previous one
 * registered, and logout clears all three. Failures are mapped onto the library's
 * InvalidPinException, PKCS11NotFoundException and KeyStoreLoaderException types.
 */
package mprj.signer.core.demoiselle;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.Set;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import mprj.signer.core.PinCancellationException;
import mprj.signer.core.pkcs11.PKCS11ErrorMessages;
import mprj.signer.core.ui.PinCallbackHandler;
import mprj.signer.core.util.ExceptionUtil;
import mprj.signer.core.util.MessagesBundle;
import mprj.signer.core.util.PKCS11Utils;

import org.demoiselle.signer.core.keystore.loader.DriverNotAvailableException;
import org.demoiselle.signer.core.keystore.loader.InvalidPinException;
import org.demoiselle.signer.core.keystore.loader.KeyStoreLoader;
import org.demoiselle.signer.core.keystore.loader.KeyStoreLoaderException;
import org.demoiselle.signer.core.keystore.loader.PKCS11NotFoundException;
import org.demoiselle.signer.core.keystore.loader.configuration.Configuration;
import org.demoiselle.signer.core.keystore.loader.implementation.DriverKeyStoreLoader;

import sun.security.pkcs11.SunPKCS11;
import sun.security.pkcs11.wrapper.CK_C_INITIALIZE_ARGS;
import sun.security.pkcs11.wrapper.CK_TOKEN_INFO;
import sun.security.pkcs11.wrapper.PKCS11;
import sun.security.pkcs11.wrapper.PKCS11Exception;

public class LocalDriverKeyStoreLoader extends DriverKeyStoreLoader implements KeyStoreLoader {
    
    private final static Logger LOG = Logger.getLogger(LocalDriverKeyStoreLoader.class.getName());    
    
    private static final String PKCS11_KEYSTORE_TYPE = "PKCS11";
    /**
     * Configuration template with name and library lines separated by LF and no slot line, unlike
     * the CRLF configs built by createConfig, which also pin the slot.
     */
    private static final String PKCS11_CONTENT_CONFIG_FILE = "name = %s\nlibrary = %s";
    private static final String SUN_PKCS11_PROVIDER_CLASS = "sun.security.pkcs11.SunPKCS11";
    
    /**
     * Provider stored by the last stream-based getKeyStoreFromDriver call and shared by all
     * instances; removeProviderPKCS11 uses its name to unregister it, and logout nulls it.
     */
    private static SunPKCS11 lastPkcs11Provider = null;
    /**
     * Driver name and library path of the latest attempt in getKeyStoreFromDrivers, set before the
     * attempt whether it succeeds or not; getSlot() and createConfig() read the path, and logout
     * sets both to null rather than back to the empty string.
     */
    private static String lastDriverName = "";
    private static String lastDriverPath = "";
    /**
     * Handler passed to the provider login; getKeyStoreFromDrivers replaces it with a
     * PinCallbackHandler before each attempt, so a handler set by a caller only lasts for direct
     * getKeyStoreFromDriver calls.
     */
    private CallbackHandler callback;
    private Formatter formatter;

    private static MessagesBundle coreMessagesBundle = new MessagesBundle();
    
    public KeyStore getKeyStore() {
        // Clears the static state first, so each call picks a driver afresh. logout removes the
        // provider of the last load before forgetting it, so the next load registers its own.
        logout();
        return getKeyStoreFromDrivers();
    }
    
    /**
     * Unregisters the last provider while lastPkcs11Provider still names it, then forgets the
     * driver state; the order matters because removeProviderPKCS11 does nothing once the field is
     * null.
     */
    public void logout() {
        PKCS11Utils.Logout();
        removeProviderPKCS11();
        lastPkcs11Provider = null;
        lastDriverName = null;
        lastDriverPath = null;
    }
    
    /**
     * Derives the driver name from the file name at the end of the path, accepting either
     * separator. Example: C:\lib\eTPKCS11.dll becomes C:/lib/eTPKCS11.dll, the last slash is at
     * index 6, so the name is eTPKCS11.dll; a path with no slash gives begin 0 and the whole
     * string. The original path, backslashes included, is still what goes into the configuration.
     */
    public KeyStore getKeyStoreFromDriver(String driverPath){
        String driverName = driverPath.replaceAll("\\\\", "/");
        int begin = driverName.lastIndexOf("/");
        begin = (begin <= -1 ? 0 : begin + 1);
        int end = driverName.length();
        driverName = driverName.substring(begin, end);
        
        return getKeyStoreFromDriver(driverName, driverPath);
    }

    /**
     * Builds the two-line configuration, e.g. name = eTPKCS11.dll and library = the given path,
     * and loads through the stream overload; with no slot line the slot is left to the provider's
     * default.
     */
    @Override
    public KeyStore getKeyStoreFromDriver(String driverName, String driverPath) {
        formatter = new Formatter();
        String config = formatter.format(PKCS11_CONTENT_CONFIG_FILE, driverName, driverPath).toString();
        return getKeyStoreFromDriver(new ByteArrayInputStream(config.getBytes()));
    }

    /**
     * Registers one SunPKCS11 provider for the given configuration and opens its keystore. The
     * provider from the previous load is removed first, so successive loads do not pile up
     * registered providers.
     */
    public KeyStore getKeyStoreFromDriver(ByteArrayInputStream confStream) {
        try {
            KeyStore keyStore = null;
            removeProviderPKCS11();
            // The unconfigured SunPKCS11 provider must be installed; the leading -- makes
            // configure read the argument as configuration text instead of a file name. If that
            // base provider is missing, getProvider returns null and the resulting
            // NullPointerException is handled by the catch below.
            SunPKCS11 pkcs11Provider = (SunPKCS11) Security.getProvider("SunPKCS11").configure("--" + new String(confStream.readAllBytes()));

            //Efetua um logout no provider
            pkcs11Provider.logout();

            //Armazena o provider atual
            lastPkcs11Provider = pkcs11Provider;
            //Efetua o login e adiciona o provider na lista Security
            if (!pkcs11Provider.getName().toLowerCase().contains("neoid")) {
                // The provider name is SunPKCS11- plus the configured name, so a config whose name
                // contains neoid skips the PIN login here. Because lastPkcs11Provider is already
                // set, a failed login still leaves the next removeProviderPKCS11 pointing at this
                // provider.
                pkcs11Provider.login(null, callback);    
            }            
            // Registered after login so getInstance below can find it by name; without
            // registration KeyStore.getInstance throws NoSuchProviderException.
            Security.addProvider(pkcs11Provider);
            confStream.close();
            //Carrega o keystore para leitura
            keyStore = KeyStore.getInstance(PKCS11_KEYSTORE_TYPE, pkcs11Provider.getName());
            // Null stream and password: the token is read through the provider's session, opened
            // by the login above.
            keyStore.load(null, null);
            return keyStore;
        } catch (IOException | NullPointerException | IllegalArgumentException | SecurityException | KeyStoreException | NoSuchAlgorithmException | LoginException | NoSuchProviderException | CertificateException ex) {
            // Classification order: a PKCS#11 root cause of any kind becomes InvalidPinException
            // with a message looked up from its text, so getKeyStoreFromDrivers stops instead of
            // trying the next driver; a NullPointerException root becomes module-not-found.
            Throwable rootCause = ExceptionUtil.getRootException(ex);
            System.out.println("CAUSA RAIZ:"  + rootCause);
            if(rootCause instanceof PKCS11Exception){
                String errorCodeName = ((PKCS11Exception)rootCause).getLocalizedMessage();
                throw new InvalidPinException(PKCS11ErrorMessages.getErrorMessage(errorCodeName), rootCause);
            }
            else if(rootCause instanceof NullPointerException){
                throw new PKCS11NotFoundException(coreMessagesBundle.getString("error.load.module.pcks11"), ex);
            }
            else if (String.valueOf(ex.getCause()).equals("javax.security.auth.login.FailedLoginException")) {
                throw new InvalidPinException(coreMessagesBundle.getString("error.pin.invalid"), ex);
            } else if (String.valueOf(ex.getCause()).equals("javax.security.auth.login.LoginException")) {
                throw new InvalidPinException(coreMessagesBundle.getString("error.pin.invalid"), ex);
            } else {
                System.out.println("aquii.....");
                throw new PKCS11NotFoundException(coreMessagesBundle.getString("error.load.module.pcks11"), ex);
            }
        }
    }
    
    /**
     * Alternative loader that passes the configuration to the SunPKCS11 String constructor through
     * reflection; it does not record the provider in lastPkcs11Provider, so removeProviderPKCS11
     * will not unregister it.
     */
    private KeyStore getKeyStoreFromConfigFile(String configFile){
        KeyStore keyStore = null;
        try{
            //Carrega o provider SunPKCS11 por reflection
            Constructor<?> constructor = Class.forName(
                    SUN_PKCS11_PROVIDER_CLASS).getConstructor(String.class);
            Provider pkcs11Provider = (Provider)constructor.newInstance(configFile);
            Security.addProvider(pkcs11Provider);

            Method login = Class.forName(SUN_PKCS11_PROVIDER_CLASS).
                    getMethod("login", Subject.class, CallbackHandler.class);                
                                        
            // A login failure arrives wrapped in InvocationTargetException, whose cause is the
            // login exception tested by the string checks in the catch below.
            login.invoke(Security.getProvider(pkcs11Provider.getName()), null, callback);
            
            keyStore = KeyStore.getInstance(PKCS11_KEYSTORE_TYPE, pkcs11Provider.getName());            
            keyStore.load(null, null);                
            
        }
        catch(IOException | ClassNotFoundException | IllegalAccessException | IllegalArgumentException | 
              InstantiationException | NoSuchMethodException | SecurityException | 
              InvocationTargetException | KeyStoreException | NoSuchAlgorithmException | 
              NoSuchProviderException | CertificateException ex){
            
            if (String.valueOf(ex.getCause()).equals("javax.security.auth.login.FailedLoginException")) {
                throw new InvalidPinException(coreMessagesBundle.getString("error.pin.invalid"), ex);
            } else if (String.valueOf(ex.getCause()).equals("javax.security.auth.login.LoginException")) {
                throw new InvalidPinException(coreMessagesBundle.getString("error.pin.invalid"), ex);
            } else {
                throw new PKCS11NotFoundException(coreMessagesBundle.getString("error.load.module.pcks11"), ex);
            }
  
        }
        
        return keyStore;
    }
    
    
    
    /**
     * Tries each driver of the group chosen by driversChooser in map iteration order and returns
     * the first keystore that loads. Drivers whose library reports no slot with a token are
     * skipped without recording an error; load failures are collected in error, while a rejected
     * PIN is rethrown at once.
     */
    private KeyStore getKeyStoreFromDrivers() {
    
        //A exceção a ser lançada contém todos os erros que acontecem durante o processo.
        KeyStoreLoaderException error = new KeyStoreLoaderException(coreMessagesBundle.getString("error.no.driver.compatible"));
                
        //Captura a lista de drivers 
        Map<String,String> drivers = Configuration.getInstance().getDrivers();
        
        // A null or empty driver map fails before any dialog, which also guarantees driversChooser
        // gets at least one non-empty group.
        if (drivers == null || drivers.isEmpty()) {
            throw new DriverNotAvailableException(coreMessagesBundle.getString("error.driver.empity"));
        }
                      
        Map chosenDrivers = driversChooser(drivers);        
        Set<String> keyDrivers = chosenDrivers.keySet();
        
        KeyStore keyStore = null;
        
        //Percorre os drivers validando um a um
        for (String driverName : keyDrivers) {
            try {    
                // chosenDrivers is a subset of drivers, so this lookup finds the path for every
                // chosen name.
                String driverPath = drivers.get(driverName);

                // Recorded before probing, so after the loop these name the last driver tried,
                // which getLastDriverName reports even when that attempt failed.
                lastDriverName = driverName;
                lastDriverPath = driverPath;
                // Probes the library for a slot holding a token and builds a config pinned to the
                // first such slot; an empty result means no token is present for this driver.
                Optional<ByteArrayInputStream> createConfig = createConfig(driverName, driverPath);
            
                if (!createConfig.isPresent()) {
                    continue;
                }
                
                String label = null;
                
                if (driverName.toLowerCase().endsWith("birdid")) {
                    label = "OTP fornecido pelo App (Android ou iOS) do seu Bird ID";
                }
                else if (driverName.toLowerCase().endsWith("neoid")) {
                    label = "OTP fornecido pelo App (Android ou iOS) do seu SERPRO ID";
                }
                else {
                    // Token driver names need at least two underscores, the third part being the
                    // label, e.g. pkcs11_safenet_eToken gives eToken; with fewer parts the
                    // ArrayIndexOutOfBoundsException is not caught below and ends the whole
                    // search.
                    label = "Senha do seu eToken " + driverName.split("_")[2];
                }
                
                // Each attempt gets a handler whose prompt matches the driver, replacing any
                // earlier one.
                setCallbackHandler(new PinCallbackHandler(label));
                keyStore = getKeyStoreFromDriver(createConfig.get());
                
                break;
                
            } 
            catch(PKCS11NotFoundException | IOException | PKCS11Exception e){
                // Probe and load failures, such as an IOException or PKCS11Exception from the slot
                // query, are collected and the loop moves on to the next driver.
                error.addError(e);
            }
            catch(InvalidPinException e){
                // A rejected PIN stops the search instead of prompting again through another
                // driver.
                throw e;
            }
        }

        // If every driver was skipped for lack of a token, no error was collected. One generic
        // error is added so the thrown exception still carries a reason. The library's hasErrors
        // fails while no error has been added, so the set itself is checked.
        if (keyStore == null && error.getErrors() == null) {
            Throwable t = new Throwable(coreMessagesBundle.getString("error.load.module.pcks11"));
            error.addError(t);
        }

        // When a keystore was found, the errors collected from earlier drivers are dropped.
        if (keyStore == null && error.hasErrors()) {
            throw error;
        }

        return keyStore;
    }

    public void setCallbackHandler(CallbackHandler callback) {
        this.callback = callback;
    }
    
    //Tenta remover o último provider PKCS11 do java.security
    private void removeProviderPKCS11() {
        // Does nothing until a load has stored a provider; a removal failure is only logged, so
        // the caller still proceeds.
        if (lastPkcs11Provider != null) {
            String providerName = lastPkcs11Provider.getName();
                System.out.println("Removendo o provider:"      + LocalDriverKeyStoreLoader.lastDriverName
                                                                + "  Info:" 
                                                                + LocalDriverKeyStoreLoader.lastPkcs11Provider.getInfo()
                );
            try {                
                Security.removeProvider(lastPkcs11Provider.getName());
            } catch (Exception ex) {
                LOG.severe(ex.toString());
            }
        }
    }
        
    /**
     * Probes the library of the last attempted driver; after logout that path is null.
     */
    private OptionalLong getSlot() throws IOException, PKCS11Exception	{        
    	return getSlot(lastDriverPath);
    }
    
    /**
     * Calls PKCS11.getInstance without init args; C_GetSlotList(true) lists only slots with a
     * token present, and only the first is used, so with two tokens plugged in the second is
     * ignored. A PKCS11Exception from tokenInfo propagates to the caller.
     */
    private OptionalLong getSlot(String libraryPath) throws IOException, PKCS11Exception	{        
    	PKCS11 pkcs11 = PKCS11.getInstance(libraryPath, "C_GetFunctionList", null, false);
        long[] slots = pkcs11.C_GetSlotList(true);
        
        if(slots.length > 0){
            //Captura o slot do token.
            tokenInfo(pkcs11, slots[0]);
            return OptionalLong.of(slots[0]);
        }
        return OptionalLong.empty();
    }
    
    /**
     * Same layout as the three-argument createConfig, but the name is always Pkcs11Accelerator, so
     * the provider is named SunPKCS11-Pkcs11Accelerator whatever the library.
     */
    private InputStream createConfig(long slot, String libraryPath){
        StringBuilder buffer = new StringBuilder();
        
        //Define o buffer.
        buffer.append("name = Pkcs11Accelerator");
        buffer.append("\r\n");
        buffer.append("library = ");
        buffer.append(libraryPath);
        buffer.append("\r\n");
        buffer.append("slot = ");
        buffer.append(slot);
        buffer.append("\r\n");
        
        //Cria o stream do config.
        return new ByteArrayInputStream(buffer.toString().getBytes());        
    }
    
    
    public Optional<InputStream> createConfig() throws IOException, PKCS11Exception	{        		    	
    	OptionalLong slot = getSlot();
        
        if(!slot.isPresent()){
            return Optional.empty();
        }
        
    	return Optional.of(createConfig(slot.getAsLong(), lastDriverPath));
    }
    
    /**
     * Entry used by getKeyStoreFromDrivers: returns empty when the library has no slot with a
     * token, otherwise the slot-pinned config for it.
     */
    public Optional<ByteArrayInputStream> createConfig(String name, String libraryPath) throws IOException, PKCS11Exception	{        		    	
        	
        OptionalLong slot = getSlot(libraryPath);
        
        if(!slot.isPresent()){
            return Optional.empty();
        }
        
        return Optional.of(createConfig(name, libraryPath, slot.getAsLong()));
    }
    
    /**
     * Keeps only the part after the last underscore as the config name, e.g. token_birdid gives
     * birdid; without an underscore lastIndexOf is -1, so the whole name is kept. A driver key
     * ending in neoid therefore yields a name ending in neoid, which the login step checks. Lines
     * end in CRLF.
     */
    private ByteArrayInputStream createConfig(String name, String libraryPath, long slot) {
        
        StringBuilder buffer = new StringBuilder();
        //Captura apenas o nome da biblioteca.
        name = name.substring(name.lastIndexOf('_') + 1);
        //Define o buffer.
        buffer.append("name = ");
        buffer.append(name);
        buffer.append("\r\n");
        buffer.append("library = ");
        buffer.append(libraryPath);
        buffer.append("\r\n");
        buffer.append("slot = ");
        buffer.append(slot);
        buffer.append("\r\n");

        //Cria o stream do config.
        return new ByteArrayInputStream(buffer.toString().getBytes());
    }  
    
    
    
    /**
     * Lists every slot with a token in the library and prints each one's info. The first attempt
     * initializes the module with flags 0; on a PKCS11Exception it retries with no init args and
     * true as the last argument, so initialization is skipped. If the retry also fails, tmpPKCS11
     * stays null, the slot query throws a NullPointerException that the Throwable catch logs, and
     * null is returned.
     */
    public static long[] getSlotsWithTokens(String libraryPath) throws IOException {            
        
        CK_C_INITIALIZE_ARGS initArgs = new CK_C_INITIALIZE_ARGS();
        String functionList = "C_GetFunctionList";
        initArgs.flags = 0;
    
        PKCS11 tmpPKCS11 = null;
        long[] slotList = null;
        
        //Inicia o token com o parâmetro initArgs; em caso de erro PKCS11, tenta novamente sem ele
        try{            
            tmpPKCS11 = PKCS11.getInstance(libraryPath, functionList,
                initArgs, false);            
        }
        catch(IOException ex){
            ex.printStackTrace();
            throw ex;
        }
        catch(PKCS11Exception e){
            try {
                initArgs = null;
                tmpPKCS11 = PKCS11.getInstance(libraryPath, functionList,
                    initArgs, true);
            } catch (IOException | PKCS11Exception ex) {
                LOG.severe(ex.toString());
            }
        }
        // slotList is assigned before the info loop, so a tokenInfo failure still returns the full
        // list.
        try {
            slotList = tmpPKCS11.C_GetSlotList(true);                                     
            
            for (long slot : slotList) {                
                tokenInfo(tmpPKCS11, slot);              
                
            }
        } catch (PKCS11Exception ex) {
            LOG.severe(ex.toString());
        } catch (Throwable t) {
            LOG.severe(t.toString());
        }       

        return slotList;
    }
    
    /**
     * manufacturerID and model are fixed-size char arrays, printed unchanged with any padding.
     */
    public static void tokenInfo(PKCS11 pkcs11, long slot) throws PKCS11Exception{        
        CK_TOKEN_INFO tokenInfo = pkcs11.C_GetTokenInfo(slot);                
        System.out.println("Token Infos:"
                + "\nslot: " + slot                
                + "\nmanufacturerID: " + String.valueOf(tokenInfo.manufacturerID)
                + "\nmodel: " + String.valueOf(tokenInfo.model)
        );
        
    }
    
    
    /**
     * Sorts driver names by case-insensitive suffix into birdid, neoid and token groups. When
     * exactly one group is non-empty it is returned without a dialog; otherwise the user picks a
     * group by button. Example: keys a_b_eToken and x_birdid give two groups, the dialog shows
     * eToken (porta USB) at index 0 and BirdID (Nuvem Soluti) at index 1, and pressing the second
     * returns the birdid map.
     */
    private static Map driversChooser(Map<String, String> driversMap) {

        Map<String, String> driversToken = new HashMap<>();
        Map<String, String> driversBirdID = new HashMap<>();
        Map<String, String> driversSerproID = new HashMap<>();

        for (String key : driversMap.keySet()) {
            if (key.toLowerCase().endsWith("birdid")) {
                driversBirdID.put(key ,driversMap.get(key));
            }
            else if (key.toLowerCase().endsWith("neoid")) {
                driversSerproID.put(key ,driversMap.get(key));
            }
            else {
                driversToken.put(key ,driversMap.get(key));
            }
        }

        if (!driversToken.isEmpty() && 
            driversBirdID.isEmpty() && 
            driversSerproID.isEmpty()) {
            return driversToken;        
        }
        else if (driversToken.isEmpty() &&
                 !driversBirdID.isEmpty() &&
                  driversSerproID.isEmpty()){
            return driversBirdID;
        }
        else if (driversToken.isEmpty() &&
                 driversBirdID.isEmpty() &&
                 !driversSerproID.isEmpty()){
            return driversSerproID;
        }
        
        // Names and maps are appended in the same order, so the button index returned by the
        // dialog also indexes driversMapList.
        List<String> driversNameList = new ArrayList<>();
        List<Map> driversMapList = new ArrayList<>();
        
        if (!driversToken.isEmpty()){
            driversNameList.add("eToken (porta USB)");
            driversMapList.add(driversToken);
        }
        if (!driversBirdID.isEmpty()){
            driversNameList.add("BirdID (Nuvem Soluti)");
            driversMapList.add(driversBirdID);
        }
        if(!driversSerproID.isEmpty()){
            driversNameList.add("SERPRO ID (Nuvem SERPRO)");
            driversMapList.add(driversSerproID);
        }
        
        Font fontTitle = new Font("SansSerif",Font.PLAIN, 20);
        Font fontMessage = new Font("SansSerif",Font.PLAIN, 14);
        String image = null;
        String message = "<p>Existem v\u00e1rios certificados configurados no seu computador. Escolha um deles, <strong>clicando no bot\u00e3o correspondente</strong>,<br>"
                       + "e siga as instru\u00e7\u00f5es abaixo:"
                       + "<ul>"
                       + "<li>Se tiver\u00a0mais de um eToken configurado, deixe um e\u00a0somente um plugado em uma porta USB.<br>"
                       + "Quando for solicitado, na tela de autentica\u00e7\u00e3o, digite a senha do respectivo token."
                       + "<li>Para os Certificados em Nuvem, siga as orienta\u00e7\u00f5es do fornecedor para obter a senha, PIN ou OTP<br>"
                       + "que ser\u00e1 usada como senha na tela de autentica\u00e7\u00e3o."
                       + "</ul>";
        
        JLabel jlMessage = image != null
                ? new JLabel("<html>" + message + "</html>", null, JLabel.CENTER)
                : new JLabel("<html>" + message + "</html>", JLabel.CENTER);        
        jlMessage.setSize(200, 200);
        jlMessage.setBounds(20, 20, 100, 20);        
        jlMessage.setFont(fontMessage);

        // choices has at least two entries here, since a single non-empty group was returned above
        // and the caller rejects an empty map.
        String[] choices = driversNameList.toArray(new String[0]);
        int response = JOptionPane.showOptionDialog(null, jlMessage, "Escolha o seu Certificado Digital", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, choices, choices[0]);
        // A dialog closed without a choice gives CLOSED_OPTION (-1): the user cancelled.
        if (response == JOptionPane.CLOSED_OPTION) {
            throw new PinCancellationException("Autentica\u00e7\u00e3o cancelada pelo usu\u00e1rio!");
        }

        return driversMapList.get(response);
    }

    protected CallbackHandler getCallback() {
        return callback;
    }
    
    /**
     * Returns the driver name of the latest attempt, null after logout, or the empty string before
     * any load.
     */
    public static String getLastDriverName(){
        return LocalDriverKeyStoreLoader.lastDriverName;
    }
}
