// Stand-in for the embedded browser library, which no registry serves: see README. It fetches
// nothing: its component shows the URL it was last asked to load and the cookies that the global
// cookie manager holds for that URL's scheme and host, as name=value lines.
package org.cef.browser;

import java.awt.Component;

import javax.swing.JTextArea;

import org.cef.network.CefCookie;
import org.cef.network.CefCookieManager;

public class CefBrowser {
    private final JTextArea view = new JTextArea();
    private String url;

    public CefBrowser(String url) {
        view.setEditable(false);
        loadURL(url);
    }

    public void loadURL(String url) {
        this.url = url;
        show();
    }

    public void reloadIgnoreCache() {
        show();
    }

    public void doClose() {
        view.setText("");
    }

    public Component getUIComponent() {
        return view;
    }

    private void show() {
        StringBuilder text = new StringBuilder(url);
        for (CefCookie cookie : CefCookieManager.getGlobalManager().cookiesFor(url)) {
            text.append('\n').append(cookie.name).append('=').append(cookie.value);
        }
        view.setText(text.toString());
    }
}
