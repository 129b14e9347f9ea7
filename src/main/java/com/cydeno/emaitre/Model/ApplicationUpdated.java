/*
 * Downloads an APK through the system DownloadManager, polls its state on a Timer thread every 500
 * ms and, when the download succeeds, opens the package installer on the saved file. downLoadApk
 * enqueues the request and then calls checkDownloadProgress, which can show a ProgressDialog and
 * schedules the polling task. The task ends its own polling by cancelling itself on success, and
 * through stopDownload when the download fails or its row is gone. downloadflag is shared state:
 * it is raised on enqueue, lowered on a successful download with a saved path or on stop, and read
 * through isDownloading.
 */
package com.cydeno.emaitre.Model;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.cydeno.emaitre.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class ApplicationUpdated {
    private Context mcontext;
    private DownloadManager.Query downloadquery;
    private DownloadManager downloadmanager;
    /**
     * Id returned by enqueue; each polling query filters on it, so a second downLoadApk call
     * replaces the download being watched.
     */
    private long downloadid;
    private ProgressDialog downloaddialog;
    private Timer downloadtimer;
    private TimerTask downloadtask;
    private boolean downloadflag = false;

    public ApplicationUpdated(Context context) {
        this.mcontext = context;
    }

    public void downLoadApk(String apkurl, String apkname, boolean isshowprogressdialog) {
        downloadmanager = (DownloadManager) mcontext.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(apkurl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setVisibleInDownloadsUi(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setMimeType("application/vnd.android.package-archive");
        // A null type puts the file directly in the app's external files directory under apkname;
        // the polling task reads the final location back from COLUMN_LOCAL_URI rather than
        // rebuilding it.
        request.setDestinationInExternalFilesDir(mcontext, null, apkname);
        // getSystemService can return null, so the request is enqueued and the flag raised only
        // when the service exists.
        if (downloadmanager != null) {
            downloadflag = true;
            downloadid = downloadmanager.enqueue(request);
        }
        checkDownloadProgress(isshowprogressdialog);
    }

    /**
     * The dialog is created and shown on the calling thread, before the timer starts; the
     * TimerTask then updates it from the timer thread.
     */
    private void checkDownloadProgress(final boolean isshowdialog) {
        if (isshowdialog) {
            downloaddialog = new ProgressDialog(mcontext);
            downloaddialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            downloaddialog.setMessage(mcontext.getResources().getString(R.string.personal_application_version_download_dialog_message));
            downloaddialog.show();
        }
        downloadquery = new DownloadManager.Query();
        downloadtimer = new Timer();

        // polls the download state every 500 ms until it has finished
        downloadtask = new TimerTask() {
            @Override
            public void run() {
                String savepath = null;
                // The same Query object is reused on each tick, re-filtered to the current
                // download id.
                Cursor cursor = downloadmanager.query(downloadquery.setFilterById(downloadid));
                if (cursor != null && cursor.moveToFirst()) {
                    savepath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (isshowdialog) {
                        int byte_so_far = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int byte_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        downloaddialog.setMax(byte_total);
                        downloaddialog.setProgress(byte_so_far);
                    }
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // Only the two final states stop polling; pending, running and paused
                    // downloads keep the timer ticking.
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        if (isshowdialog) {
                            downloaddialog.setProgress(100);
                            downloaddialog.dismiss();
                        }
                        if (savepath != null) {
                            MainDefine.DEBUG_PRINTLN("-->Application update savepath = " + savepath);
                            downloadflag = false;
                            installApk(savepath);
                        }
                        // Cancelling from inside run stops any later runs of this task.
                        downloadtask.cancel();
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        stopDownload(isshowdialog);
                    }
                } else if (cursor != null) {
                    stopDownload(isshowdialog);
                }
                if (cursor != null) cursor.close();
            }
        };
        downloadtimer.schedule(downloadtask, 0, 500);
    }

    /**
     * Dismisses the dialog only when one was shown, then clears the flag and stops polling; the
     * download itself is not removed from DownloadManager.
     */
    private void stopDownload(boolean isshowdialog) {
        if (isshowdialog) {
            downloaddialog.dismiss();
        }
        downloadflag = false;
        downloadtask.cancel();
    }

    private void installApk(String path) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String absolutepath = path.replace("file://", "");
            File file = new File(absolutepath);
            Uri fileUri = FileProvider.getUriForFile(mcontext, "com.cydeno.safemate.fileprovider", file);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            // NEW_TASK is required because mcontext may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.parse(path), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mcontext.startActivity(intent);
    }

    /**
     * True from enqueue until the download succeeds with a saved path or is stopped.
     */
    public boolean isDownloading() {
        return downloadflag;
    }
}
