// Stand-in for xUtils 2 (customised build): a redirect handler that does not follow the server's
// Location but sends the redirected request to one fixed address.
package com.lidroid.xutils.http.callback;

public class NoHttpRedirectHandler {
    private final String directUrl;

    public NoHttpRedirectHandler(String directUrl) {
        this.directUrl = directUrl;
    }

    public String getDirectUrl() {
        return directUrl;
    }
}
