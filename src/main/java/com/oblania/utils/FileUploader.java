/*
 * Uploads a local file or a byte array to Qiniu storage in two steps. First it POSTs to the app
 * server for an upload token, then it hands the token, a storage key and the data to the SDK's
 * UploadManager. The public upload overloads only choose a key and store the listener. getToken
 * uses getTokenTask to stop a second request from starting, and doUpLoad runs the put with a
 * cancellation signal backed by isCancelled. The listener, the guard and the flag are instance
 * fields shared by every call, so one FileUploader carries one upload at a time.
 */
package com.oblania.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.StringUtils;
import com.oblania.bean.UploadToken;
import com.oblania.constant.Constant;
import com.oblania.parser.SingleDataResponse;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.UUID;

import org.json.JSONObject;

public class FileUploader {

    /**
     * Left null by the no-argument constructor; when it is set, token responses are checked
     * through ErrorChecker with this activity.
     */
    private Activity act;

    public FileUploader() {
        uploadManager = new UploadManager();
    }

    public FileUploader(Activity act) {
        this.act = act;
        uploadManager = new UploadManager();
    }

    public void upload(String filePath, UploadListener uploadListener) {

        this.uploadListener = uploadListener;

        // The extension is everything from the last dot, e.g. "/sdcard/DCIM/photo.jpg" gives
        // ".jpg"; a path with no dot makes lastIndexOf return -1 and substring throw.
        String ext = filePath.substring(filePath.lastIndexOf("."));
        // The key is a hash of a random UUID plus the extension, so uploading the same file twice
        // gives two distinct keys.
        String fileName = StringUtils.createMD5(UUID.randomUUID().toString()) + ext;

        upload(fileName, filePath, uploadListener);

    }

    /**
     * fileName is used unchanged as the storage key.
     */
    public void upload(String fileName, String filePath, UploadListener uploadListener) {

        this.uploadListener = uploadListener;

        getToken(fileName, filePath);

    }

    /**
     * Shared by all overloads and replaced by every upload call, even while an earlier request is
     * still pending, so callbacks go to the listener set most recently.
     */
    private UploadListener uploadListener;

    private NetworkTask getTokenTask;

    private void getToken(final String fileName, final String file) {

        // Only one token request runs at a time. While getTokenTask is set, further upload calls
        // return without starting anything. It is cleared when the token request fails or is
        // refused, or when the put completes.
        if (getTokenTask == null) {
            getTokenTask = NetworkTask.create(Constant.Url.BASE_URL + "Index/getQiniuTokenFor?interfaceType=app");

            getTokenTask.doPost2(new NetworkTaskListener() {

                @Override
                public void onTaskSuccess(NetworkTask task, String result) {

                    System.out.println("获取token成功");
                    SingleDataResponse<UploadToken> rs = SingleDataResponse.parse(result, UploadToken.class);
                    // Without an activity the response is checked without showing its error.
                    if (act == null ? rs != null && !rs.error : ErrorChecker.success(act, rs, true)) {
                        doUpLoad(rs.data.token, fileName, file);
                    } else {
                        // Refusals reuse onTaskError, so the listener sees onUploadFiled then
                        // onUploadDone and the guard is cleared, just as for a network failure.
                        onTaskError(task, rs == null ? "" : rs.message);
                    }
                }

                @Override
                public void onTaskReady(NetworkTask task) {
                    // onUploadStart fires when the token request is ready, before any token
                    // arrives, not when the put begins.
                    if (uploadListener != null)
                        uploadListener.onUploadStart();
                }

                @Override
                public void onTaskError(NetworkTask task, String error) {
                    System.out.println("error===================" + error);
                    if (uploadListener != null)
                        uploadListener.onUploadFiled(error);

                    // Cleared before onUploadDone so that the listener can start another upload
                    // from inside that callback.
                    getTokenTask = null;
                    if (uploadListener != null)
                        uploadListener.onUploadDone();
                }

                @Override
                public void onTaskDone(NetworkTask task) {
                }

                @Override
                public void onTaskCanceled(NetworkTask task) {
                }
            });
        }

    }

