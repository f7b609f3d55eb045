// Stand-in for the Youzan SDK: set-up, a plain sign-in whose token is the user's id as the page's
// session cookie, and the logout that drops the cookies.
package com.youzan.androidsdk;

import android.content.Context;

import com.tencent.smtt.sdk.CookieManager;
import com.youzan.androidsdkx5.YouZanSDKX5Adapter;

public class YouzanSDK {
    public static void init(Context context, String clientId, String appKey, YouZanSDKX5Adapter adapter) {
    }

    /**
     * Succeeds at once here and never calls onFail; the real SDK fetches the token from Youzan's
     * server.
     */
    public static void yzlogin(String openUserId, String avatar, String extra, String nickName, String gender,
                               YzLoginCallback callback) {
        callback.onSuccess(new YouzanToken("yz_open_user_id", openUserId));
    }

    public static void userLogout(Context context) {
        CookieManager.getInstance().removeAllCookie();
    }
}
