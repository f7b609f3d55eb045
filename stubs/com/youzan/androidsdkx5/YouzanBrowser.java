// Stand-in for the Youzan SDK: the shop browser, an X5 WebView with a bridge for the page's requests.
package com.youzan.androidsdkx5;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.Event;

import java.util.HashMap;
import java.util.Map;

public class YouzanBrowser extends WebView {
    private final Map<String, Event> events = new HashMap<>();

    public YouzanBrowser(Context context) {
        super(context);
        addJavascriptInterface(this, "YouzanBridge");
    }

    public void subscribe(Event event) {
        events.put(event.subscribe(), event);
    }

    @JavascriptInterface
    public void postMessage(String type, String data) {
        Event event = events.get(type);
        if (event != null) {
            event.call(getContext(), data);
        }
    }

    public void pageGoBack() {
        goBack();
    }

    public void sync(YouzanToken token) {
        CookieManager.getInstance().setCookie(getUrl(), token.cookieKey + "=" + token.cookieValue);
    }
}
