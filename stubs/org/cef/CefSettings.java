// Stand-in for the embedded browser library, which no registry serves: see README.
package org.cef;

public class CefSettings {
    public String user_agent;
    public boolean ignore_certificate_errors;
    public String cache_path;
    public boolean persist_session_cookies;
}
