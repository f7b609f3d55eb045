/*
 * Exposes the "flutter_shop" channel and forwards its calls to a ShopViewManager, which shows a
 * shop browser over the host activity. The manager is created only in onAttachedToActivity,
 * because it needs an Activity. This means launch, setUserInfo, back and close rely on that
 * callback having run first. After a configuration change the same manager is kept and only given
 * the new activity. Engine detach unregisters the handler and drops both stored bindings.
 */
package com.example.flutter_shop;

import android.os.Build;
import android.util.Log;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.Map;

public class FlutterShopPlugin implements FlutterPlugin, MethodCallHandler, ActivityAware {

    private MethodChannel channel;

    private FlutterPluginBinding mFlutterPluginBinding;
    private ActivityPluginBinding mActivityPluginBinding;

    /**
     * Replaced on every onAttachedToActivity and left in place by onDetachedFromActivity.
     */
    private ShopViewManager mShopViewManager;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        mFlutterPluginBinding = flutterPluginBinding;
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_shop");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);

        mFlutterPluginBinding = null;
        mActivityPluginBinding = null;
    }

    //ActivityAware

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        Log.d("FlutterShopPlugin", "onAttachedToActivity");

        mActivityPluginBinding = binding;

        // Each fresh activity attach builds a new manager, so a browser or user held by an earlier
        // manager is not carried over.
        mShopViewManager = new ShopViewManager(binding.getActivity());
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // Keeps the existing manager, with its browser and user, and only points it at the
        // recreated activity.
        mShopViewManager.setActivity(binding.getActivity());
    }

    @Override
    public void onDetachedFromActivity() {
        Log.d("FlutterShopPlugin", "onDetachedFromActivity");
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else if (call.method.equals("launch")) {
            String url = call.argument("url");
            // A missing "rect" gives null, which the manager treats as full screen; when present
            // it must hold a numeric "top" in dp.
            Map<String, Object> rect = call.argument("rect");
            mShopViewManager.launch(url, rect);
            result.success(null);
        } else if (call.method.equals("setUserInfo")) {
            Map<String, Object> user = call.argument("user");
            mShopViewManager.setUserInfo(user);
            result.success(null);
        } else if (call.method.equals("back")) {
            // True means the shop closed or was never open; false means it only stepped back one
            // page, so Dart can decide whether to pop its own route.
            result.success(mShopViewManager.back());
        } else if (call.method.equals("close")) {
            mShopViewManager.close();
            result.success(null);
        } else {
            result.notImplemented();
        }
    }
}
