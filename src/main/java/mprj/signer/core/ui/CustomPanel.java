/*
 * Empty JPanel subclass that adds nothing beyond a fixed serialization version.
 */
package mprj.signer.core.ui;

import javax.swing.JPanel;

public class CustomPanel extends JPanel {
    private static final long serialVersionUID = -6499724441173748564L;
}
