// Stand-in for the Youzan SDK: the answer to a sign-in.
package com.youzan.androidsdk;

public interface YzLoginCallback {
    void onSuccess(YouzanToken data);

    void onFail(String errorMessage);
}
