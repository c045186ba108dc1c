/*
 * Runs a sync each time a broadcast arrives. onReceive copies the destination settings from the
 * intent extras into fields and parses the remote file list from JSON. It then starts a
 * FileSyncTask thread at once and posts a DelayedFileSyncTask on the handler after frequency
 * hours. The nested UploadTask logs in to an FTP server, stores each content URI in a per-upload
 * folder, then calls requestFtpUpload to post the destination fields as JSON to the file manager.
 * downloadFile fetches files the other way through the system DownloadManager. Failures are sent
 * as stack-trace text through reportCrash, which needs the context and requestQueue that onReceive
 * sets.
 */
package app.sync.upload;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.mivinex.onyx.R;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.Util;

import app.util.FileUtils;
import app.filemanager.ui.RemoteFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.TreeSet;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;

public class FtpSyncReceiver extends BroadcastReceiver {
    /**
     * Set by onReceive; requestFtpUpload and reportCrash read their URLs through it, so neither
     * may run before a broadcast has arrived.
     */
    public Context context;
    public Handler handler;
    public Runnable scheduledRunnable;
    /**
     * Destination folder path from the extras, defaulting to "/"; requestFtpUpload appends it and
     * UploadTask splits it into sub folders.
     */
    public String destinationPath;
    public String destinationFolderId;
    public String destinationProvider;
    public String destinationAccount;
    public String fileListJson;
    /**
     * Sync interval in hours from the extras; onReceive turns it into the handler delay in
     * milliseconds.
     */
    public int frequency;
    /**
     * Remote files parsed from fileListJson; containsFileName scans it by display name.
     */
    public ArrayList<RemoteFile> fileItems;
    /**
     * Local files to sync, taken from the StorageSelection singleton or, failing that, from a
     * listing of the Downloads folder.
     */
    public File[] localFiles;
    /**
     * Last FTP reply code seen by UploadTask while changing into folders.
     */
    public int replyCode;
    /**
     * Set by UploadTask after its login attempt; only when true are any files sent.
     */
    public boolean loggedIn;
    /**
     * Name from the extras that forms the per-upload FTP folder; it is separate from the FTP login
     * name read from preferences.
     */
    public String username;
    public com.android.volley.RequestQueue requestQueue;

    public FtpSyncReceiver() {
        // The no-argument Handler binds to the looper of the thread that constructs the receiver,
        // and the delayed sync task later runs there.
        handler = new Handler();
    }

    /**
     * notify the file manager about an upload on the ftp server
     *
     * @param folderPath folder on the ftp server holding the upload
     */
    public final void requestFtpUpload(String folderPath) {
        JSONObject data = new JSONObject();
        String downloadFolderPath;

        try {
            // Example: folderPath "f" with destinationPath "docs" gives "/tmp/f/docs"; a null or
            // "/" destination gives "/tmp/f".
            if (destinationPath != null && !destinationPath.equals("/")) {
                downloadFolderPath = "/tmp/" + folderPath + "/" + destinationPath;
            } else {
                downloadFolderPath = "/tmp/" + folderPath;
            }

            data.put("action", "ftpUpload");
            data.put("parentId", destinationFolderId);
            data.put("newPath", destinationPath);
            data.put("path", destinationPath);
            data.put("destinationAccount", destinationAccount);
            data.put("destinationProvider", destinationProvider);
            data.put("destinationFolderId", destinationFolderId);
            data.put("downloadFolderPath", downloadFolderPath);

        } catch (JSONException je) {
            // A failed put is reported here, but the request below is still sent with whatever
            // fields were set before the failure.
            StringWriter errors = new StringWriter();
            je.printStackTrace(new PrintWriter(errors));
            reportCrash(errors.toString());
        }

        String url = context.getString(R.string.filemanager_url);
        com.android.volley.Request<JSONObject> request = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.POST, url, data,
                new FtpSyncResponseCallback(this), new FtpSyncErrorCallback(this));
        // Zero retries are allowed, so the request is attempted once, with a zero initial timeout.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(0, 0, 1.0F));

