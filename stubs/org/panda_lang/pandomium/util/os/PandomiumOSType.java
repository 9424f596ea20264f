// Stand-in for the embedded browser library, which no registry serves: see README.
package org.panda_lang.pandomium.util.os;

public enum PandomiumOSType {
    OS_WINDOWS,
    OS_MAC,
    OS_LINUX
}
