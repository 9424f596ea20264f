package mprj.webdesktop;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mp.mprj.webdesktop.Version;

/**
 * Modal dialog with the program's name and version.
 */
public class AboutDialog extends JDialog {

    public AboutDialog(Frame parent) {
        super(parent, "Sobre...", true);
        JPanel info = new JPanel(new BorderLayout());
        info.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        info.add(new JLabel(Version.getName()), BorderLayout.NORTH);
        info.add(new JLabel("Vers\u00e3o " + Version.getVersion()), BorderLayout.SOUTH);
        add(info, BorderLayout.CENTER);

        JButton btnClose = new JButton("Fechar");
        btnClose.addActionListener(e -> dispose());
        add(btnClose, BorderLayout.SOUTH);

        pack();
        setLocationRelativeTo(parent);
    }
}
