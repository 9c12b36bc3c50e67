/*
 * Callbacks fired by FileUploader; onUploadDone follows both success and failure.
 */
package com.oblania.utils;

public interface UploadListener {

    void onUploadStart();

    void onUploadSuccess(String fileUrl);

    void onUploadFiled(String error);

    void onUploadDone();
}
