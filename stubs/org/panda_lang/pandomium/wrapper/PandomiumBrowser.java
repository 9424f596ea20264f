// Stand-in for the embedded browser library, which no registry serves: see README.
package org.panda_lang.pandomium.wrapper;

import java.awt.Component;

import org.cef.browser.CefBrowser;

public class PandomiumBrowser {
    private final CefBrowser cefBrowser;

    public PandomiumBrowser(CefBrowser cefBrowser) {
        this.cefBrowser = cefBrowser;
    }

    public CefBrowser getCefBrowser() {
        return cefBrowser;
    }

    public Component toAWTComponent() {
        return cefBrowser.getUIComponent();
    }
}