        requestQueue.add(request);
    }

    /**
     * download file from file manager
     *
     * @param file
     */
    public void downloadFile(RemoteFile file, Context context, String folder) {
        String serverName = context.getString(R.string.filemanager_url);

        // Remote file values are URI-encoded except size and provider, which are appended as they
        // are.
        String url = serverName + "?" + "action=download"
                + "&fileId=" + Uri.encode(file.remoteId)
                + "&parentId=" + Uri.encode(file.parentFolderId)
                + "&path=" + Uri.encode(file.path)
                + "&size=" + file.size
                + "&accountName=" + Uri.encode(file.account)
                + "&view=" + file.provider;

        String fileName = file.displayName;

        File downloadDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS + "/" + folder);
        // The check uses the same Downloads/<folder> location as the destination set below, so a
        // name like "../x" that resolves outside it stops here before anything is enqueued.
        if (!isInsideDirectory(downloadDir, fileName)) {
            Log.v("FtpSyncReceiver", "Skipping download with invalid file name");
            return;
        }

        DownloadManager downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(fileName);
        request.allowScanningByMediaScanner();

        // the type must be a standard directory (API 29+ refuses "Download/<folder>"): the folder goes into the sub-path
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, folder + "/" + fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);

        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // The MIME type comes from the name's extension; an unknown extension yields null.
        String type = mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileName));
        request.setMimeType(type);

        // getting cookie
        CookieManager manager = (CookieManager) CookieHandler.getDefault();
        // With no default CookieManager installed, the list is empty and no Cookie header is
        // added.
        List<HttpCookie> cookies = manager == null ? new ArrayList<>() : manager.getCookieStore().getCookies();
        if (!cookies.isEmpty()) {
            // All cookies from the process-wide store are joined with "; " into one Cookie header
            // on the download request.
            request.addRequestHeader("Cookie", TextUtils.join("; ", cookies));
        }
        // The download runs in the system service, and a notification is shown on completion.
        downloadmanager.enqueue(request);
    }

    /**
     * Both paths are resolved canonically, so ".." segments are applied before comparing. Example:
     * base "/d/Download/x" with name "../y" resolves to "/d/Download/y", which lacks the prefix
     * "/d/Download/x/", so it returns false. A name of "." resolves to the base itself and is
     * refused too. Null or empty names, and paths that fail to resolve, also return false.
     */
    private static boolean isInsideDirectory(File base, String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = new File(base, name).getCanonicalPath();
            // The appended separator keeps a sibling from matching: "/d/Download/x2" starts with
            // "/d/Download/x" but not with "/d/Download/x/".
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Case-insensitive match against every item's display name, so "Report.PDF" matches
     * "report.pdf"; the loop always walks the whole list and needs fileItems set by onReceive.
     */
    public final boolean containsFileName(String fileName) {
        boolean result = false;
        for (RemoteFile item : fileItems) {
            if (fileName.equalsIgnoreCase(item.displayName)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Posts the stack-trace text, the device type and the app version to the crash report URL
     * through requestQueue, so context and the queue must already be set by onReceive.
     */
    public void reportCrash(String message) {
        String url = context.getString(R.string.crash_report_url);

        String versionName = "";

        try {
            final PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the package lookup fails, the version stays an empty string.
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
        }

        JSONObject data = new JSONObject();
        try {
            data.put("deviceType", "android");
            data.put("appVersion", versionName);
            data.put("stackTrace", message);
        } catch (JSONException je) {
            // do nothing
        }

        // Both callbacks are shared singleton instances, not built per report.
        com.android.volley.Request<JSONObject> request = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.POST, url, data,
                FtpSyncCrashReportResponseCallback.INSTANCE, FtpSyncCrashReportErrorCallback.INSTANCE);

        // Crash reports wait up to 60 seconds and get one retry, unlike the upload notification,
        // which gets none.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 1, 1.0F));

        requestQueue.add(request);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // A new Volley queue is created on every broadcast, replacing the previous one.
        requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context);

        Bundle extras = intent.getExtras();

        if (null != extras) {
            // Missing keys yield null strings and a frequency of 0.
            fileListJson = extras.getString("filelist");
            frequency = extras.getInt("frequency");
            destinationFolderId = extras.getString("destId");
            // no destination path is the drive's root, as requestFtpUpload reads it
            destinationPath = extras.getString("destPath", "/");
            destinationAccount = extras.getString("destAccount");
            destinationProvider = extras.getString("destProvider");
            username = extras.getString("username");

            // The selection comes from the process-wide singleton, whose files array stays null
            // until something assigns it.
            StorageSelection selection = StorageSelection.getInstance();
            localFiles = selection.files;
        }
        // After a restart of the process the selection is gone: list Downloads again
        if (localFiles == null) {
            // The path is relative ("sdcard/Download"), so it resolves against the process working
            // directory; listFiles returns null if that is not a readable directory.
            localFiles = new File("sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS).listFiles();
        }

        // deserializing json array of files to arraylist
        com.google.gson.Gson gson = new com.google.gson.Gson();
        Type listType = new com.google.gson.reflect.TypeToken<List<RemoteFile>>() {
        }.getType();
        // Gson returns null for a null fileListJson, which leaves fileItems null.
        fileItems = (ArrayList<RemoteFile>) gson.fromJson(fileListJson, listType);

        try {
            // Hours to milliseconds: frequency 2 gives 2 * 3,600,000 = 7,200,000 ms. A frequency
            // of 0 posts with no delay, and the int product exceeds Integer.MAX_VALUE above 596
            // hours.
            int waitTime = frequency * 60 * 60 * 1000;
            // One sync starts right away on its own thread; the delayed task is kept in
            // scheduledRunnable so the handler post can be referenced later.
            new Thread(new FileSyncTask(this, context)).start();
            scheduledRunnable = new DelayedFileSyncTask(this, waitTime, context);
            handler.postDelayed(scheduledRunnable, waitTime);
        } catch (Exception e) {
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            reportCrash(errors.toString());
        }
    }

    /**
     * Builds the same relative "sdcard/Download/<folder>" path that onReceive lists; mkdirs also
     * creates missing parents, and its result is ignored.
     */
    public final void createDownloadDir(String folder) {
        //Get the download folder into which you want to save your file
        File directory = new File(
                "sdcard" + File.separator
                        + Environment.DIRECTORY_DOWNLOADS + "/" + folder);

        //Create directory
        if (!directory.exists() && !directory.isDirectory()) {
            directory.mkdirs();
        }
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" in the device's default time zone and returns epoch
     * milliseconds; an unparseable string is reported through reportCrash and yields 0.
     */
    public long parseTimestamp(String timestamp) {
        // A new formatter is made on each call, since SimpleDateFormat holds mutable parse state
        // and cannot be shared across threads.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lastFileTime = 0;

        try {
            // Parse it
            Date date = formatter.parse(timestamp);

            lastFileTime = date.getTime();
        } catch (ParseException p) {
            StringWriter errors = new StringWriter();
            p.printStackTrace(new PrintWriter(errors));
            reportCrash(errors.toString());
        }

        return lastFileTime;
    }

    /**
     * Uploads content URIs over FTP in the background. As an inner class it reads and writes the
     * receiver's loggedIn, replyCode, destinationPath and username, and calls its reportCrash and
     * requestFtpUpload.
     */
    public class UploadTask extends AsyncTask<String, Long, String> {
        public Context context;
        /**
         * Names waiting after the task ends; onPostExecute takes from the head of this queue.
         */
        public final Queue<String> pendingNames = new LinkedList<String>();

        public final ArrayList<Uri> fileUris;

        /**
         * True from construction until doInBackground finishes.
         */
        public boolean active;

        public UploadTask(Context context, ArrayList<Uri> fileUris, String destId,
                          String destPath, String destAccount, String destProvider) {

            this.context = context;
            this.fileUris = fileUris;

            this.active = true;

            // Each of these resources must hold a decimal integer, or parseInt throws and the task
            // is never constructed.
            final int UPLOAD_TIMEOUT = Integer.parseInt(context
                    .getString(R.string.FILE_MANAGER_UPLOAD_TIMEOUT));

            int UPLOAD_CHUNK_SIZE = Integer.parseInt(context
                    .getString(R.string.UPLOAD_CHUNK_SIZE));

            final int MAX_FILES_PER_REQUEST = Integer.parseInt(context
                    .getString(R.string.MAX_FILES_PER_REQUEST));
        }

        @Override
        public String doInBackground(String... params) {
            // Names and streams are stored per index, so entry i of each array belongs to
            // fileUris.get(i).
            int length = fileUris.size();
            String[] fileNames = new String[length];
            BufferedInputStream[] bufferedStreams = new BufferedInputStream[length];

            String hostServer = context.getString(R.string.filemanager_url);

            // False selects explicit mode: the client connects as plain FTP and then requests TLS
            // with AUTH.
            org.apache.commons.net.ftp.FTPSClient ftpClient = new org.apache.commons.net.ftp.FTPSClient(false);

            try {
                // getting cookie
                CookieManager manager = (CookieManager) CookieHandler.getDefault();
                // A missing default CookieManager throws here; the catch below reports it, and
                // connect and login are skipped.
                List<HttpCookie> cookies = manager.getCookieStore().getCookies();
                // The set orders cookies by name, domain and path, so removing and then adding a
                // cookie with the same identity keeps only the last one copied.
                TreeSet<org.apache.http.impl.cookie.BasicClientCookie> cookieJar = new TreeSet<>(
                        new org.apache.http.cookie.CookieIdentityComparator());
                final ReadWriteLock lock = new ReentrantReadWriteLock();

                for (HttpCookie c : cookies) {
                    org.apache.http.impl.cookie.BasicClientCookie apacheCookie = new org.apache.http.impl.cookie.BasicClientCookie(
                            c.getName(), c.getValue());
                    apacheCookie.setDomain(c.getDomain() == null ? null : c.getDomain()
                            .toLowerCase(Locale.ROOT));
                    apacheCookie.setPath(c.getPath());

                    lock.writeLock().lock();
                    try {
                        cookieJar.remove(apacheCookie);
                        apacheCookie.isExpired(new Date());
                        cookieJar.add(apacheCookie);
                    } finally {
                        lock.writeLock().unlock();
                    }
                }

                // The server address and port come from string resources, and the port must parse
                // as an integer.
                int ftpPort = Integer.parseInt(context.getString(R.string.ftp_server_port_number));
                String ftpServer = context.getString(R.string.ftp_server_url);
                ftpClient.connect(ftpServer, ftpPort);
                // Login is attempted only when the connect reply passes FileUtils.isSuccessCode.
                if (FileUtils.isSuccessCode(ftpClient.getReplyCode())) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.login_pref_name), Context.MODE_PRIVATE);
                    SharedPreferences ftpSharedPreferences = context.getSharedPreferences(context.getString(R.string.ftp_pref_name), Context.MODE_PRIVATE);
                    // Credentials come from the login preferences; each falls back to the value
                    // stored in the FTP preferences when it is absent there.
                    String username = sharedPreferences.getString("username", ftpSharedPreferences.getString("ftpUsername", null));
                    String password = sharedPreferences.getString("password", ftpSharedPreferences.getString("ftpPassword", null));

                    // The result goes into the receiver's field, which the loop below checks.
                    loggedIn = ftpClient.login(username, password);
                }
            } catch (Exception ex) {
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                reportCrash(errors.toString());
            }

            // Without a login nothing is sent, and the user sees a connection error instead.
            if (loggedIn) {
                for (int i = 0; i < length; i++) {
                    try {
                        // The file's name and size come from the metadata row the content resolver
                        // returns for the URI.
                        Cursor returnCursor = context.getContentResolver().query(fileUris.get(i), null, null, null, null);

                        if (!returnCursor.moveToFirst()) {
                            // an empty answer names no file: it is skipped like a file not found
                            returnCursor.close();
                            continue;
                        }

                        // get file size
                        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                        // A provider without a size column gives a size of 0.
                        long fileSize = sizeIndex < 0 ? 0 : returnCursor.getLong(sizeIndex);

                        // get file name
                        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        String fileName = returnCursor.getString(nameIndex);

                        fileNames[i] = fileName;
                        returnCursor.close();

                        // A URI that cannot be opened throws FileNotFoundException, and the file
                        // is skipped with a log line.
                        InputStream input = context.getContentResolver().openInputStream(fileUris.get(i));
                        BufferedInputStream bufferedInputStream = new BufferedInputStream(input);
                        bufferedStreams[i] = bufferedInputStream;
                    } catch (FileNotFoundException f) {
                        Log.v("UploadAsyncTask", f.getMessage());
                        continue;
                    }

                    boolean result = false;
                    String folderPath;

                    try {
                        // Transfer settings are applied again before every file: passive mode, a
                        // restart offset of 0 so the upload begins at byte 0, a NOOP on the
                        // control connection, binary type and compressed transfer mode.
                        ftpClient.enterLocalPassiveMode();
                        ftpClient.setRestartOffset(0);
                        ftpClient.sendNoOp();
                        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                        ftpClient.setFileTransferMode(FTP.COMPRESSED_TRANSFER_MODE);

                        long currentTime = System.currentTimeMillis();
                        // Each file gets its own folder, named from the receiver's username and
                        // the current time: "u" at 1700000000000 ms gives "/u_1700000000000". If
                        // the folder already exists, the check below reuses it.
                        folderPath = "/" + username + "_" + currentTime;

                        //create username folder
                        ftpClient.changeWorkingDirectory(folderPath);
                        replyCode = ftpClient.getReplyCode();
                        // A reply of 550 after CWD means the folder is missing, so it is created;
                        // any other code counts as present.
                        result = replyCode != FTPReply.FILE_UNAVAILABLE;

                        if (!result) {
                            // create sub folder in server
                            ftpClient.makeDirectory(folderPath);
                        }

                        // The second CWD enters the folder, whether it already existed or was just
                        // made.
                        ftpClient.changeWorkingDirectory(folderPath);

                        // create sub folders (if any)
                        String[] subFolders = destinationPath.split("/");

                        // create all sub folders on server
                        if (subFolders.length > 1) {
                            // Example: "/a/b" splits into "", "a" and "b"; the empty part is
                            // skipped, and "a" and then "a/b" are entered or created inside the
                            // upload folder. "/" splits into an empty array and "docs" into one
                            // part, so neither enters this loop.
                            for (int j = 0; j < subFolders.length; j++) {
                                if (subFolders[j].length() > 0) {
                                    ftpClient.changeWorkingDirectory(subFolders[j]);
                                    replyCode = ftpClient.getReplyCode();
                                    result = replyCode != FTPReply.FILE_UNAVAILABLE;

                                    if (!result) {
                                        ftpClient.makeDirectory(subFolders[j]);
                                    }

                                    ftpClient.changeWorkingDirectory(subFolders[j]);
                                }
                            }
                        }

                        // The file is stored under its display name in the current working
                        // directory, which is the deepest sub folder.
                        result = ftpClient.storeFile(fileNames[i], bufferedStreams[i]);

                        if (result) {
                            // Only a stored file triggers the file manager notification, which
                            // carries the per-upload folder path.
                            requestFtpUpload(folderPath);
                        }

                        // After the upload the stream is closed here; on an IOException the catch
                        // reports it and closes the stream quietly instead.
                        bufferedStreams[i].close();
                    } catch (IOException e) {
                        StringWriter errors = new StringWriter();
                        e.printStackTrace(new PrintWriter(errors));
                        reportCrash(errors.toString());
                        Util.closeQuietly(bufferedStreams[i]);
                    }
                }
            } else {
                // a Toast can only be shown from the main thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, context.getString(R.string.server_connection_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            try {
                // The disconnect runs whether or not login succeeded, closing any connection
                // opened above.
                ftpClient.disconnect();
            } catch (IOException e) {
                // the connection is closed either way
            }
            this.active = false;
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the main thread with the value doInBackground returns, which is null here.
            super.onPostExecute(result);

            if (this.active) {
                String oldName = this.pendingNames.remove();
            }
        }
    }
}
