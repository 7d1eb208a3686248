/*
 * Extracts a zip archive into a directory on a background thread behind a blocking horizontal
 * progress dialog, then reports success or failure through a callback. onPreExecute builds the
 * dialog, and doInBackground streams each entry to disk and publishes a percentage counted by
 * files. onPostExecute dismisses the dialog and passes the success flag set in the background to
 * the callback. The zip file is deleted after a complete extraction.
 */
package com.dallato.holyquran.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class UnzipTask extends AsyncTask<Void, String, Void> {

    @SuppressLint("StaticFieldLeak")
    private final Context context;
    private final String zipPath;
    private final String destDir;

    private final UnzipCallback callback;
    private boolean success;

    public UnzipTask(Context context, String zipPath, String destDir, UnzipCallback callback) {
        this.context = context;
        this.zipPath = zipPath;
        this.destDir = destDir;
        this.callback = callback;

        this.success = false;

        // Creates the destination folder up front, so it exists before execution starts.
        createDirectory("");
    }

    private void createDirectory(String name) {
        File file = new File(destDir + name);
        if (!file.isDirectory()) {
            Log.e("TAG", "" + file.mkdirs());
        }
    }

    /**
     * Entry paths are built by plain concatenation with destDir, so destDir must end with a
     * separator. The canonical result must equal the destination or lie under it. A name like
     * "../x" resolves outside and throws, which ends the whole extraction with success false.
     */
    private File resolveEntry(String name) throws IOException {
        String basePath = new File(destDir).getCanonicalPath();
        File target = new File(destDir + name).getCanonicalFile();
        String targetPath = target.getPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + name);
        }
        return target;
    }

    private int extractedCount = 0;
    private ProgressDialog progressDialog;

    @Override
    protected Void doInBackground(Void... voids) {
        // The streams close however the extraction ends.
        try (FileInputStream fileInput = new FileInputStream(zipPath);
             ZipInputStream zipInputStream = new ZipInputStream(fileInput)) {
            // Opened only to count entries, directories included, and then closed. Only files
            // raise extractedCount, so the percentage stays below 100 when directories exist. For
            // example, three files and one folder publish 25, 50 and 75.
            ZipFile zipFile = new ZipFile(zipPath);
            int zipSize = zipFile.size();
            zipFile.close();
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                Log.v("TAG", "Unzipping " + zipEntry.getName());
                File entryFile = resolveEntry(zipEntry.getName());
                if (zipEntry.isDirectory()) {
                    createDirectory(zipEntry.getName());
                } else {
                    extractedCount++;
                    // Uses integer arithmetic. With zero entries the loop body never runs, so no
                    // division by zero occurs.
                    publishProgress("" + (extractedCount * 100 / zipSize));
                    // An entry may name a folder that has no entry of its own.
                    entryFile.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(entryFile)) {
                        byte[] buff = new byte[8192];
                        int read;
                        while ((read = zipInputStream.read(buff)) != -1) {
                            out.write(buff, 0, read);
                        }
                    }
                    zipInputStream.closeEntry();
                }
            }
            // Finish off
            zipInputStream.close();
            // Reached only when every entry was extracted. The zip is deleted only then, so a
            // failed run leaves it on disk.
            success = true;
            // Delete zip file
            File file = new File(zipPath);
            if (file.exists()) {
                Log.d("TAG", "" + file.delete());
            }
        } catch (Exception e) {
            Log.e("TAG", "unzip", e);
            success = false;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        // Runs on the UI thread after the background work and after the dialog is cancelled.
        callback.onUnzipFinished(success);
    }

    @Override
    protected void onProgressUpdate(String... prog) {
        // The dialog is created in onPreExecute, which runs before any progress update, so it is
        // non-null here.
        progressDialog.setProgress(Integer.parseInt(prog[0]));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Unzipping files. Please wait...");
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public interface UnzipCallback {
        void onUnzipFinished(boolean success);
    }
}
