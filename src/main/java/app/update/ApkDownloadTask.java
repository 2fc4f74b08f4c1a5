/*
 * Downloads a file from a URL on a background thread into external storage, then opens the system
 * package installer on it. The constructor derives the file name from the URL and prepares a
 * toast. doInBackground streams the bytes to the storage root plus a path resource plus that name,
 * and deletes the file on any exception. onPostExecute builds an install intent for that same path
 * and, only if the file exists, shows the toast and starts the installer two seconds later.
 * storageRoot, fileName and appContext are shared so both phases resolve the same file.
 */
package app.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fennonor.R;

import app.util.ToastUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ApkDownloadTask extends AsyncTask<Integer, Integer, Void> {

    private Toast toast;
    String fileName = "";
    private String url;
    /**
     * Running total of bytes written during the current download, reset to zero before each copy
     * loop.
     */
    private long downloadedBytes;
    private String storageRoot;
    private final Context appContext;

    public ApkDownloadTask(final Activity activity, final String url) {
        this.appContext = activity.getApplicationContext();
        this.url = url;
        storageRoot = Environment.getExternalStorageDirectory().toString();

        toast = ToastUtil.createProgressToast(activity, appContext.getString(R.string.app_is_updating), Toast.LENGTH_SHORT);

        // Takes everything after the last slash: a URL ending in "a/b/app.apk" gives "app.apk",
        // while a URL with no slash gives index -1 + 1 = 0, so the whole string.
        fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        Log.d("tag", "fileName = " + fileName);
    }

    @Override
    protected void onPreExecute() {
    }

    private void showToast() {
        toast.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected Void doInBackground(Integer... params) {
        try {
            URL url = new URL(this.url);
            URLConnection conection = url.openConnection();
            conection.connect();
            conection.getContentLength();

            InputStream input = new BufferedInputStream(url.openStream());
            OutputStream output = null;
            try {
            output = new FileOutputStream(storageRoot + appContext.getString(R.string.app_file_path) + fileName);


            byte data[] = new byte[1024];

            downloadedBytes = 0;
            int count;
            // read returns -1 at end of stream and may fill fewer than 1024 bytes, so only count
            // bytes are written each pass.
            while ((count = input.read(data)) != -1) {
                downloadedBytes += count;

                output.write(data, 0, count);

            }

            output.flush();

            } finally {
                // Nested finally closes the output first and still closes the input if closing the
                // output throws.
                try {
                    if (output != null) {
                        output.close();
                    }
                } finally {
                    input.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Removing the partial file makes the exists check in onPostExecute skip the install
            // prompt after a failed download.
            new File(storageRoot + appContext.getString(R.string.app_file_path) + fileName).delete();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void none) {
        Intent promptInstall;
        promptInstall = new Intent(Intent.ACTION_VIEW);
        File file = new File(storageRoot + appContext.getString(R.string.app_file_path) + fileName);
        // From Android N, handing a file URI to another app throws, so a FileProvider content URI
        // with a read grant is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            promptInstall.setDataAndType(FileProvider.getUriForFile(appContext, "com.fennonor.provider", file), "application/vnd.android.package-archive");
            promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // started from the application context, so a new task is required
            promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            promptInstall.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }


        // After a failed download the file was deleted, so no installer is launched.
        if (file.exists()) {
            showToast();
            final Intent finalPromptInstall = promptInstall;
            // give the toast time to show before the installer opens
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    appContext.startActivity(finalPromptInstall);
                }
            }, 2000);

        }
    }
}
