/*
 * Shows a shop web page in a browser view laid over the given activity's content, and logs a
 * stored user in when the page raises an auth event. The SDK is initialised once per process, on
 * the first construction, guarded by a static flag. launch replaces any existing browser, sizes it
 * from an optional top offset, subscribes events and loads the URL. back and close tear the view
 * down. mWebView is null whenever no browser is shown, and the login callback checks it before
 * touching the view.
 */
package com.example.flutter_shop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.YzLoginCallback;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsCheckAuthMobileEvent;
import com.youzan.androidsdkx5.YouZanSDKX5Adapter;
import com.youzan.androidsdkx5.YouzanBrowser;

import java.util.Map;

public class ShopViewManager {
    /**
     * Static, so the SDK init runs once even though the plugin builds a new manager per activity
     * attach.
     */
    private static boolean mInitialized = false;
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    private static final String APP_KEY = "YOUR_APP_KEY";

    class UserModel {
        String uid;
        String avatar;
        String nickName;
        String gender;
    }

    private Activity mActivity;
    private YouzanBrowser mWebView;

    /**
     * Stays null until setUserInfo runs; while null, auth events trigger no login.
     */
    private UserModel mUser;

    public ShopViewManager(Activity activity) {
        mActivity = activity;
        // mActivity is assigned first because initSdkWith reads its application context.
        initSdkWith(CLIENT_ID, APP_KEY);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    private void initSdkWith(String clientId, String appKey) {
        if (! mInitialized) {
            YouzanSDK.init(mActivity.getApplicationContext(), clientId, appKey, new YouZanSDKX5Adapter());
            mInitialized = true;
        }
    }

    /**
     * A browser still open is removed first, so only the new one stays.
     */
    public void launch(String url, Map rect) {
        if (mWebView != null) {
            mWebView.stopLoading();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        // The new browser is added over mActivity's content and becomes mWebView before events are
        // subscribed and the URL is loaded.
        initWebView(rect);

        subscribeEvents();

        mWebView.loadUrl(url);
    }

    private void initWebView(Map<String, Number> rect) {
        FrameLayout.LayoutParams layoutParams = buildLayoutParams(rect);
        mWebView = new YouzanBrowser(mActivity);
        mActivity.addContentView(mWebView, layoutParams);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // Calls onCustomViewHidden right after the default handling, ending each
                // custom-view request as soon as it starts.
                callback.onCustomViewHidden();
            }
        });
    }

    private FrameLayout.LayoutParams buildLayoutParams(Map<String, Number> rect) {
        FrameLayout.LayoutParams layoutParams;

        // Width and height are the default display's size in pixels.
        WindowManager windowManager = mActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int screenW = point.x;
        int screenH = point.y;

        if (rect != null) {
            // "top" is in dp and must be present. For example, top 56 at density 3.0 gives 168 px,
            // so the view is screenH - 168 tall with a 168 px top margin, ending at the display's
            // bottom edge.
            int top = dp2px(rect.get("top").intValue());

            layoutParams = new FrameLayout.LayoutParams(screenW, screenH - top);
            layoutParams.setMargins(0, top, 0, 0);
        } else {
            // Without a rect the browser takes the full display size.
            layoutParams = new FrameLayout.LayoutParams(screenW, screenH);
        }

        return layoutParams;
    }

    private int dp2px(float dp) {
        float scale = mActivity.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 11 dp at density 1.5 is 16.5 +
        // 0.5 = 17.0, giving 17 rather than 16.
        return (int) (dp * scale + 0.5f);
    }

    private void subscribeEvents() {
        // Subscribed with no overrides, so this event keeps the base class's behaviour.
        mWebView.subscribe(new AbsCheckAuthMobileEvent() {
        });

        mWebView.subscribe(new AbsAuthEvent() {
            @Override
            public void call(Context context, boolean isCreated) {
                if (mUser == null) {
                    return;
                }

                // Logs in with the stored profile fields; the third argument is sent as an empty
                // string.
                YouzanSDK.yzlogin(mUser.uid, mUser.avatar, "", mUser.nickName, mUser.gender, new YzLoginCallback() {
                    @Override
                    public void onSuccess(final YouzanToken data) {
                        // The shop may have been closed meanwhile.
                        if (mWebView == null) {
                            return;
                        }
                        // post runs sync on the view's UI thread, and mWebView is checked again
                        // there because close may null it between posting and running.
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mWebView != null) {
                                    mWebView.sync(data);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(String errorMessage) {

                    }
                });


            }
        });
    }

    public void setUserInfo(Map user) {
        mUser = new UserModel();
        // Each value is cast to String, so a non-string value throws ClassCastException, while a
        // missing key just leaves the field null.
        mUser.uid = (String) user.get("uid");
        mUser.avatar = (String) user.get("avatar");
        mUser.nickName = (String) user.get("nickName");
        mUser.gender = (String) user.get("gender");
    }

    /**
     * Steps back one page and returns false when possible; otherwise it closes the shop and
     * returns true. With no browser it returns true at once.
     */
    public boolean back() {
        if (mWebView == null) {
            return true;
        }
        
        if (mWebView.canGoBack()) {
            mWebView.pageGoBack();
            return false;
        } else {
            close();
            return true;
        }
    }

    public void close() {
        // Logout runs even when no browser is shown.
        YouzanSDK.userLogout(mActivity);
        // the browser may already have been removed, e.g. by back()
        if (mWebView == null) {
            return;
        }
        mWebView.stopLoading();

        ((ViewGroup) mWebView.getParent()).removeView(mWebView);

        // Null marks the shop as closed for back(), launch() and the login callback.
        mWebView = null;
    }
}
