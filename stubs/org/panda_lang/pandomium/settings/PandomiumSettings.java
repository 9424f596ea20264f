// Stand-in for the embedded browser library, which no registry serves: see README.
package org.panda_lang.pandomium.settings;

import org.cef.CefSettings;

public class PandomiumSettings {
    private final CefSettings cefSettings = new CefSettings();

    public static PandomiumSettingsBuilder builder() {
        return new PandomiumSettingsBuilder();
    }

    public CefSettings getCefSettings() {
        return cefSettings;
    }
}
