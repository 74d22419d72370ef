/*
 * Serves the download service over Binder, where remote clients call this stub and most calls go
 * straight to the TaskManager. Foreground start and stop go to the service held through a weak
 * reference instead. The constructor makes this handler the SnapshotFlow receiver, so each
 * snapshot enters through dispatchSnapshot and is sent to every registered remote callback. onBind
 * hands out this object itself as the binder.
 */
package app.download.core.services;

import android.app.Notification;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.liulishuo.filedownloader.message.MessageSnapshot;
import com.liulishuo.filedownloader.model.FileDownloadHeader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.lang.ref.WeakReference;

import app.download.core.ipc.DownloadCallback;
import app.download.core.ipc.DownloadIpcService;
import app.download.core.message.SnapshotFlow;
import app.download.core.util.DownloadLog;

public class DownloadServiceHandler extends DownloadIpcService.Stub
        implements SnapshotFlow.Receiver, ServiceHandler {
    /**
     * Weak, so this handler does not keep the service from being collected; the foreground calls
     * do nothing once it is cleared.
     */
    public final WeakReference<FileDownloadService> serviceRef;
    public final TaskManager taskManager;
    /**
     * RemoteCallbackList tracks remote listeners across processes and drops any whose process
     * dies.
     */
    public final RemoteCallbackList<DownloadCallback> callbacks =
            new RemoteCallbackList<>();

    public DownloadServiceHandler(WeakReference<FileDownloadService> serviceRef, TaskManager manager) {
        this.serviceRef = serviceRef;
        taskManager = manager;
        // Runs after both fields are set, so SnapshotFlow never reaches a handler with a null task
        // manager.
        SnapshotFlow.getInstance().setReceiver(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The same stub serves every bind, so all clients share one callback list and one task
        // manager.
        return this;
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
    }

    @Override
    public boolean isDownloading(final int id) throws RemoteException {
        return taskManager.isDownloading(id);
    }

    @Override
    public void stopForeground2(boolean removeNotification) throws RemoteException {
        // Skipped when there is no reference or the service has been collected.
        if (serviceRef != null && serviceRef.get() != null) {
            serviceRef.get().stopForeground(removeNotification);
        }
    }

    @Override
    public void unregisterCallback(final DownloadCallback listener) throws
            RemoteException {
        // Removing a listener that was never registered just returns false from
        // RemoteCallbackList, and that result is dropped here.
        callbacks.unregister(listener);
    }

    @Override
    public void startTask(String url, String path, boolean pathAsDirectory,
                          int callbackProgressTimes, int callbackProgressMinInterval, int autoRetryTimes, boolean forceReDownload,
                          FileDownloadHeader header, boolean isWifiRequired) throws RemoteException {
        taskManager.startTask(url, path, pathAsDirectory, callbackProgressTimes, callbackProgressMinInterval
                , autoRetryTimes, forceReDownload, header, isWifiRequired);
    }

    @Override
    public boolean isIdle() throws RemoteException {
        return taskManager.isIdle();
    }

    @Override
    public void registerCallback(DownloadCallback listener) throws
            RemoteException {
        // Registering the same binder twice keeps a single entry, so it receives each snapshot
        // once.
        callbacks.register(listener);
    }

    @Override
    public long getSofar(final int id) throws RemoteException {
        return taskManager.getSoFarBytes(id);
    }

    @Override
    public byte getStatus(final int id) throws RemoteException {
        return taskManager.getStatus(id);
    }

    @Override
    public boolean checkDownloading(String url, String path) throws RemoteException {
        return taskManager.checkDownloading(url, path);
    }

    @Override
    public void pauseAllTasks() throws RemoteException {
        taskManager.pauseAllTasks();
    }

    @Override
    public void clearAllTasks() throws RemoteException {
        taskManager.clearAllTasks();
    }

    @Override
    public boolean checkTaskExists(final int id) throws RemoteException {
        return taskManager.checkTaskExists(id);
    }

    @Override
    public boolean pause(final int id) throws RemoteException {
        return taskManager.pause(id);
    }

    // Sends the snapshot to every registered callback; a remote failure skips only that callback.
    public final synchronized int broadcastSnapshot(MessageSnapshot snapshot) {
        // Freezes the current callbacks for this pass; listeners added or removed during the loop
        // take effect on the next broadcast.
        final int callbackCount = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < callbackCount; i++) {
                final DownloadCallback callback = callbacks.getBroadcastItem(i);
                try {
                    callback.onSnapshot(snapshot);
                } catch (RemoteException e) {
                    DownloadLog.w(this, e, "callback error");
                }
            }
        } finally {
            // Must pair with beginBroadcast even when a callback throws, because starting a new
            // broadcast while one is open throws IllegalStateException; the synchronized method
            // also keeps two broadcasts from overlapping.
            callbacks.finishBroadcast();
        }
        // Counts every callback visited, including those whose call failed.
        return callbackCount;
    }

    @Override
    public void dispatchSnapshot(MessageSnapshot snapshot) {
        // The count from broadcastSnapshot is not needed here and is dropped.
        broadcastSnapshot(snapshot);
    }

    @Override
    public long getTotal(final int id) throws RemoteException {
        return taskManager.getTotalBytes(id);
    }

    @Override
    public void startForeground2(int id, Notification notification) throws RemoteException {
        if (serviceRef != null && serviceRef.get() != null) {
            serviceRef.get().startForeground(id, notification);
        }
    }
}
