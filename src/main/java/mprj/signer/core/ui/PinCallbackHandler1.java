/*
 * Prompts for a password in a modal dialog for each PasswordCallback passed to handle, labelling
 * the field with that callback's own prompt. Any other callback type raises
 * UnsupportedCallbackException. OK stores the typed text on the callback, and Cancel ends the
 * whole process with System.exit(0). Closing the dialog, or any value other than OK or Cancel,
 * raises CancellationException instead.
 */
package mprj.signer.core.ui;

import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.concurrent.CancellationException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class PinCallbackHandler1 implements CallbackHandler
{
    public PinCallbackHandler1()
    {
    }

    @Override
    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException
    {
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
        panel.setLayout(new GridLayout(2,1));
        // Every period in the prompt becomes a space, so a prompt such as "PIN." is shown as "PIN
        // ".
        panel.add(new JLabel(passwordCallback.getPrompt().replace('.', ' ')));

        JTextField txtPwd = new JPasswordField(20);
        panel.add(txtPwd);

        JOptionPane pane = new JOptionPane(panel, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = pane.createDialog(null, "Informe o pin do seu certificado digital");
        dialog.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowOpened(WindowEvent e)
            {
                txtPwd.requestFocusInWindow();
            }
        });
        dialog.setVisible(true);
        dialog.dispose();
        // A null value maps to CANCEL_OPTION and so takes the System.exit branch, not the
        // exception.
        int retVal = (pane.getValue() != null ? ((Integer) pane.getValue()).intValue() : JOptionPane.CANCEL_OPTION);
        switch (retVal)
        {
            case JOptionPane.OK_OPTION:
                passwordCallback.setPassword(txtPwd.getText().toCharArray());
                // Returning here is the only way to leave without terminating the process or
                // throwing.
                return;
            case JOptionPane.CANCEL_OPTION:
                System.exit(0);
                break;
            // CLOSED_OPTION, like any unlisted value, leaves the switch and reaches the
            // CancellationException below.
            case JOptionPane.CLOSED_OPTION:
                break;
        }

        throw new CancellationException("Password Callback canceled by user");
    }
}
