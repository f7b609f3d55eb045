/*
 * Keeps one process-wide OSS client and bucket name, and uploads local files into that bucket in
 * the background. setContext must come first, because init builds the client from the stored
 * context. init must come before uploadFile, which reads the client and bucket that init stored.
 * uploadFile names the object after the file, starts the asynchronous PUT, and hands the outcome
 * to the Listener by posting it to the main looper.
 */
package com.example.flutter_oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;

/** Uploads files into one Aliyun OSS bucket; the listener is called on the main thread. */
public class FlutterOss {
    private static final FlutterOss INSTANCE = new FlutterOss();

    private Context mContext;
    private OSS mOss;
    private String mBucket;

    public interface Listener {
        void onSuccess(String fileKey);

        void onError(String errText);
    }

    public static FlutterOss getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Each call builds a new client and replaces the bucket, so later uploads use only the latest
     * settings.
     */
    public void init(String accessKey, String secretKey, String endpoint, String bucket) {
        mOss = new OSSClient(mContext, endpoint, new OSSPlainTextAKSKCredentialProvider(accessKey, secretKey));
        mBucket = bucket;
    }

    public void uploadFile(String path, Listener listener) {
        // The object key is only the last path segment, so "/sdcard/a/cover.jpg" and
        // "/sdcard/b/cover.jpg" both become "cover.jpg" in the bucket.
        String key = new File(path).getName();
        Handler main = new Handler(Looper.getMainLooper());
        mOss.asyncPutObject(new PutObjectRequest(mBucket, key, path),
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        main.post(() -> listener.onSuccess(key));
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException,
                                          ServiceException serviceException) {
                        // A service exception carries the server's error code, so it is preferred
                        // and gives text such as NoSuchBucket. A failure without a server answer,
                        // such as a missing local file, falls back to the client exception's
                        // message.
                        String errText = serviceException != null
                                ? serviceException.toString() : clientException.getMessage();
                        main.post(() -> listener.onError(errText));
                    }
                });
    }
}
