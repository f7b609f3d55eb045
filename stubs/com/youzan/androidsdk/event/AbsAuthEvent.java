// Stand-in for the Youzan SDK: the page asks for the user to be signed in.
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsAuthEvent implements Event {
    @Override
    public String subscribe() {
        return "auth";
    }

    @Override
    public void call(Context context, String data) {
        call(context, Boolean.parseBoolean(data));
    }

    public abstract void call(Context context, boolean isCreated);
}
