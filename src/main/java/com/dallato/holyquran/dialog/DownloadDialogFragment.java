/*
 * Shows a dialog with a progress bar and status text while PRDownloader fetches url into
 * directory/fileName, then reports the result through DownloadCallback. onCreateDialog builds the
 * dialog, stores it in the dialog field, and only then starts the download, so the listeners can
 * always reach it. Progress events update the bar and the byte text. Completion dismisses the
 * dialog at once and passes the joined path to onSuccess, while an error or a missing network
 * dismisses it after a 500 ms delay. The Cancel button cancels the download through the stored
 * downloadId.
 */
package com.dallato.holyquran.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import com.dallato.holyquran.R;
import com.dallato.holyquran.base.BaseDialogFragment;
import com.dallato.holyquran.utils.AppUtils;
import com.dallato.holyquran.utils.NetworkUtils;

public class DownloadDialogFragment extends BaseDialogFragment {

    private final String title;
    private final String url;
    private final String directory;
    private final String fileName;
    private final DownloadCallback callback;
    private ProgressBar progressBar;
    private AppCompatTextView statusView;
    private Dialog dialog;
    /**
     * Set from the value returned by start(); stays at the int default 0 when no download was
     * started.
     */
    private int downloadId;

    public interface DownloadCallback {
        void onError(String error);

        void onSuccess(String filePath);
    }

    public DownloadDialogFragment(String title, String url, String directory, String fileName,
            DownloadCallback callback) {
        this.title = title;
        this.url = url;
        this.directory = directory;
        this.fileName = fileName;
        this.callback = callback;
    }

    /**
     * new Handler() with no Looper argument binds to the calling thread's looper, so this must run
     * on a thread that has one, such as the main thread.
     */
    private void scheduleDismiss() {
        new Handler().postDelayed(this::dismissDialog, 500L);
    }

    private void startDownload() {
        // With no network, start() is never called and downloadId keeps its current value.
        if (NetworkUtils.isNetworkAvailable(hostActivity)) {
            downloadId = PRDownloader.download(url, directory, fileName)
                    .build()
                    .setOnStartOrResumeListener(this::onDownloadStarted)
                    .setOnPauseListener(() -> {
                    })
                    .setOnCancelListener(this::onCancelled)
                    .setOnProgressListener(this::updateProgress)
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            if (dialog != null) dialog.dismiss();
                            // The path is the two parts joined with a slash, e.g. directory
                            // "/data/audio" and fileName "1.mp3" give "/data/audio/1.mp3"; a
                            // directory that already ends in "/" yields a double slash.
                            callback.onSuccess(directory + "/" + fileName);
                        }

                        @Override
                        public void onError(Error error) {
                            scheduleDismiss();
                            // The callback runs right away, while the dialog stays open for
                            // another 500 ms.
                            callback.onError(error.getServerErrorMessage());
                        }
                    });
        } else {
            scheduleDismiss();
            AppUtils.showToast("No internet connection found.");
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onDownloadStarted() {
        progressBar.setIndeterminate(false);
    }

    private void onCancelled() {
        statusView.setText("Cancelled");
        // Reset to 0. A later Cancel click passes this value to PRDownloader.cancel.
        downloadId = 0;
    }

    // PROGRESS UPDATE
    private void updateProgress(Progress progress) {
        // Integer percentage, e.g. 512 of 2048 bytes gives 51200 / 2048 = 25; if totalBytes is 0,
        // the long division throws ArithmeticException.
        long percent = progress.currentBytes * 100L / progress.totalBytes;
        progressBar.setProgress((int) percent);

        String sizes = AppUtils.formatDownloadProgress(progress.currentBytes, progress.totalBytes);
        statusView.setText(sizes);
        // Cleared here as well, so the first progress event switches the bar to determinate even
        // if the start listener has not run.
        progressBar.setIndeterminate(false);
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        // An AlertDialog negative button also closes the dialog after this handler returns.
        PRDownloader.cancel(downloadId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        // The parent is null because the AlertDialog supplies the container for the view.
        View dialogView = LayoutInflater.from(hostActivity)
                .inflate(R.layout.dialog_download_file, null);

        progressBar = dialogView.findViewById(R.id.progressBar);
        statusView = dialogView.findViewById(R.id.tvStatus);

        builder.setView(dialogView);
        builder.setTitle(title);

        builder.setNegativeButton("Cancel", this::onCancelClicked);

        dialog = builder.create();

        // This starts a new download every time onCreateDialog runs.
        startDownload();

        return dialog;
    }
}
