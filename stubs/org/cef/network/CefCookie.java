// Stand-in for the embedded browser library, which no registry serves: see README. Only the name
// and the value are kept, as the stand-in browser shows no more.
package org.cef.network;

import java.util.Date;

public class CefCookie {
    public final String name;
    public final String value;

    public CefCookie(String name, String value, String domain, String path, boolean secure, boolean httponly,
            Date creation, Date lastAccess, boolean hasExpires, Date expires) {
        this.name = name;
        this.value = value;
    }
}
