// Stand-in for the embedded browser library, which no registry serves: see README.
package org.panda_lang.pandomium.wrapper;

import org.cef.CefClient;
import org.cef.browser.CefBrowser;

public class PandomiumClient {
    private final CefClient cefClient = new CefClient();

    public PandomiumBrowser loadURL(String url) {
        return new PandomiumBrowser(new CefBrowser(url));
    }

    public CefClient getCefClient() {
        return cefClient;
    }
}
