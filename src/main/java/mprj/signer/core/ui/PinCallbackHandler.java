/*
 * Answers authentication callbacks by asking the user for a PIN in a modal dialog. handle walks
 * the callback array and accepts only PasswordCallback. Each one opens its own dialog with a
 * title, the label given at construction and a masked field. OK stores the typed text on the
 * callback. Cancelling or closing throws PinCancellationException, and any other callback type
 * throws UnsupportedCallbackException.
 */
package mprj.signer.core.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;

import mprj.signer.core.PinCancellationException;
import mprj.webdesktop.resources.Resources;

public class PinCallbackHandler implements CallbackHandler
{
    private String label;

    public PinCallbackHandler(String label)
    {
        this.label = label;
    }

    public PinCallbackHandler()
    {
        this("Senha do Token");
    }

    @Override
    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException
    {
        // Callbacks are handled in array order, and a failure stops the loop, so earlier
        // PasswordCallbacks may already hold a password when an exception leaves.
        for (Callback callback : callbacks)
        {
            if (!(callback instanceof PasswordCallback))
                throw new UnsupportedCallbackException(callback, "Callback not supported " + callback.getClass().getName());

            handlePasswordCallback((PasswordCallback)callback);
        }
    }

    private void handlePasswordCallback(PasswordCallback passwordCallback) throws UnsupportedCallbackException
    {
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(3, 1));

        ImageIcon icon = Resources.getIcon("/images/token_SEV_32px_verde.png");
        JLabel title = new JLabel("ÁREA RESTRITA", icon, JLabel.CENTER);
        Font font = new Font("SansSerif", Font.PLAIN, 24);
        Font fontLabel = new Font("SansSerif", Font.PLAIN, 14);
        title.setFont(font);

        JLabel jlLabel = new JLabel(label);
        jlLabel.setFont(fontLabel);

        panel.add(title);
        panel.add(jlLabel);

        JTextField txtPwd = new JPasswordField(20);
        panel.add(txtPwd);

        // UIManager.put changes a process-wide default, so this 400 by 120 minimum size also
        // applies to every option pane created afterwards.
        UIManager.put("OptionPane.minimumSize", new Dimension(400, 120));
        JOptionPane pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

        JDialog dialog = pane.createDialog(null, "Informe o pin do seu certificado digital");
        // Focus is requested only once the window has opened, so the user can type the PIN without
        // clicking the field first.
        dialog.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowOpened(WindowEvent e)
            {
                txtPwd.requestFocusInWindow();
            }
        });
        // The dialog from createDialog is modal, so setVisible blocks here until the user answers,
        // and the value read below is already final.
        dialog.setVisible(true);
        dialog.dispose();
        // A null value is treated as CANCEL_OPTION. Otherwise the Integer of the pressed button is
        // used, for example 0 for OK, which selects the first case.
        int retVal = (pane.getValue() != null ? ((Integer) pane.getValue()).intValue() : JOptionPane.CANCEL_OPTION);
        switch (retVal)
        {
            case JOptionPane.OK_OPTION:
                // getText builds a String from the field, which is then turned into the char array
                // handed to the callback.
                passwordCallback.setPassword(txtPwd.getText().toCharArray());
                break;
            case JOptionPane.CANCEL_OPTION:
                throw new PinCancellationException("Autenticação cancelada pelo usuário!");
            case JOptionPane.CLOSED_OPTION:
            default:
                throw new PinCancellationException("Autenticação cancelada pelo usuário!");
        }
    }
}
