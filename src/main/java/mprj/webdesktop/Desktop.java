/*
 * Runs a desktop window that embeds a Chromium browser through Pandomium, and starts the token
 * HTTP server on a background thread beside it. main builds the single Desktop with a natives
 * directory. init then computes the login suffix, starts the server, configures and initializes
 * Pandomium, creates the frame and calls initAndDisplayUI. That method builds the toolbar, creates
 * a client and browser, and loads url plus loginType. The environment radio buttons only swap the
 * shared url field and call loadURL. Before every load, createCookie writes a cookie for the
 * target host that holds the SHA-256 of the user agent.
 */
package mprj.webdesktop;

import fi.iki.elonen.util.ServerRunner;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import mp.mprj.webdesktop.Version;

import mprj.signer.core.http.server.TokenDriverHttpServer;
import mprj.signer.core.ui.ParentDesktop;
import mprj.webdesktop.resources.Resources;
import mprj.webdesktop.util.PropertiesUtil;

import org.cef.network.CefCookie;
import org.cef.network.CefCookieManager;
import org.panda_lang.pandomium.Pandomium;
import org.panda_lang.pandomium.settings.PandomiumSettings;
import org.panda_lang.pandomium.settings.PandomiumSettingsBuilder;
import org.panda_lang.pandomium.util.os.PandomiumOSType;
import org.panda_lang.pandomium.wrapper.PandomiumBrowser;
import org.panda_lang.pandomium.wrapper.PandomiumClient;

public class Desktop {
    String line1;
    CefCookieManager cfm;
    /**
     * Set only by main; getInstance returns null until main has run.
     */
    private static Desktop instance;
    String[] fonts = {"Serif", "SansSerif", "Monospaced", "Dialog", "DialogInput"};
    private final String urlL = "http://10.0.5.54:9000/#?defaultRole=Eleitor";
    private final String urlD = "https://d-votacao.orgao.example/sistema/votacao/#?defaultRole=Eleitor";
    private final String urlH = "http://h-votacao.orgao.example/sistema/votacao/#?defaultRole=Eleitor";
    private final String urlQ = "https://q-votacao.orgao.example/sistema/votacao/#?defaultRole=Eleitor";
    private final String urlT = "https://t-votacao.orgao.example/sistema/votacao/#?defaultRole=Eleitor";
    private final String urlC = "https://c-votacao.orgao.example/sistema/votacao/#?defaultRole=Eleitor";
    private final String urlP = "https://votacao.orgao.example/sistema/votacao/#?defaultRole=Eleitor";
    private final boolean isProd = false;
    private String loginType = null;
    /**
     * Base address of the chosen environment; it starts as urlP and the radio buttons replace it.
     * createCookie derives the cookie host from it, so it needs a scheme and a slash after the
     * host.
     */
    private String url = null;
    private ExecutorService serverExecutor;
    private ExecutorService executorService2;
    private JFrame frame;
    private Process process;
    /**
     * Static because the static getDefaultSettingsBuilder reads it.
     */
    private static String nativesDir;
    private Component currentBrowser = null;
    PandomiumSettings settings;
    Pandomium pandomium;
    PandomiumClient client;
    PandomiumBrowser browser;

    public static void main(String[] args) throws Exception {
        UIManagerConfig.init();
        System.out.println("args:" + args.length + "  =>" + args);
        // The given directory is used only when exactly two arguments arrive, the first is
        // -nativesDir in any letter case, and the value is longer than three characters. So
        // "-nativesDir abc" falls back to "natives".
        if (args.length == 2 && args[0].equalsIgnoreCase("-nativesDir") && args[1].length() > 3) {
            instance = new Desktop(args[1]);
            instance.preInit();
        } else {
            instance = new Desktop("natives");
            instance.preInit();
        }
    }

    public static Desktop getInstance() {
        return instance;
    }

    /**
     * Must run before getDefaultSettings, which builds the Pandomium settings from the static
     * nativesDir.
     */
    public Desktop(String nativesDir) {
        Desktop.nativesDir = nativesDir;
        System.out.println("Natives directory:" + nativesDir);
    }

    /**
     * Home action: rebuilds toolbar, client and browser from scratch and loads the current url
     * field, which keeps whichever environment was last chosen.
     */
    private void restart() {
        this.frame.getContentPane().removeAll();
        this.initAndDisplayUI();
    }

    public void preInit() {
        init();
    }

