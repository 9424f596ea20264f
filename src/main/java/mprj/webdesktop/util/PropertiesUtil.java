package mprj.webdesktop.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the properties file config.properties from the working directory, afresh on each call.
 */
public class PropertiesUtil {

    private static final String CONFIG_FILE = "config.properties";

    /**
     * The value of key, or defaultValue when the file or the key is absent.
     */
    public static String getProperty(String key, String defaultValue) {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(CONFIG_FILE)) {
            properties.load(in);
        } catch (IOException ex) {
            return defaultValue;
        }
        return properties.getProperty(key, defaultValue);
    }
}
