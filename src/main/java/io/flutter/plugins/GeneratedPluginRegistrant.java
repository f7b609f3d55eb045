package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Generated file. Do not edit.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new com.example.flutter_oss.FlutterOssPlugin());
        flutterEngine.getPlugins().add(new com.example.flutter_shop.FlutterShopPlugin());
    }
}
