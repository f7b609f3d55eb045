// Stand-in for the Youzan SDK: tells it to browse with Tencent's X5 WebView.
package com.youzan.androidsdkx5;

public class YouZanSDKX5Adapter {
}
