/*
 * Sets the global Swing look and feel through UIManager. init tries the FlatLaf Darcula theme and
 * calls initDefault when that attempt throws. initDefault applies the cross-platform look and feel
 * plus a dark palette built from the constants here. initDarkNimbus gives a Nimbus variant using
 * the same palette, and the FlatLaf light and dark methods set those themes. Every method changes
 * process-wide UIManager state, and components created earlier keep their previous UI delegates,
 * so Desktop.main calls init before building any window.
 */
package mprj.webdesktop;

import java.awt.Color;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class UIManagerConfig {

    /**
     * Serves as the Nimbus "control" base colour in initDarkNimbus.
     */
    public static final Color DEFAULT_CONTROL_BACKGROUND_COLOR = new Color(87, 85, 83);
    public static final Color DEFAULT_BACKGROUND_COLOR = new Color(60, 63, 65);
    /**
     * The button and light background aliases refer to the same Color object, so changing
     * DEFAULT_BACKGROUND_COLOR changes all three.
     */
    public static final Color DEFAULT_BUTTON_BACKGROUND_COLOR = DEFAULT_BACKGROUND_COLOR;
    public static final Color DEFAULT_LIGHT_BACKGROUND_COLOR = DEFAULT_BACKGROUND_COLOR;
    public static final Color DEFAULT_FOREGROUND_COLOR = new Color(187, 187, 187);

    /**
     * Editable text components get a slightly lighter grey with white text, which sets them apart
     * from panels.
     */
    public static final Color DEFAULT_BACKGROUND_COLOR_TEXT = new Color(69, 73, 74);
    public static final Color DEFAULT_FOREGROUND_COLOR_TEXT = new Color(255, 255, 255);

    /**
     * Same RGB as DEFAULT_BACKGROUND_COLOR, but a separate object.
     */
    public static final Color DEFAULT_BACKGROUND_COLOR_LABEL = new Color(60, 63, 65);
    public static final Color DEFAULT_FOREGROUND_COLOR_LABEL = new Color(187, 187, 187);

    public static void init() {
        try {
            initFlatLafDarcula();
        } catch (Exception ne) {
            initDefault();
        }
    }

    /**
     * Installs the FlatLaf dark theme by class name; any failure is swallowed and the current look
     * and feel stays.
     */
    public static void initFlatLafDark() {
        try {
            UIManager.setLookAndFeel("com.formdev.flatlaf.FlatDarkLaf");
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException
                | UnsupportedLookAndFeelException ex) {
        }
    }

    /**
     * Same as initFlatLafDark, but for the light theme.
     */
    public static void initFlatLafLight() {
        try {
            UIManager.setLookAndFeel("com.formdev.flatlaf.FlatLightLaf");
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException
                | UnsupportedLookAndFeelException ex) {
        }
    }

    public static void initFlatLafDarcula() {
        try {
            UIManager.setLookAndFeel("com.formdev.flatlaf.FlatDarculaLaf");
            // Reached only after setLookAndFeel succeeds; UIManager.put stores the Portuguese
            // label in the developer defaults, which outlive later look-and-feel changes.
            UIManager.put("FileChooser.cancelButtonText", "Cancelar");
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException
                | UnsupportedLookAndFeelException ex) {
        }
    }

    public static void initDefault() {
        try {
            // Falls back to the JDK's cross-platform look and feel; a failure is logged, and the
            // colour overrides below still go onto whichever defaults are active.
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException
                | UnsupportedLookAndFeelException ex) {
            Logger.getLogger(UIManagerConfig.class.getName()).log(Level.SEVERE, null, ex);
        }
        // These puts must follow setLookAndFeel, because installing a look and feel replaces its
        // defaults table and would drop earlier entries.
        UIManager.getLookAndFeelDefaults().put("OptionPane.background", DEFAULT_BACKGROUND_COLOR);
        UIManager.getLookAndFeelDefaults().put("OptionPane.foreground", DEFAULT_FOREGROUND_COLOR);

        UIManager.getLookAndFeelDefaults().put("List.foreground", DEFAULT_FOREGROUND_COLOR);
        UIManager.getLookAndFeelDefaults().put("List.background", DEFAULT_BACKGROUND_COLOR);

        // Text-entry components use the *_TEXT pair; panels, lists, menus and buttons use the
        // general pair.
        UIManager.getLookAndFeelDefaults().put("TextField.foreground", DEFAULT_FOREGROUND_COLOR_TEXT);
        UIManager.getLookAndFeelDefaults().put("TextField.background", DEFAULT_BACKGROUND_COLOR_TEXT);

        UIManager.getLookAndFeelDefaults().put("TextArea.foreground", DEFAULT_FOREGROUND_COLOR_TEXT);
        UIManager.getLookAndFeelDefaults().put("TextArea.background", DEFAULT_BACKGROUND_COLOR_TEXT);

        UIManager.getLookAndFeelDefaults().put("ComboBox.foreground", DEFAULT_FOREGROUND_COLOR_TEXT);
        UIManager.getLookAndFeelDefaults().put("ComboBox.background", DEFAULT_BACKGROUND_COLOR_TEXT);

        UIManager.getLookAndFeelDefaults().put("ScrollBar.foreground", DEFAULT_FOREGROUND_COLOR);
        UIManager.getLookAndFeelDefaults().put("ScrollBar.background", DEFAULT_BACKGROUND_COLOR);

        UIManager.getLookAndFeelDefaults().put("ScrollPane.foreground", DEFAULT_FOREGROUND_COLOR);
        UIManager.getLookAndFeelDefaults().put("ScrollPane.background", DEFAULT_BACKGROUND_COLOR);

        UIManager.getLookAndFeelDefaults().put("PopupMenu.foreground", DEFAULT_FOREGROUND_COLOR);
        UIManager.getLookAndFeelDefaults().put("PopupMenu.background", DEFAULT_BACKGROUND_COLOR);

        UIManager.getLookAndFeelDefaults().put("MenuItem.foreground", DEFAULT_FOREGROUND_COLOR);
        UIManager.getLookAndFeelDefaults().put("MenuItem.background", DEFAULT_BACKGROUND_COLOR);

        UIManager.getLookAndFeelDefaults().put("CheckBox.background", DEFAULT_BACKGROUND_COLOR);
        UIManager.getLookAndFeelDefaults().put("CheckBox.foreground", DEFAULT_FOREGROUND_COLOR);

        UIManager.getLookAndFeelDefaults().put("RadioButton.foreground", DEFAULT_FOREGROUND_COLOR);
        UIManager.getLookAndFeelDefaults().put("RadioButton.background", DEFAULT_BACKGROUND_COLOR);

        UIManager.getLookAndFeelDefaults().put("Panel.background", DEFAULT_BACKGROUND_COLOR);

        UIManager.getLookAndFeelDefaults().put("Label.background", DEFAULT_BACKGROUND_COLOR);
        UIManager.getLookAndFeelDefaults().put("Label.foreground", DEFAULT_FOREGROUND_COLOR);

        UIManager.getLookAndFeelDefaults().put("Button.foreground", DEFAULT_FOREGROUND_COLOR);
        UIManager.getLookAndFeelDefaults().put("Button.background", DEFAULT_BACKGROUND_COLOR);

        UIManager.getLookAndFeelDefaults().put("TitledBorder.titleColor", DEFAULT_FOREGROUND_COLOR);
    }

    /**
     * Base keys go into UIManager before Nimbus is installed, because Nimbus derives its palette
     * from them at install time.
     */
    public static void initDarkNimbus() {
        UIManager.put("control", DEFAULT_CONTROL_BACKGROUND_COLOR);
        UIManager.put("info", new Color(128, 128, 128));
        UIManager.put("nimbusBase", new Color(18, 30, 49));
        UIManager.put("nimbusAlertYellow", new Color(248, 187, 0));
        UIManager.put("nimbusDisabledText", new Color(128, 128, 128));
        UIManager.put("nimbusFocus", new Color(115, 164, 209));
        UIManager.put("nimbusGreen", new Color(176, 179, 50));
        UIManager.put("nimbusInfoBlue", new Color(66, 139, 221));
        UIManager.put("nimbusLightBackground", DEFAULT_LIGHT_BACKGROUND_COLOR);
        UIManager.put("nimbusOrange", new Color(191, 98, 4));
        UIManager.put("nimbusRed", new Color(169, 46, 34));
        // nimbusBase is put twice; this later put replaces the dark blue set above.
        UIManager.put("nimbusBase", DEFAULT_BACKGROUND_COLOR);
        UIManager.put("nimbusBlueGrey", DEFAULT_BUTTON_BACKGROUND_COLOR);
        UIManager.put("nimbusSelectedText", new Color(255, 255, 255));
        UIManager.put("text", DEFAULT_FOREGROUND_COLOR_TEXT);
        try {
            // Takes the first installed look and feel named Nimbus; if none exists the look and
            // feel stays unchanged, but the colour keys remain in UIManager.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException
                | UnsupportedLookAndFeelException ex) {
        }
    }

}
