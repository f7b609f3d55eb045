/*
 * Bridges the "flutter_oss" method channel to the FlutterOss singleton, dispatching each call by
 * its method name. On engine attach it first hands the application context to that singleton and
 * then registers itself as the channel handler. "init" forwards four string arguments, while
 * "uploadFile" forwards a path and answers later through a listener. Upload outcomes always come
 * back as a map rather than as a channel error.
 */
package com.example.flutter_oss;

import android.os.Build;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.HashMap;
import java.util.Map;

public class FlutterOssPlugin implements FlutterPlugin, MethodCallHandler {

    /**
     * Kept so that onDetachedFromEngine can clear the handler registered on it.
     */
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        // The context is set before the handler is registered, so it is already in place when the
        // first init or uploadFile call can arrive.
        FlutterOss.getInstance().setContext(flutterPluginBinding.getApplicationContext());
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_oss");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else if (call.method.equals("init")) {
            String accessKey = call.argument("accessKey");
            String secretKey = call.argument("secretKey");
            String ossEndpoint = call.argument("endpoint");
            String bucket = call.argument("bucket");

            // Arguments that the Dart side left out arrive here as null and are passed on
            // unchanged.
            FlutterOss.getInstance().init(accessKey, secretKey, ossEndpoint, bucket);
            result.success(null);
        } else if (call.method.equals("uploadFile")) {
            String filePath = call.argument("path");
            // The reply is sent from the listener rather than here, so the Dart future completes
            // only when the upload reports back.
            FlutterOss.getInstance().uploadFile(filePath, new FlutterOss.Listener() {
                @Override
                public void onSuccess(String fileKey) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("success", true);
                    map.put("key", fileKey);
                    result.success(map);
                }

                @Override
                public void onError(String errText) {
                    // Failures also go through success(), with success=false, so Dart reads one
                    // map shape instead of catching a PlatformException.
                    Map<String, Object> map = new HashMap<>();
                    map.put("success", false);
                    map.put("errText", errText);
                    result.success(map);
                }
            });
        } else {
            // Any other method name makes the Dart call fail with MissingPluginException.
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }
}
