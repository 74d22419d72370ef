/*
 * Two-way result interface for an upload, implemented by the caller.
 */
package app.ui.dialog.sheet.net.upload;

/** Result of OssUploader.upload: the object's presigned URL, or a message. */
public interface UploadCallback {
    void onSuccess(String url);

    void onError(String info);
}
