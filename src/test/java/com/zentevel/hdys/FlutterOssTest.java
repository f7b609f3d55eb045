/*
 * Tests the flutter_oss channel's uploadFile against a local OssServer that holds bucket "media"
 * with key pair keyId/secret. Each test gets a new server and a three-byte cover.jpg in a fresh
 * temp directory. upload launches the app, inits the plugin with the given bucket and secret,
 * uploads the path, and returns the answer map.
 */
package com.zentevel.hdys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import ossserver.OssServer;

@RunWith(RobolectricTestRunner.class)
public class FlutterOssTest {
    private final byte[] bytes = {1, 2, 3};
    private final OssServer server = new OssServer("media", "keyId", "secret");
    private final File dir = Files.createTempDirectory("oss").toFile();
    private final File file = Files.write(new File(dir, "cover.jpg").toPath(), bytes).toFile();

    /**
     * Declared so that the field initializers, which create files and a server, may throw their
     * checked exceptions.
     */
    public FlutterOssTest() throws Exception {
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Map<?, ?> upload(String bucket, String secretKey, String path) throws Exception {
        MainActivity activity = Dart.launch().get();
        Dart.call(activity, "flutter_oss", "init", "accessKey", "keyId", "secretKey", secretKey,
                "endpoint", server.endpoint(), "bucket", bucket);
        // The answer is a map: either success true with the key, or success false with errText.
        return (Map<?, ?>) Dart.call(activity, "flutter_oss", "uploadFile", "path", path);
    }

    @Test
    public void uploadPutsTheFileIntoTheBucketUnderItsName() throws Exception {
        assertEquals(Map.of("success", true, "key", "cover.jpg"), upload("media", "secret", file.getPath()));
        assertArrayEquals(bytes, server.objects.get("cover.jpg"));
    }

    @Test
    public void failuresAnswerSuccessFalseWithTheReason() throws Exception {
        // The missing file fails on the device side with a message containing "No such file".
        // Bucket "other" gets the server's 404 NoSuchBucket. The wrong secret makes the client's
        // signature differ from the server's, which gives SignatureDoesNotMatch.
        String[][] cases = {
                {"media", "secret", dir + "/missing.jpg", "No such file"},
                {"other", "secret", file.getPath(), "NoSuchBucket"},
                {"media", "wrong", file.getPath(), "SignatureDoesNotMatch"},
        };
        for (String[] c : cases) {
            Map<?, ?> answer = upload(c[0], c[1], c[2]);
            assertEquals(false, answer.get("success"));
            assertTrue((String) answer.get("errText"), ((String) answer.get("errText")).contains(c[3]));
        }
        // No failing case may leave an object behind.
        assertTrue(server.objects.isEmpty());
    }
}
