// Stand-in for the Youzan SDK: a handler for one kind of request that the shop page sends.
package com.youzan.androidsdk.event;

import android.content.Context;

public interface Event {
    String subscribe();

    void call(Context context, String data);
}
