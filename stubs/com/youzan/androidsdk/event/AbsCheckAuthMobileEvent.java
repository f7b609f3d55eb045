// Stand-in for the Youzan SDK: the page asks whether the user's mobile number is known.
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsCheckAuthMobileEvent implements Event {
    @Override
    public String subscribe() {
        return "checkAuthMobile";
    }

    @Override
    public void call(Context context, String data) {
    }
}