    /**
     * volatile because the SDK reads it through the cancellation signal, possibly from a thread
     * other than the one calling cancell().
     */
    private volatile boolean isCancelled = false;

    private UploadManager uploadManager;

    private void doUpLoad(String token, String fileName, String fileUrl) {

        // Reset before each put so that a cancel left over from an earlier upload does not stop
        // this one; a cancel made while the token is still being fetched is undone here.
        isCancelled = false;

        uploadManager.put(fileUrl, fileName, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                getTokenTask = null;
                // On success the listener receives the key reported for this put; either way
                // onUploadDone follows.
                if (info.isOK()) {
                    if (uploadListener != null)
                        uploadListener.onUploadSuccess(key);
                } else {
                    if (uploadListener != null)
                        uploadListener.onUploadFiled(info.error);
                }

                if (uploadListener != null)
                    uploadListener.onUploadDone();
            }
        }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return isCancelled;
            }
        }));

    }

    public void upload(byte[] data, String ext, UploadListener uploadListener) {
        this.uploadListener = uploadListener;
        // A null or empty ext becomes ".jpg"; any other value is appended as is, so it must carry
        // its own leading dot.
        ext = TextUtils.isEmpty(ext) ? ".jpg" : ext;
        String fileName = StringUtils.createMD5(UUID.randomUUID().toString()) + ext;
        upload(fileName, data, uploadListener);
    }

    public void upload(String fileName, byte[] data, UploadListener uploadListener) {
        this.uploadListener = uploadListener;
        getToken(fileName, data);
    }

    /**
     * Same flow as the path-based getToken, except that a byte array is passed on to doUpLoad.
     */
    private void getToken(final String fileName, final byte[] file) {

        if (getTokenTask == null) {
            getTokenTask = NetworkTask.create(Constant.Url.BASE_URL + "Index/getQiniuTokenFor?interfaceType=app");

            getTokenTask.doPost2(new NetworkTaskListener() {

                @Override
                public void onTaskSuccess(NetworkTask task, String result) {

                    System.out.println("获取token成功");
                    SingleDataResponse<UploadToken> rs = SingleDataResponse.parse(result, UploadToken.class);
                    if (act == null ? rs != null && !rs.error : ErrorChecker.success(act, rs, true)) {
                        doUpLoad(rs.data.token, fileName, file);
                    } else {
                        onTaskError(task, rs == null ? "" : rs.message);
                    }
                }

                @Override
                public void onTaskReady(NetworkTask task) {
                    if (uploadListener != null)
                        uploadListener.onUploadStart();
                }

                @Override
                public void onTaskError(NetworkTask task, String error) {
                    System.out.println("error===================" + error);
                    if (uploadListener != null)
                        uploadListener.onUploadFiled(error);

                    getTokenTask = null;
                    if (uploadListener != null)
                        uploadListener.onUploadDone();
                }

                @Override
                public void onTaskDone(NetworkTask task) {
                }

                @Override
                public void onTaskCanceled(NetworkTask task) {
                }
            });
        }

    }

    private void doUpLoad(String token, String fileName, byte[] data) {

        isCancelled = false;

        uploadManager.put(data, fileName, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                getTokenTask = null;
                if (info.isOK()) {
                    if (uploadListener != null)
                        uploadListener.onUploadSuccess(key);
                } else {
                    if (uploadListener != null)
                        uploadListener.onUploadFiled(info.error);
                }

                if (uploadListener != null)
                    uploadListener.onUploadDone();
            }
        }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return isCancelled;
            }
        }));

    }


    /**
     * Only sets the flag that the signal returns, so it stops a put that is already running.
     */
    public void cancell() {
        isCancelled = true;
    }
}
