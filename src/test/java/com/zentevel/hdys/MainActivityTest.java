/*
 * Checks that the launched MainActivity wires both plugins to their channels: each answers
 * getPlatformVersion with "Android 15" and unknown methods with notImplemented. After the activity
 * is destroyed, the same call on either channel must come back notImplemented, as no plugin
 * handles it any more.
 */
package com.zentevel.hdys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void bothPluginsAnswerOnTheirChannelsUntilTheActivityIsDestroyed() throws Exception {
        ActivityController<MainActivity> app = Dart.launch();
        for (String channel : new String[] {"flutter_oss", "flutter_shop"}) {
            assertEquals("Android 15", Dart.call(app.get(), channel, "getPlatformVersion"));
            assertSame(Dart.NOT_IMPLEMENTED, Dart.call(app.get(), channel, "unknown"));
        }
        app.destroy();
        for (String channel : new String[] {"flutter_oss", "flutter_shop"}) {
            assertSame(Dart.NOT_IMPLEMENTED, Dart.call(app.get(), channel, "getPlatformVersion"));
        }
    }
}
