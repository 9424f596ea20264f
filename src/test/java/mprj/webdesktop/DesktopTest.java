package mprj.webdesktop;

import static mprj.signer.core.TokenFixture.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import mp.mprj.webdesktop.Version;
import mprj.signer.core.ui.ParentDesktop;

import org.cef.network.CefCookie;
import org.cef.network.CefCookieManager;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window as Desktop.main opens it, the browser being the stand-in from stubs/, which
 * shows the URL it was asked for and the cookies it holds for that URL's host.
 */
public class DesktopTest {
    static final String PROD = "https://votacao.orgao.example/sistema/votacao/#?defaultRole=Eleitor";
    private static Desktop desktop;
    private static String startPage;

    @BeforeClass
    public static void start() throws Exception {
        Desktop.main(new String[0]);
        desktop = Desktop.getInstance();
        startPage = page(desktop);
    }

    static String page(Desktop desktop) {
        return ((JTextArea) desktop.browser.toAWTComponent()).getText();
    }

    static String cookie(Desktop desktop) {
        return "wdotp=" + Desktop.getSHA256Hash(desktop.settings.getCefSettings().user_agent);
    }

    /** The toolbar button with this text or tooltip. */
    static AbstractButton button(String name) {
        for (AbstractButton button : find(ParentDesktop.getParent().getContentPane(), AbstractButton.class)) {
            if (name.equals(button.getText()) || name.equals(button.getToolTipText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + name);
    }

    static void click(String name) throws Exception {
        SwingUtilities.invokeAndWait(button(name)::doClick);
    }

    @Test
    public void opensTheProductionSiteWithTheUserAgentCookie() {
        JFrame frame = ParentDesktop.getParent();
        assertTrue(frame.isShowing());
        assertEquals("ORGAO - Sistema Eletr\u00f4nico de Vota\u00e7\u00e3o - CEDULA ELEITORAL", frame.getTitle());
        assertTrue(desktop.settings.getCefSettings().user_agent.endsWith("ORGAO-Web-Desktop/" + Version.getVersion()));
        assertEquals(PROD + "&loginType=T\n" + cookie(desktop), startPage);
    }

    @Test
    public void sha256HashDropsLeadingZeros() {
        assertEquals("498ff7f6407bbc648bdc7db3f77919887b15b856531f18ca56d2d9ce975cc0", Desktop.getSHA256Hash("votacao166"));
    }

    @Test
    public void eachEnvironmentLoadsItsUrlWithItsCookie() throws Exception {
        String[][] environments = {
            {"Desenv", "https://d-votacao.orgao.example/sistema/votacao/#?defaultRole=Eleitor"},
            {"Homol", "http://h-votacao.orgao.example/sistema/votacao/#?defaultRole=Eleitor"},
            {"Quali", "https://q-votacao.orgao.example/sistema/votacao/#?defaultRole=Eleitor"},
            {"Corr", "https://c-votacao.orgao.example/sistema/votacao/#?defaultRole=Eleitor"},
            {"Prod", PROD}};
        for (String[] environment : environments) {
            click(environment[0]);
            assertEquals(environment[1] + "&loginType=T\n" + cookie(desktop), page(desktop));
        }
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        SwingUtilities.invokeLater(button("Sobre...")::doClick);
        JDialog about = awaitDialog("Sobre...");
        assertTrue(about.isModal());
        assertTrue(labels(about).contains(Version.getVersion()));
        SwingUtilities.invokeAndWait(find(about, JButton.class).get(0)::doClick);
        awaitClosed(about);
        assertFalse(about.isShowing());
    }

    @Test
    public void reloadShowsThePageAfresh() throws Exception {
        click("Prod");
        CefCookieManager cookies = CefCookieManager.getGlobalManager();
        cookies.setCookie("https://votacao.orgao.example", new CefCookie("novo", "1", "", "/", false, false,
                new Date(), new Date(), false, new Date()));
        try {
            click("Recarregar a tela");
            assertTrue(page(desktop).endsWith("\nnovo=1"));
        } finally {
            cookies.deleteCookies("https://votacao.orgao.example", "novo");
        }
    }

    @Test
    public void homeRebuildsToolbarAndBrowser() throws Exception {
        click("Quali");
        Component oldBrowser = desktop.browser.toAWTComponent();
        JToolBar oldToolbar = find(ParentDesktop.getParent().getContentPane(), JToolBar.class).get(0);
        click("Tela Principal");
        assertNotSame(oldBrowser, desktop.browser.toAWTComponent());
        assertEquals(2, ParentDesktop.getParent().getContentPane().getComponentCount());
        assertNotSame(oldToolbar, find(ParentDesktop.getParent().getContentPane(), JToolBar.class).get(0));
        assertEquals("https://q-votacao.orgao.example/sistema/votacao/#?defaultRole=Eleitor&loginType=T\n" + cookie(desktop),
                page(desktop));
    }
}
