// Stand-in for the embedded browser library, which no registry serves: see README. Cookies are
// kept in memory, per scheme and host of the URL they are set for; nothing is written to the
// storage path.
package org.cef.network;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CefCookieManager {
    private static final CefCookieManager GLOBAL = new CefCookieManager();
    private final Map<String, Map<String, CefCookie>> cookiesByOrigin = new LinkedHashMap<>();

    public static CefCookieManager getGlobalManager() {
        return GLOBAL;
    }

    public boolean setStoragePath(String path, boolean persistSessionCookies) {
        return true;
    }

    public synchronized boolean deleteCookies(String url, String cookieName) {
        Map<String, CefCookie> cookies = cookiesByOrigin.get(origin(url));
        if (cookies == null) {
            return false;
        }
        return cookies.remove(cookieName) != null;
    }

    public synchronized boolean setCookie(String url, CefCookie cookie) {
        cookiesByOrigin.computeIfAbsent(origin(url), k -> new LinkedHashMap<>()).put(cookie.name, cookie);
        return true;
    }

    /** The cookies held for the scheme and host of url, for the stand-in browser to show. */
    public synchronized List<CefCookie> cookiesFor(String url) {
        return new ArrayList<>(cookiesByOrigin.getOrDefault(origin(url), Map.of()).values());
    }

    private static String origin(String url) {
        URI uri = URI.create(url);
        return uri.getScheme() + "://" + uri.getHost();
    }
}
