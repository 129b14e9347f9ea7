/*
 * Callback pair for an HTTP image file upload, reporting failure or success.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPUploadImageFileListener {
    void onHttpUploadImageFileFailed();

    void onHttpUploadImageFileSuccess();
}
