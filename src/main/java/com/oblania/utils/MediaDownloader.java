/*
 * Downloads remote media into the external-cache path FilesUtils gives for each url. Both
 * requestDownload overloads work out the path, add the url to a static in-flight map, start an
 * asynchronous download and return the path at once. The map entry is removed when the task
 * reports done. The observer overload also reports the finished path or an error.
 */
package com.oblania.utils;

import android.text.TextUtils;
import android.util.Log;

import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.FilesUtils;

import java.io.File;
import java.util.HashMap;

public class MediaDownloader {

    public static String requestDownload(String url, String id) {

        // null comes back for an empty url and for a url still downloading, so only the first
        // concurrent request for a url gets a path.
        if (!TextUtils.isEmpty(url) && !exists(url)) {
            String target_path = FilesUtils.getInstance().getExtCache(url);
            File file = new File(target_path);
            // A download starts only when no file exists at the target; for an existing file the
            // path is returned with no network call.
            if (!file.exists() && file.length() == 0) {
                addTask(url);
                NetworkTask task = NetworkTask.create(url);
                task.download(new NetworkTaskListener() {

                    @Override
                    public void onTaskSuccess(NetworkTask task, String result) {
                        Log.d("Anada", "Meida file download OK");

                    }

                    @Override
                    public void onTaskReady(NetworkTask task) {

                    }

                    @Override
                    public void onTaskError(NetworkTask task, String error) {
                        // Deleting the partial file lets a later request start over, because an
                        // existing file would skip the download.
                        file.delete();
                    }

                    @Override
                    public void onTaskDone(NetworkTask task) {
                        removeTask(url);
                    }

                    @Override
                    public void onTaskCanceled(NetworkTask task) {

                    }
                }, target_path);
            }
            // Returned right after the download starts, so the file may still be missing or
            // incomplete when the caller uses it.
            return target_path;
        }
        return null;
    }

    public static String requestDownload(String url, String id, DownloaderObserver observer) {

        if (!TextUtils.isEmpty(url) && !exists(url)) {
            final String target_path = FilesUtils.getInstance().getExtCache(url);
            File file = new File(target_path);
            // If the file already exists, the observer is never called and the caller gets only
            // the returned path.
            if (!file.exists() && file.length() == 0) {
                addTask(url);
                NetworkTask task = NetworkTask.create(url);
                task.download(new NetworkTaskListener() {

                    @Override
                    public void onTaskSuccess(NetworkTask task, String result) {
                        Log.d("Anada", "Meida file download OK");
                        // A null result counts as success; a non-null result goes to onTaskError,
                        // which deletes the file and reports the given message.
                        if (result == null)
                            observer.onDownloaded(target_path);
                        else
                            onTaskError(task, "下载失败，无效的文件。");
                    }

                    @Override
                    public void onTaskReady(NetworkTask task) {

                    }

                    @Override
                    public void onTaskError(NetworkTask task, String error) {
                        file.delete();
                        observer.onDownloadError(error);
                    }

                    @Override
                    public void onTaskDone(NetworkTask task) {
                        removeTask(url);
                    }

                    @Override
                    public void onTaskCanceled(NetworkTask task) {

                    }
                }, target_path);
            }
            return target_path;
        }
        return null;
    }

    /**
     * Used as a set: each value repeats its key, and exists checks only for presence.
     */
    private static HashMap<String, String> downloadingMap = new HashMap<String, String>();

    private static boolean exists(String url) {
        return downloadingMap.get(url) != null;
    }

    private static void addTask(String url) {
        downloadingMap.put(url, url);
    }

    private static void removeTask(String url) {
        downloadingMap.remove(url);
    }

    public interface DownloaderObserver {
        void onDownloaded(String localPath);

        void onDownloadError(String error);
    }
}
