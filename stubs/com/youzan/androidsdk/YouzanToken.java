// Stand-in for the Youzan SDK: a signed-in user's session, as the page's cookie.
package com.youzan.androidsdk;

public class YouzanToken {
    public final String cookieKey;
    public final String cookieValue;

    public YouzanToken(String cookieKey, String cookieValue) {
        this.cookieKey = cookieKey;
        this.cookieValue = cookieValue;
    }
}