    private void init() {
        // Computed once. url never holds it: initAndDisplayUI and loadURL append it to every load;
        // a property value "X" gives "&loginType=X".
        loginType = "&loginType=" + getLoginType();
        url = urlP;
        // A single-thread executor runs the server off the startup thread; shutdown only refuses
        // further tasks, so the server task already handed over still runs.
        serverExecutor = Executors.newSingleThreadExecutor();
        serverExecutor.execute(() -> {
            ServerRunner.run(TokenDriverHttpServer.class);
        });
        serverExecutor.shutdown();

        settings = getDefaultSettings();
        // Settings are changed before the Pandomium instance is built from them; createCookie
        // hashes the same user agent string, so both stay in step.
        settings.getCefSettings().user_agent = getUserAgent();
        settings.getCefSettings().ignore_certificate_errors = false;
        // Relative to the working directory; createCookie points the cookie store at the same
        // "cache" directory.
        settings.getCefSettings().cache_path = "cache";
        settings.getCefSettings().persist_session_cookies = true;
        pandomium = new Pandomium(settings);
        // Initialized here, before initAndDisplayUI creates a client from this instance.
        pandomium.initialize();

        frame = new JFrame();
        frame.setTitle("ORGAO - Sistema Eletrônico de Votação - CEDULA ELEITORAL");
        // This size is replaced by 1300x900 in initAndDisplayUI before the frame is shown.
        frame.setSize(1380, 760);
        frame.setLocationRelativeTo(null);

        initAndDisplayUI();

    }

