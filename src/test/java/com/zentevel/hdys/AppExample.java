/*
 * Runs the app under Robolectric and walks through each feature once, printing what every call
 * returns. It uploads a file to a local OssServer through the flutter_oss channel and opens the
 * shop through flutter_shop. It then signs the user in from a page request, reads the resulting
 * cookie, and goes back and closes the shop. Finally it taps an episode in a VodCollectionView.
 */
package com.zentevel.hdys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;

import com.tencent.liteav.demo.superplayer.model.entity.VideoEpisode;
import com.tencent.liteav.demo.superplayer.ui.view.VodCollectionView;
import com.tencent.smtt.sdk.CookieManager;
import com.youzan.androidsdkx5.YouzanBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import ossserver.OssServer;

/** Not a test: the README's start, printing the answers. */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
    private MainActivity app;

    /**
     * Pairs the trailing arguments into the call's map and prints a line such as "flutter_oss init
     * -> ..." with whatever Dart.call returned.
     */
    private void call(String channel, String method, Object... keysAndValues) {
        System.out.println(channel + " " + method + " -> " + Dart.call(app, channel, method, keysAndValues));
    }

    @Test
    public void run() throws Exception {
        // The key pair given here must match the one passed to init below, or the server rejects
        // the upload's signature.
        OssServer server = new OssServer("media", "exampleKeyId", "exampleSecret");
        app = Dart.launch().get();
        call("flutter_oss", "getPlatformVersion");
        call("flutter_oss", "init", "accessKey", "exampleKeyId", "secretKey", "exampleSecret",
                "endpoint", server.endpoint(), "bucket", "media");
        File file = Files.writeString(Files.createTempFile("example", ".txt"), "hello OSS").toFile();
        call("flutter_oss", "uploadFile", "path", file.getPath());
        // The server stores the object under the file's name, which is the key uploadFile uses.
        System.out.println("the OSS server holds: " + new String(server.objects.get(file.getName())));
        server.stop();

        String url = "https://shop.example.com/";
        call("flutter_shop", "launch", "url", url, "rect", Map.of("top", 56));
        call("flutter_shop", "setUserInfo", "user", Map.of("uid", "u1"));
        // The shop browser is the first child of the activity's content view.
        YouzanBrowser browser = (YouzanBrowser) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
        // Sends the page's auth request straight to the bridge, then idles the main looper so that
        // any posted work finishes before the cookie is read.
        browser.postMessage("auth", "true");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("the page's auth request, then its cookie: " + CookieManager.getInstance().getCookie(url));
        call("flutter_shop", "back");
        call("flutter_shop", "close");

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        VodCollectionView episodes = new VodCollectionView(screen);
        screen.setContentView(episodes);
        episodes.setVideoEpisodeList(List.of(new VideoEpisode("EP1", 0, null), new VideoEpisode("EP2", 1, null)));
        episodes.setCallback(ep -> System.out.println("tap on EP2: onEpisodeSelect -> " + ep.name));
        GridView grid = (GridView) episodes.getChildAt(0);
        // Clicks the second row, at position 1, as a user tap would; the callback prints the name
        // of the episode it receives.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
    }
}
