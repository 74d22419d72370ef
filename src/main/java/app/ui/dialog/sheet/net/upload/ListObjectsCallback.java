/*
 * Plugs into the OSS SDK's completion callback for object listing, with the request and result
 * types fixed to a list call.
 */
package app.ui.dialog.sheet.net.upload;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.ListObjectsRequest;
import com.alibaba.sdk.android.oss.model.ListObjectsResult;

/**
 * Completion callback for listing OSS objects. Both handlers are empty, so the result or failure
 * of a list request is dropped.
 */
public class ListObjectsCallback implements OSSCompletedCallback<ListObjectsRequest, ListObjectsResult> {
    @Override
    public void onSuccess(ListObjectsRequest request, ListObjectsResult result) {
    }

    /**
     * Either exception can be null: a local problem fills clientException, and an error reply from
     * the service fills serviceException.
     */
    @Override
    public void onFailure(ListObjectsRequest request, ClientException clientException, ServiceException serviceException) {
    }
}
