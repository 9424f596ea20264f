// Stand-in for the embedded browser library, which no registry serves: see README. It holds no
// native resources, so dispose has nothing to free.
package org.cef;

public class CefClient {
    public void dispose() {
    }
}
