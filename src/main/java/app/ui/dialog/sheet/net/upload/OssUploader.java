/*
 * Uploads local files to an OSS bucket and gives the caller a presigned URL for the stored object.
 * One shared client, created lazily through the holder class, gets temporary credentials from the
 * backend and talks to the backend's host root. upload checks its inputs, sends the file
 * asynchronously, and on success signs a URL for the same key. Both success and failure reach
 * UploadCallback on the main thread.
 */
package app.ui.dialog.sheet.net.upload;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.melderen.ieqt.kaoshi.App;

import com.common.lib.core.data.ServerConfig;

import java.io.File;

/**
 * OSS 上传封装
 */
public class OssUploader {

    public static final String TAG = "QmDDAt\u0105QmDDAt\u0c8f\u0105";

    public final OSS client;

    public OssUploader() {
        // Temporary credentials are fetched from the server's voucher endpoint under
        // ServerConfig.BASE_URL, so uploads depend on that endpoint answering.
        OSSAuthCredentialsProvider provider = new OSSAuthCredentialsProvider(ServerConfig.BASE_URL + "api/androidSdk/get/temporaryVoucher");

        // Sets three retries and 15000 ms (15 s) connect and read timeouts; CRC64 checking has the
        // SDK compare checksums of the sent data.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setMaxErrorRetry(3);
        conf.setConnectionTimeout(15000);
        conf.setSocketTimeout(15000);
        conf.setHttpDnsEnable(false);
        conf.setCheckCRC64(true);
        // The object store is the backend's host root; it serves both uploads and presigned URLs.
        Uri base = Uri.parse(ServerConfig.BASE_URL);
        // Only the scheme and authority are kept, so any path in BASE_URL is dropped and a single
        // trailing slash is added.
        client = new OSSClient(App.getContext(), base.getScheme() + "://" + base.getEncodedAuthority() + "/", provider, conf);
    }

    public static String getTag() {
        return TAG;
    }

    public static void reportError(OssUploader uploader, String text) {
        uploader.checkNotEmpty(text);
    }

    public final void checkNotEmpty(String text) {
        if (TextUtils.isEmpty(text)) return;
    }

    /**
     * INSTANCE is built only when this class is first used, and JVM class initialisation runs that
     * step once even across threads.
     */
    public static class InstanceHolder {
        public static final OssUploader INSTANCE = new OssUploader();

        public static OssUploader get() {
            return INSTANCE;
        }
    }

    public static OssUploader getInstance() {
        return InstanceHolder.get();
    }

    /**
     * An empty objectName or a missing file returns after a log line without calling the callback;
     * a null objectName throws NullPointerException at the equals check.
     */
    public void upload(String objectName, String filePath, final UploadCallback callback) {
        OSSLog.logDebug("upload start");

        if (objectName.equals("")) {
            Log.w(TAG, "ObjectNull");
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            Log.w(TAG, "FileNotExist");
            Log.w(TAG, filePath);
            return;
        }

        OSSLog.logDebug("create PutObjectRequest ");

        // The bucket name is fixed; objectName becomes the key that getPresignedUrl signs after
        // the upload succeeds.
        final PutObjectRequest put = new PutObjectRequest("circleimg", objectName, filePath);

        put.setCRC64(OSSRequest.CRC64Config.YES);

        // Progress is only logged and never passed to the callback.
        put.setProgressCallback((request, currentSize, totalSize) -> Log.d(TAG, "currentSize: " + currentSize + " totalSize: " + totalSize));
        OSSLog.logDebug(" asyncPutObject ");

        client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d(getTag(), "UploadSuccess");
                Log.d(getTag(), result.getETag());
                Log.d(getTag(), result.getRequestId());
                // A failed signing (null URL) is a client exception, reported as onFailure reports one.
                // The SDK answers on its own thread while callers touch views: the answer goes to the main thread.
                String url = getPresignedUrl(objectName);
                if (callback != null) new Handler(Looper.getMainLooper()).post(() -> {
                    if (url == null) callback.onError("客户端异常，请检查网络是否正常！");
                    else callback.onSuccess(url);
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                String info = "请求异常！";
                // The service check runs last, so its message overrides the client one when both
                // are present; with neither, the generic message stays.
                if (clientException != null) {
                    clientException.printStackTrace();
                    info = "客户端异常，请检查网络是否正常！";
                }
                if (serviceException != null) {
                    reportError(OssUploader.this, serviceException.getErrorCode()); // 错误代码
                    reportError(OssUploader.this, serviceException.getRequestId()); // 请求的ID
                    reportError(OssUploader.this, serviceException.getHostId());    // 主机ID
                    reportError(OssUploader.this, serviceException.getRawMessage());// 错误信息
                    info = "服务端异常，请联系客服！";
                }
                // info is reassigned above, so the lambda needs this effectively final copy.
                String message = info;
                if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onError(message));
            }
        });
    }

    /**
     * Signs a URL valid for 24*60*60 = 86400 seconds, one day; it returns null when signing throws
     * ClientException, and upload reports that as a client error.
     */
    public String getPresignedUrl(String objectKey) {
        String url = null;
        try {
            url = client.presignConstrainedObjectURL("circleimg", objectKey, 24 * 60 * 60);
        } catch (ClientException e) {
            e.printStackTrace();
        }
        return url;
    }

}
