package mprj.webdesktop;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Facts about the machine the program runs on.
 */
public class OSValidator {

    /**
     * This machine's host name, or an empty text when it cannot be resolved.
     */
    public static String getMachineName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException ex) {
            System.out.println("==>" + ex);
            return "";
        }
    }
}
