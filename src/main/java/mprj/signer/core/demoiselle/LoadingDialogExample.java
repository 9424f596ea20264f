package mprj.signer.core.demoiselle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Demo frame that shows a modal, undecorated loading dialog while a SwingWorker runs in the
 * background.
 */
public class LoadingDialogExample extends JFrame {

    public LoadingDialogExample() {
        setTitle("Main Application");
        setSize(400, 300);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setLocationRelativeTo(null);

        // Botão para iniciar a tarefa demorada
        JButton startTaskButton = new JButton("Start Long Task");
        startTaskButton.addActionListener(e -> startLongRunningTask());

        // Adiciona o botão à janela principal
        add(startTaskButton, BorderLayout.CENTER);

        setVisible(true);
    }

    private void startLongRunningTask() {
        // Cria o diálogo de carregamento
        final JDialog loadingDialog = createLoadingDialog();

        // Executa a tarefa longa em uma thread separada
        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                // Simula uma tarefa longa (como carregamento de dados)
                Thread.sleep(3000);
                return null;
            }

            // done() runs on the event thread, which the modal loop keeps pumping, so this dispose
            // ends the blocking setVisible even if the task finishes first.
            @Override
            protected void done() {
                // Fecha o diálogo de carregamento após a tarefa ser concluída
                loadingDialog.dispose();
                JOptionPane.showMessageDialog(LoadingDialogExample.this, "Task Completed!");
            }
        };

        // Started before setVisible, because the modal setVisible blocks this handler until the
        // dialog is disposed.
        worker.execute();

        // Exibe o diálogo de carregamento (modal, bloqueia até a tarefa terminar)
        loadingDialog.setVisible(true);
    }

    private JDialog createLoadingDialog() {
        // Cria um diálogo modal para indicar o carregamento
        JDialog dialog = new JDialog(this, "Loading...", true);
        dialog.setUndecorated(true); // Remove bordas
        dialog.setLayout(new BorderLayout());

        JLabel loadingLabel = new JLabel("Please wait...", SwingConstants.CENTER);
        loadingLabel.setFont(new Font("Arial", Font.BOLD, 16));
        dialog.add(loadingLabel, BorderLayout.CENTER);

        JProgressBar progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        dialog.add(progressBar, BorderLayout.SOUTH);

        dialog.pack();
        dialog.setLocationRelativeTo(this);
        return dialog;
    }

    private static void test() {
        JFrame jFrame = new JFrame();
        JDialog dialog = new JDialog(jFrame, "Loading...", true);
        dialog.setUndecorated(true); // Remove bordas
        dialog.setLayout(new BorderLayout());

        JLabel loadingLabel = new JLabel("Please waitxx...", SwingConstants.CENTER);
        loadingLabel.setFont(new Font("Arial", Font.BOLD, 16));
        dialog.add(loadingLabel, BorderLayout.CENTER);

        JProgressBar progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        dialog.add(progressBar, BorderLayout.SOUTH);

        dialog.pack();

        // The dialog is modal, so the lines below run only after it is closed, and nothing here
        // closes it.
        dialog.setVisible(true);

        // jFrame is never shown or sized, so w and h are 0 and x, y land at half the screen, e.g.
        // 960, 540 on a 1920x1080 screen.
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

        // Get size of the main frame window
        int w = jFrame.getSize().width;
        int h = jFrame.getSize().height;

        // Calculate the centered position
        int x = (dim.width - w) / 2;
        int y = (dim.height - h) / 2;

        // Move window to center of the screen
        jFrame.setLocation(x, y);

        dialog.setLocationRelativeTo(jFrame);

    }

    public static void main(String[] args) {
        // Builds the frame on the event thread.
        SwingUtilities.invokeLater(LoadingDialogExample::new);
    }

}
