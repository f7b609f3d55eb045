package com.zentevel.hdys

import io.flutter.embedding.android.FlutterActivity

/**
 * 承载 Flutter 界面的 Activity，全部行为沿用 FlutterActivity。
 */
class MainActivity : FlutterActivity()
