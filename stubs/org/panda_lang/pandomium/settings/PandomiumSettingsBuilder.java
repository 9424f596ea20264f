// Stand-in for the embedded browser library, which no registry serves: see README. Natives are
// neither downloaded nor loaded, so the URLs, directory and async flag are accepted and unused.
package org.panda_lang.pandomium.settings;

import org.panda_lang.pandomium.util.os.PandomiumOSType;

public class PandomiumSettingsBuilder {
    public PandomiumSettingsBuilder dependencyURL(PandomiumOSType os, String url) {
        return this;
    }

    public PandomiumSettingsBuilder nativeDirectory(String directory) {
        return this;
    }

    public PandomiumSettingsBuilder loadAsync(boolean loadAsync) {
        return this;
    }

    public PandomiumSettings build() {
        return new PandomiumSettings();
    }
}
