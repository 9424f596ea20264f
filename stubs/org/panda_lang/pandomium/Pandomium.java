// Stand-in for the embedded browser library, which no registry serves: see README. There is no
// native browser to start, so initialize does nothing.
package org.panda_lang.pandomium;

import org.panda_lang.pandomium.settings.PandomiumSettings;
import org.panda_lang.pandomium.wrapper.PandomiumClient;

public class Pandomium {
    public Pandomium(PandomiumSettings settings) {
    }

    public void initialize() {
    }

    public PandomiumClient createClient() {
        return new PandomiumClient();
    }
}
