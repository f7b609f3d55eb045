/*
 * Tests the flutter_shop channel's launch, back, close and setUserInfo, with a freshly launched
 * app before each test. browser finds the shop browser as the first child of the content view, or
 * null once it is gone. page reaches Robolectric's shadow of the underlying WebView to inspect
 * loaded URLs, JavaScript bridges and history. Cookies are read from the X5 CookieManager, where
 * sign-in stores the session.
 */
package com.zentevel.hdys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.CookieManager;
import com.youzan.androidsdkx5.YouzanBrowser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FlutterShopTest {
    private static final String URL = "https://shop.example.com/";
    private final CookieManager cookies = CookieManager.getInstance();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Dart.launch().get();
    }

    private Object shop(String method, Object... keysAndValues) {
        return Dart.call(activity, "flutter_shop", method, keysAndValues);
    }

    private YouzanBrowser browser() {
        return (YouzanBrowser) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private ShadowWebView page() {
        // getView is cast to android's WebView so that Robolectric's shadow can be obtained for
        // it.
        return shadowOf((android.webkit.WebView) browser().getView());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void launchLaysTheBrowserBelowRectTopOrOverTheScreen() {
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
        shop("launch", "url", URL, "rect", Map.of("top", 56));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) browser().getLayoutParams();
        assertEquals(URL, page().getLastLoadedUrl());
        assertEquals(168, params.topMargin);
        assertEquals(screen.y - 168, params.height);
        shop("close");
        // Without a rect the browser starts at the top and fills the screen height.
        shop("launch", "url", URL);
        params = (FrameLayout.LayoutParams) browser().getLayoutParams();
        assertEquals(0, params.topMargin);
        assertEquals(screen.y, params.height);
    }

    @Test
    public void pageAuthLogsInTheUserOnlyOnceUserInfoIsSet() {
        shop("launch", "url", URL);
        // The object registered as YouzanBridge is the browser itself, which is the page's route
        // for its requests.
        YouzanBrowser bridge = (YouzanBrowser) page().getJavascriptInterface("YouzanBridge");
        bridge.postMessage("auth", "true");
        shadowOf(Looper.getMainLooper()).idle();
        // With no user info set yet, the auth request signs nobody in.
        assertNull(cookies.getCookie(URL));
        shop("setUserInfo", "user", Map.of("uid", "u1", "nickName", "Ann"));
        bridge.postMessage("auth", "true");
        shadowOf(Looper.getMainLooper()).idle();
        // Once user u1 is set, auth stores the session cookie for the page's URL.
        assertEquals("yz_open_user_id=u1", cookies.getCookie(URL));
        // This auth request is not idled before close. After the queued work runs, the cookie must
        // still be absent, so a late sign-in cannot outlive close.
        bridge.postMessage("auth", "true");
        shop("close");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(cookies.getCookie(URL));
    }

    @Test
    public void backGoesOnePageBackThenClosesTheBrowser() {
        // With no browser open, back answers true.
        assertEquals(true, shop("back"));
        shop("launch", "url", URL);
        page().pushEntryToHistory(URL);
        page().pushEntryToHistory(URL + "item");
        // With two pages in history, back goes one page back, answers false, and keeps the
        // browser.
        assertEquals(false, shop("back"));
        assertEquals(1, page().getGoBackInvocations());
        // With no earlier page left, back answers true and removes the browser.
        assertEquals(true, shop("back"));
        assertNull(browser());
    }

    @Test
    public void closeLogsOutAndRemovesTheBrowserIfAny() {
        shop("launch", "url", URL);
        // A second launch over an open browser must still leave no browser after one close.
        shop("launch", "url", URL);
        cookies.setCookie(URL, "yz_open_user_id=u1");
        shop("close");
        assertNull(browser());
        assertNull(cookies.getCookie(URL));
        cookies.setCookie(URL, "yz_open_user_id=u1");
        // close logs out even when no browser is open.
        shop("close");
        assertNull(cookies.getCookie(URL));
    }
}