    private void initAndDisplayUI() {
        JToolBar toolbar = new JToolBar("Applications");
        toolbar.setBorderPainted(false);
        toolbar.setFloatable(false);
        toolbar.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        JButton btnHome = new JButton(Resources.getIcon("home.png"));
        btnHome.setToolTipText("Tela Principal");
        btnHome.setBorderPainted(false);
        JButton btnReload = new JButton(Resources.getIcon("refresh.png"));
        btnReload.setToolTipText("Recarregar a tela");
        btnReload.setBorderPainted(false);
        JButton btnAbout = new JButton(Resources.getIcon("about.png"));
        btnAbout.setToolTipText("Sobre...");
        btnAbout.setBorderPainted(false);
        btnHome.addActionListener((e) -> {
            restart();
        });
        btnReload.addActionListener((e) -> {
            // Reloads the current page while bypassing the browser cache; it acts on the browser
            // field, which restart replaces.
            browser.getCefBrowser().reloadIgnoreCache();
        });
        btnAbout.addActionListener(e -> {
            // The dialog's owner is the window that holds the toolbar, which is this JFrame, so
            // the cast to Frame holds.
            Frame parentFrame = (Frame) SwingUtilities.getWindowAncestor(toolbar);
            AboutDialog aboutDialog = new AboutDialog(parentFrame);
            aboutDialog.setVisible(true);
        });
        toolbar.add(btnHome);
        toolbar.add(btnReload);
        toolbar.add(btnAbout);

        toolbar.addSeparator();
        JRadioButton prod = new JRadioButton("Prod");
        // Preselected to match url = urlP from init; restart rebuilds the buttons with this same
        // selection.
        prod.setSelected(true);
        prod.addActionListener(e -> {
            // Each environment button only swaps the base address and reloads it in the existing
            // browser; no new client is created.
            url = urlP;
            loadURL();
        });
        JRadioButton corr = new JRadioButton("Corr");
        corr.addActionListener(e -> {
            url = urlC;
            loadURL();
        });
        JRadioButton quali = new JRadioButton("Quali");
        quali.addActionListener(e -> {
            url = urlQ;
            loadURL();
        });
        JRadioButton desenv = new JRadioButton("Desenv");
        desenv.addActionListener(e -> {
            url = urlD;
            loadURL();
        });

        JRadioButton homol = new JRadioButton("Homol");
        homol.addActionListener(e -> {
            url = urlH;
            loadURL();
        });

        // Grouping makes the five choices mutually exclusive; toolbar order is set separately
        // below.
        ButtonGroup bG = new ButtonGroup();
        bG.add(desenv);
        bG.add(homol);
        bG.add(quali);
        bG.add(corr);
        bG.add(prod);

        toolbar.add(desenv);
        toolbar.add(homol);
        toolbar.add(quali);
        toolbar.add(corr);
        toolbar.add(prod);

        // Clears the pane even when called from init, so exactly one toolbar and one browser
        // remain after each build.
        frame.getContentPane().removeAll();
        frame.getContentPane().add(toolbar, BorderLayout.NORTH);

        // With EXIT_ON_CLOSE the frame first notifies its window listeners, so the cleanup below
        // runs before the JVM exits.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // A fresh client per build; restart therefore creates a new client and browser each time.
        client = pandomium.createClient();
        // The cookie is written before the first request, so the initial page load already carries
        // it.
        createCookie();
        // With the property fallback "T", the address loaded is urlP followed by "&loginType=T".
        browser = client.loadURL(url + loginType);
        currentBrowser = browser.toAWTComponent();
        frame.getContentPane().add(currentBrowser, BorderLayout.CENTER);

        frame.setSize(1300, 900);
        frame.setLocationRelativeTo(null);
        frame.setIconImage(Resources.getIcon("logo_SEV_64px.png").getImage());

        // On close, the CEF browser is closed and its client disposed before the frame itself.
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                System.out.println("Closed");
                clearCache();

                browser.getCefBrowser().doClose();
                client.getCefClient().dispose();
                frame.dispose();
            }
        });
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        ParentDesktop.setParent(frame);
    }

    /**
     * Reuses the browser built by initAndDisplayUI, so that method must have run first; the cookie
     * is rewritten first because the host may have changed along with url.
     */
    private void loadURL() {
        createCookie();
        browser.getCefBrowser().loadURL(url + loginType);
    }

    private synchronized void clearCache() {
        System.out.println("Limpando o cache...");
    }

    /**
     * Builds a Chrome-style string that also carries the OS name, version and architecture, the
     * login user name, and Version.getVersion() at the end. createCookie hashes it, so any change
     * here, even to the double space before AppleWebKit, changes the cookie value.
     */
    private String getUserAgent() {
        StringBuilder buf = new StringBuilder();
        buf
                .append("Mozilla/5.0 (")
                .append(System.getProperty("os.name"))
                .append(" ")
                .append(System.getProperty("os.version"))
                .append(" ")
                .append(System.getProperty("os.arch"))
                .append("; ")
                .append("uname:")
                .append(System.getProperty("user.name"))
                .append(")")
                .append("  AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.62 Safari/537.36 ORGAO-Web-Desktop/")
                .append(Version.getVersion());
        return buf.toString();
    }

    /**
     * Returns the hex of the SHA-256 digest of the text's bytes in the platform default charset.
     * Signum 1 reads the digest as positive, and toString(16) drops leading zeros, so a digest
     * starting with byte 0x0a gives a 63-character string beginning "a". If SHA-256 is
     * unavailable, the input comes back unchanged.
     */
    public static String getSHA256Hash(String texto) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
            byte[] msg = texto.getBytes();
            md.reset();
            md.update(msg);
            return new BigInteger(1, md.digest()).toString(16);
        } catch (NoSuchAlgorithmException ex) {
            System.out.println("==>" + ex);
        }
        return texto;
    }

    /**
     * Looks up the property keyed by this machine's name and passes "T" as the fallback, so each
     * machine can carry its own login type.
     */
    private String getLoginType() {
        String localMachine = OSValidator.getMachineName();
        return PropertiesUtil.getProperty(localMachine, "T");
    }

    /**
     * Reads the static nativesDir, so a Desktop must have been constructed first; the natives come
     * from per-OS download addresses, and the builder is set to load asynchronously.
     */
    public static PandomiumSettingsBuilder getDefaultSettingsBuilder() {
        return PandomiumSettings.builder()
                .dependencyURL(PandomiumOSType.OS_WINDOWS,
                "https://pandomium.panda-lang.org/download/natives/67.0/win64-natives.tar.xz")
                .dependencyURL(PandomiumOSType.OS_MAC,
                "https://pandomium.panda-lang.org/download/natives/67.0/mac64-natives.tar.xz")
                .dependencyURL(PandomiumOSType.OS_LINUX,
                "https://pandomium.panda-lang.org/download/natives/67.0/linux64-natives.tar.xz")
                .nativeDirectory(nativesDir)
                .loadAsync(true);
    }

    public static PandomiumSettings getDefaultSettings() {
        return getDefaultSettingsBuilder().build();
    }

    // Replaces the "wdotp" cookie for the current host with a hash of the user agent
    private void createCookie() {
        try {
            int offset = url.indexOf("/", 8);
            String cUrl = url.substring(0, offset);
            String cName = "wdotp";
            CefCookieManager cm = CefCookieManager.getGlobalManager();
            // Same relative "cache" directory as cache_path, with session cookies persisted.
            cm.setStoragePath("cache", true);
            cm.deleteCookies(cUrl, cName);
            // Empty domain, path "/", neither secure nor HTTP-only, and hasExpires false, so it is
            // a session cookie and the trailing expiry date is not in effect.
            CefCookie cc = new CefCookie(cName, getSHA256Hash(getUserAgent()), "", "/", false, false, new Date(),
                    new Date(), false, new Date());
            cm.setCookie(cUrl, cc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
