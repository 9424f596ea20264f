/*
 * Sets the Swing look and feel and the colour defaults for the application. init tries the FlatLaf
 * Darcula theme and falls back to the cross-platform look with the dark palette built from the
 * constants. Each of the other init methods selects a single theme. All of them change
 * process-wide UIManager state, and components created earlier keep their old look unless they are
 * updated.
 */
package mprj.signer.core.ui;

import java.awt.Color;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class UIManagerConfig
{
    /**
     * The shared palette for initDefault and initDarkNimbus. The button and light background
     * constants point to the same object as DEFAULT_BACKGROUND_COLOR, so changing that one value
     * changes all three.
     */
    public static final Color DEFAULT_CONTROL_BACKGROUND_COLOR = new Color(87, 85, 83);
    public static final Color DEFAULT_BACKGROUND_COLOR = new Color(60, 63, 65);
    public static final Color DEFAULT_BUTTON_BACKGROUND_COLOR = DEFAULT_BACKGROUND_COLOR;
    public static final Color DEFAULT_LIGHT_BACKGROUND_COLOR = DEFAULT_BACKGROUND_COLOR;
    public static final Color DEFAULT_FOREGROUND_COLOR = new Color(187, 187, 187);

    /**
     * Text-input colours use a slightly lighter grey than the main background, with white text.
     */
    public static final Color DEFAULT_BACKGROUND_COLOR_TEXT = new Color(69, 73, 74);
    public static final Color DEFAULT_FOREGROUND_COLOR_TEXT = new Color(255, 255, 255);


    /**
     * Label colours have the same RGB values as the main background and foreground, but they are
     * separate constants.
     */
    public static final Color DEFAULT_BACKGROUND_COLOR_LABEL = new Color(60, 63, 65);
    public static final Color DEFAULT_FOREGROUND_COLOR_LABEL = new Color(187, 187, 187);


    public static void init()
    {
        try
        {
            // If FlatLaf is missing, the ClassNotFoundException is caught inside
            // initFlatLafDarcula and the current look stays. Only exceptions outside the types
            // caught there reach the fallback to initDefault.
            initFlatLafDarcula();
        }
        catch (Exception ex)
        {
            initDefault();
        }
    }

    public static void initFlatLafDark()
    {
        try
        {
            // The look is loaded by class name, so FlatLaf is resolved only at runtime. On failure
            // the exception is ignored and the previous look remains active.
            UIManager.setLookAndFeel("com.formdev.flatlaf.FlatDarkLaf");
        }
        catch (ClassNotFoundException | IllegalAccessException | InstantiationException | UnsupportedLookAndFeelException e)
        {
        }
    }

    public static void initFlatLafLight()
    {
        try
        {
            // Behaves like initFlatLafDark: it loads the light theme by name, and a failure leaves
            // the current look unchanged.
            UIManager.setLookAndFeel("com.formdev.flatlaf.FlatLightLaf");
        }
        catch (ClassNotFoundException | IllegalAccessException | InstantiationException | UnsupportedLookAndFeelException e)
        {
        }
    }

    public static void initFlatLafDarcula()
    {
        try
        {
            UIManager.setLookAndFeel("com.formdev.flatlaf.FlatDarculaLaf");
            // This line runs only when setLookAndFeel succeeded, and it sets the file chooser's
            // cancel button text to "Cancelar".
            UIManager.put("FileChooser.cancelButtonText", "Cancelar");
        }
        catch (ClassNotFoundException | IllegalAccessException | InstantiationException | UnsupportedLookAndFeelException e)
        {
        }
    }

    public static void initDefault()
    {
        try
        {
            // A failure is logged, and the colour overrides below are still applied to whatever
            // look is active at that point.
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        }
        catch (ClassNotFoundException | IllegalAccessException | InstantiationException | UnsupportedLookAndFeelException e)
        {
            Logger.getLogger(UIManagerConfig.class.getName()).log(Level.SEVERE, null, e);
        }

        // These keys go into the current look's defaults table, which a later setLookAndFeel
        // replaces. They therefore last only until the look changes.
        UIManager.getLookAndFeelDefaults().put("OptionPane.background", DEFAULT_BACKGROUND_COLOR);
        UIManager.getLookAndFeelDefaults().put("OptionPane.foreground", DEFAULT_FOREGROUND_COLOR);
        UIManager.getLookAndFeelDefaults().put("List.foreground", DEFAULT_FOREGROUND_COLOR);
        UIManager.getLookAndFeelDefaults().put("List.background", DEFAULT_BACKGROUND_COLOR);

        // Text fields, text areas and combo boxes take the lighter text colours, so input areas
        // stand apart from the surrounding panels.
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

        // Panels, labels and buttons share the main background and foreground, which keeps dialogs
        // a single dark tone.
        UIManager.getLookAndFeelDefaults().put("Panel.background", DEFAULT_BACKGROUND_COLOR);
        UIManager.getLookAndFeelDefaults().put("Label.background", DEFAULT_BACKGROUND_COLOR);
        UIManager.getLookAndFeelDefaults().put("Label.foreground", DEFAULT_FOREGROUND_COLOR);

        UIManager.getLookAndFeelDefaults().put("Button.foreground", DEFAULT_FOREGROUND_COLOR);
        UIManager.getLookAndFeelDefaults().put("Button.background", DEFAULT_BACKGROUND_COLOR);

        UIManager.getLookAndFeelDefaults().put("TitledBorder.titleColor", DEFAULT_FOREGROUND_COLOR);
    }

    public static void initDarkNimbus()
    {
        // These keys are placed in UIManager's own defaults before Nimbus is installed, so Nimbus
        // derives its palette from them when it loads.
        UIManager.put("control", DEFAULT_CONTROL_BACKGROUND_COLOR);
        UIManager.put("info", new Color(128,128,128));
        // nimbusBase is set again further down with DEFAULT_BACKGROUND_COLOR, and that later put
        // replaces this value.
        UIManager.put("nimbusBase", new Color(18, 30, 49));
        UIManager.put("nimbusAlertYellow", new Color(248, 187, 0));
        UIManager.put("nimbusDisabledText", new Color(128, 128, 128));
        UIManager.put("nimbusFocus", new Color(115, 164, 209));
        UIManager.put("nimbusGreen", new Color(176, 179, 50));
        UIManager.put("nimbusInfoBlue", new Color(66, 139, 221));
        UIManager.put("nimbusLightBackground", DEFAULT_LIGHT_BACKGROUND_COLOR);
        UIManager.put("nimbusOrange", new Color(191, 98, 4));
        UIManager.put("nimbusRed", new Color(169, 46, 34));
        UIManager.put("nimbusBase", DEFAULT_BACKGROUND_COLOR);
        UIManager.put("nimbusBlueGrey", DEFAULT_BUTTON_BACKGROUND_COLOR);
        UIManager.put("nimbusSelectedText", new Color(255, 255, 255));
        UIManager.put("text", DEFAULT_FOREGROUND_COLOR_TEXT);

        try
        {
            // Nimbus is matched by its display name among the installed looks. If none matches,
            // the loop ends with no change, and only the colour keys put above remain.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
            {
                if ("Nimbus".equals(info.getName()))
                {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        }
        catch (ClassNotFoundException | IllegalAccessException | InstantiationException | UnsupportedLookAndFeelException e){}
    }
}
