/*
 * Shows a small window holding an indeterminate progress bar with a text caption, which setMessage
 * replaces. The main method runs a sample sequence: it shows the frame, changes the caption after
 * three seconds, and hides the frame three seconds later. Closing the window by hand exits the
 * process.
 */
package mprj.signer.core.ui;

import java.awt.GridBagLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class LoadingSpinnerExample extends JFrame {
    JPanel panel;
    JProgressBar progressBar;

    public LoadingSpinnerExample() {
        setTitle("Loading Spinner");
        setSize(300, 200);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setLocationRelativeTo(null);

        // Create panel
        panel = new JPanel(new GridBagLayout());

        // Create spinner
        progressBar = new JProgressBar();

        // Indeterminate mode animates without a known progress fraction, and string painting must
        // be on or the caption text is not drawn.
        progressBar.setIndeterminate(true);
        progressBar.setStringPainted(true);
        progressBar.setString("Aguarde...");

        panel.add(progressBar);

        add(panel);
    }

    public void setMessage(String msg) {
        progressBar.setString(msg);
    }

    public static void main(String[] args) throws InterruptedException {
        LoadingSpinnerExample spinnerExample = new LoadingSpinnerExample();
        spinnerExample.setVisible(true);
        Thread.sleep(3000);
        spinnerExample.setMessage("Seguna msg");
        Thread.sleep(3000);

        spinnerExample.setVisible(false);
    }
}
