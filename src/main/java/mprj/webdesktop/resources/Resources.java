package mprj.webdesktop.resources;

import javax.swing.ImageIcon;

/**
 * Images of the interface. A plain name resolves beside this class, a name starting with '/'
 * from the classpath root.
 */
public class Resources {

    public static ImageIcon getIcon(String name) {
        return new ImageIcon(Resources.class.getResource(name));
    }
}
