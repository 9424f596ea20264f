/*
 * Keeps one process-wide frame in a static field so any code can minimize or restore that window.
 * Both calls do nothing until setParent has stored a non-null frame.
 */
package mprj.signer.core.ui;

import java.awt.Frame;

import javax.swing.JFrame;

public class ParentDesktop {
  private static JFrame parent;

  public static JFrame getParent() {
    return parent;
  }

  public static void setParent(JFrame parent) {
    ParentDesktop.parent = parent;
  }

  public static void minimize() {
    if (parent != null) {
      parent.setState(Frame.ICONIFIED);
    }
  }

  public static void restore() {
    if (parent != null) {
      parent.setState(Frame.NORMAL);
    }
  }
}
