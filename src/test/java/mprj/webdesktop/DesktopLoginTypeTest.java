package mprj.webdesktop;

import static org.junit.Assert.*;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Test;

public class DesktopLoginTypeTest {
    private static final File CONFIG = new File("config.properties");

    @Test
    public void theEntryForThisMachineSetsTheLoginTypeInEveryUrl() throws Exception {
        Files.writeString(CONFIG.toPath(), InetAddress.getLocalHost().getHostName() + "=E\n");
        Desktop.main(new String[0]);
        Desktop desktop = Desktop.getInstance();
        assertEquals(DesktopTest.PROD + "&loginType=E\n" + DesktopTest.cookie(desktop), DesktopTest.page(desktop));
        DesktopTest.click("Corr");
        assertTrue(DesktopTest.page(desktop).startsWith("https://c-votacao.orgao.example/sistema/votacao/#?defaultRole=Eleitor&loginType=E\n"));
    }

    @AfterClass
    public static void removeConfig() {
        CONFIG.delete();
    }
}
