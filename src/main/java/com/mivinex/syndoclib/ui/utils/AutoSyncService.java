/*
 * Keeps files in sync with a remote file manager as a started service. onStartCommand reads its
 * state from the Intent extras (remote file list as JSON, interval in hours, destination folder,
 * path, account, provider, user), runs an AutoSyncTask thread at once and schedules a
 * DelayedAutoSyncTask on the main-thread handler. Uploads go over FTPS: FileUploadTask opens one
 * connection and uploadStream stores each file in a fresh run folder, then sendFtpUpload posts an
 * ftpUpload action. downloadFile queues downloads with the system DownloadManager. Errors become
 * stack-trace text posted by reportCrash, and onTaskRemoved broadcasts the state to
 * FtpSyncReceiver.
 */
package com.mivinex.syndoclib.ui.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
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
import android.os.IBinder;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.io.Util;

import app.util.FileUtils;
import app.filemanager.ui.RemoteFile;
import app.sync.upload.AutoSyncErrorCallback;
import app.sync.upload.AutoSyncCrashReportErrorCallback;
import app.sync.upload.AutoSyncCrashReportResponseCallback;
import app.sync.upload.AutoSyncResponseCallback;
import app.sync.upload.AutoSyncTask;
import app.sync.upload.DelayedAutoSyncTask;
import app.sync.upload.FtpSyncReceiver;
import app.sync.upload.StorageSelection;

import com.mivinex.onyx.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoSyncService extends Service {
    /**
     * Created with the service on the main thread, so the delayed sync runs there; syncRunnable is
     * the entry it is expected to hold.
     */
    public Handler handler = new Handler();
    /**
     * Taken from the StorageSelection singleton, or from the Downloads listing when that is null;
     * onTaskRemoved hands it back to the singleton.
     */
    public File[] localFiles;
    public RequestQueue requestQueue;
    /**
     * Sync interval in hours from the "frequency" extra; 0 when the extra is absent.
     */
    public int frequency;
    public String username;
    public String fileListJson;
    public String destPath;
    public String destFolderId;
    public String destAccount;
    public String destProvider;
    /**
     * The FTP reply code after the latest changeWorkingDirectory in uploadStream, compared against
     * 550 to decide whether to create a folder.
     */
    public int lastReplyCode;

    /**
     * Parsed from fileListJson; Gson returns null for a null string, so it is null when no
     * "filelist" extra was given.
     */
    public ArrayList<RemoteFile> fileList;
    public Runnable syncRunnable;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The queue is created before anything else so that reportCrash, used in both catch
            // blocks below, has one; each start command makes a new queue.
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
            Bundle extras = intent.getExtras();
            if (extras != null) {
                fileListJson = extras.getString("filelist");
                frequency = extras.getInt("frequency");
                destFolderId = extras.getString("destId");
                // no destination path is the drive's root, as sendFtpUpload reads it
                destPath = extras.getString("destPath", "/");
                destAccount = extras.getString("destAccount");
                destProvider = extras.getString("destProvider");
                username = extras.getString("username");
                localFiles = StorageSelection.getInstance().files;
            }
            // After a restart of the process the selection is gone: list Downloads again
            if (localFiles == null) {
                localFiles = new File("sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS).listFiles();
            }
            Gson gson = new Gson();
            Type type = new com.google.gson.reflect.TypeToken<List<RemoteFile>>(){}
                    .getType();
            fileList = gson.fromJson(fileListJson, type);

            try{
                // Hours to milliseconds: frequency 2 gives 2 × 60 × 60 × 1000 = 7,200,000 ms, and
                // frequency 0 posts the delayed task with no delay.
                final int frequencyMilliseconds = frequency * 60 * 60 * 1000;

                // The first sync runs at once on its own thread, apart from the delayed run on the
                // main-thread handler.
                Thread t = new Thread(new AutoSyncTask(this));
                t.start();

                // Removing the previous runnable first makes a repeated start command replace the
                // schedule rather than add a second pending run.
                handler.removeCallbacks(syncRunnable);
                syncRunnable = new DelayedAutoSyncTask(this, frequencyMilliseconds);
                handler.postDelayed(syncRunnable, frequencyMilliseconds);
            }
            catch(Exception ex){
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                reportCrash(errors.toString());
            }

        }
        catch(Exception ex){
            StringWriter errors = new StringWriter();
            ex.printStackTrace(new PrintWriter(errors));
            reportCrash(errors.toString());
        }

        // START_REDELIVER_INTENT has the system restart the service with the last Intent after the
        // process is killed, so the extras above are read again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        // Only the pending delayed run is cancelled; a thread already started for AutoSyncTask is
        // not stopped here.
        handler.removeCallbacks(syncRunnable);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only as a started service.
        return null;
    }

    /**
     * When the app's task is removed, the current state is serialized and broadcast to
     * FtpSyncReceiver. localFiles goes through the StorageSelection singleton instead of the
     * Intent.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        String json = new Gson().toJson(fileList);
        StorageSelection.getInstance().files = localFiles;
        Intent restartServiceIntent = new Intent(this, FtpSyncReceiver.class);
        restartServiceIntent.putExtra("filelist", json);
        restartServiceIntent.putExtra("frequency", frequency);
        restartServiceIntent.putExtra("destId", destFolderId);
        restartServiceIntent.putExtra("destPath", destPath);
        restartServiceIntent.putExtra("destAccount", destAccount);
        restartServiceIntent.putExtra("destProvider", destProvider);
        restartServiceIntent.putExtra("username", username);

        // The extras use the same keys that onStartCommand reads, so the receiver can pass them
        // back unchanged.
        this.sendBroadcast(restartServiceIntent);
        super.onTaskRemoved(rootIntent);

    }

    public void downloadFile(RemoteFile rf, String newDirectoryForRemoteFile) {
        // Query parameters are filled from RemoteFile fields under other names: parentId from
        // parentFolderId, size from size, accountName from account and view from provider.
        String url = this.getString(R.string.filemanager_url) +
                "?action=download&fileId=" +  Uri.encode(rf.remoteId) +
                "&parentId=" + Uri.encode(rf.parentFolderId) +
                "&path=" + Uri.encode(rf.path) +
                "&size=" + rf.size +
                "&accountName=" + Uri.encode(rf.account) +
                "&view=" + rf.provider;

        String fileName = rf.displayName;

        File downloadBase = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                newDirectoryForRemoteFile);
        // The name is resolved against the target folder in canonical form: a displayName such as
        // "../x" ends up outside downloadBase and the file is skipped, as is a null name.
        if (fileName == null || !isInsideDirectory(downloadBase, new File(downloadBase, fileName))) {
            return;
        }

        new ContextWrapper(getApplicationContext()).
                getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + "/" + newDirectoryForRemoteFile);

        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request localRequest = new DownloadManager.Request(Uri.parse(url));
        localRequest.setTitle(fileName);
        localRequest.allowScanningByMediaScanner();
        String localFilePath =
                File.separator + newDirectoryForRemoteFile +
                        File.separator + fileName;
        // The file is saved to Downloads/<newDirectoryForRemoteFile>/<fileName> in public storage,
        // the same place checked above.
        localRequest.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                localFilePath
        );
        localRequest.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        localRequest.setVisibleInDownloadsUi(true);

        // The MIME type is looked up from the name's extension; an extension the map does not know
        // gives null, which is passed to setMimeType as it is.
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String mimeType = mime.getMimeTypeFromExtension(extension);
        localRequest.setMimeType(mimeType);

        // Relies on the default handler being the CookieManager that MainActivity installs at
        // login. All its cookies are sent; an empty store sends none.
        CookieManager cookieManager = (CookieManager)CookieHandler.getDefault();
        List<HttpCookie> cookies = cookieManager == null ? new ArrayList<>() : cookieManager.getCookieStore().getCookies();
        if (!cookies.isEmpty()) {
            localRequest.addRequestHeader("Cookie", TextUtils.join("; ", cookies));
        }

        dm.enqueue(localRequest);
    }

    /**
     * A separator is appended before the prefix test, so a sibling such as "Downloads/abc2" does
     * not match base "Downloads/abc", and the base itself does not count as inside. An IOException
     * from canonicalizing counts as outside.
     */
    private static boolean isInsideDirectory(File base, File target) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException ex) {
            return false;
        }
    }

    public final void createDownloadDir(String fileName) {
        // the public Downloads folder, where downloadFile saves
        File destinationDirectory = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);

        // mkdirs also creates any missing parent folders.
        if (!destinationDirectory.exists() && !destinationDirectory.isDirectory()) {
            destinationDirectory.mkdirs();
        }
    }

    /**
     * Stores one stream on the FTPS server and, when the store succeeds, asks the file manager to
     * place it. Each call makes its own folder named "/" + username + "_" + start time in ms, e.g.
     * "/user_1700000000000", so two calls share a folder only if they start in the same
     * millisecond.
     */
    public void uploadStream(
            long fileSize,
            String fileName,
            BufferedInputStream bis,
            FTPSClient ftpClient
    ) {
        try {
            // Passive mode, restart offset 0 (send from the first byte), a NOOP, binary type and
            // compressed mode are set again for every file before any directory change.
            ftpClient.enterLocalPassiveMode();
            ftpClient.setRestartOffset(0);

            ftpClient.sendNoOp();
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            ftpClient.setFileTransferMode(FTP.COMPRESSED_TRANSFER_MODE);

            final long startTime = System.currentTimeMillis();

            String directoryName = "/" +  username + "_" + startTime;
            // The run folder and each destPath segment use the same sequence: change directory,
            // check the reply, create the folder on 550, then change again. Reply codes other than
            // 550 lead to no action.
            ftpClient.changeWorkingDirectory(directoryName);
            this.lastReplyCode = ftpClient.getReplyCode();
            // 550: the directory does not exist yet
            if (this.lastReplyCode == FTPReply.FILE_UNAVAILABLE) {
                ftpClient.makeDirectory(directoryName);
            }

            ftpClient.changeWorkingDirectory(directoryName);
            // "/docs/x2" splits into "", "docs" and "x2". Empty segments, such as the first one,
            // are skipped.
            String[] subFolders = destPath.split("/");
            // The loop runs only when the split gives more than one piece; "/" splits into none,
            // so the file stays in the run folder.
            if (subFolders.length > 1) {
                String folderName;
                for (int i = 0; i < subFolders.length; i++) {
                    folderName = subFolders[i];
                    if (folderName.length() > 0) {
                        ftpClient.changeWorkingDirectory(folderName);
                        this.lastReplyCode = ftpClient.getReplyCode();
                        if (this.lastReplyCode == FTPReply.FILE_UNAVAILABLE) {
                            ftpClient.makeDirectory(folderName);
                        }
                        ftpClient.changeWorkingDirectory(folderName);
                    }
                }
            }
            // storeFile returns false when the transfer fails, and then no ftpUpload request is
            // sent. The stream is closed here, or quietly in the catch on an IOException.
            if (ftpClient.storeFile(fileName, bis)) {
                this.sendFtpUpload(directoryName);
            }
            bis.close();
        } catch (IOException ex) {
            StringWriter errors = new StringWriter();
            ex.printStackTrace(new PrintWriter(errors));
            this.reportCrash(errors.toString());
            Util.closeQuietly(bis);
        }
    }
    /**
     * Asks the file manager to move the uploaded folder to its destination. For example, directoryName
     * "/user_1700000000000" with destPath "/docs" gives "/tmp//user_1700000000000//docs".
     */
    public final void sendFtpUpload(String directoryName) {
        JSONObject actionObject = new JSONObject();
        try {

            String downloadFolderPath;
            if(destPath == null || destPath.equals("/")) {
                downloadFolderPath = "/tmp/" + directoryName;
            }else{
                downloadFolderPath = "/tmp/" + directoryName + "/" + destPath;
            }

            actionObject.put("action", "ftpUpload");
            actionObject.put("parentId", destFolderId);
            // destPath fills both newPath and path, and destFolderId fills both parentId and
            // destinationFolderId.
            actionObject.put("newPath", destPath);
            actionObject.put("path", destPath);
            actionObject.put("destinationAccount", destAccount);
            actionObject.put("destinationProvider", destProvider);
            actionObject.put("destinationFolderId", destFolderId);
            actionObject.put("downloadFolderPath", downloadFolderPath);
        } catch (JSONException ex) {
            StringWriter errors = new StringWriter();
            ex.printStackTrace(new PrintWriter(errors));
            this.reportCrash(errors.toString());
        }

        String url = this.getApplicationContext().
                getString(R.string.filemanager_url);

        Request<JSONObject> uploadRequest = new JsonObjectRequest(
            Request.Method.POST,
            url,
                actionObject,
            new AutoSyncResponseCallback(this),
            new AutoSyncErrorCallback(this));

        // Zero retries means a single attempt, and a 0 ms timeout, as HttpURLConnection reads it,
        // means waiting with no limit.
        uploadRequest.setRetryPolicy(new DefaultRetryPolicy(
                        0,
                        0,
                        1.0F
                ));

        this.requestQueue.add(uploadRequest);
    }
    /**
     * Reads a listing's server date (yyyy-MM-dd HH:mm:ss) in the device's time zone. Unparseable
     * text is reported and gives 0.
     */
    public long parseDate(String dateText) {
        // A new formatter is built on each call, so calls from different threads share no
        // SimpleDateFormat.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        long time = 0;
        try {
            // parse(String) stops at the end of the pattern, so extra text after the seconds is
            // ignored; text that fails at its start throws ParseException.
            time = dateFormat.parse(dateText).getTime();
        } catch (ParseException ex) {
            StringWriter errors = new StringWriter();
            ex.printStackTrace(new PrintWriter(errors));
            this.reportCrash(errors.toString());
        }
        return time;
    }
    /**
     * Posts the stack-trace text, the device type and the app version to the crash-report URL
     * through requestQueue, with the INSTANCE callbacks handling the reply.
     */
    public void reportCrash(String crashText) {
        String url = this.getString(R.string.crash_report_url);
        String appVersion;

        try {
            PackageManager pm = this.getApplicationContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            appVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            // An unknown package gives an empty version string, and the report is sent anyway.
            appVersion = "";
        }

        JSONObject crashReport = new JSONObject();
        try {
            crashReport.put("deviceType", "android");
            crashReport.put("appVersion", appVersion);
            crashReport.put("stackTrace", crashText);
        } catch (JSONException ex) {

        }

        Request<JSONObject> crashReportRequest = new JsonObjectRequest(
            Request.Method.POST,
            url,
                crashReport,
            AutoSyncCrashReportResponseCallback.INSTANCE,
            AutoSyncCrashReportErrorCallback.INSTANCE
        );

        // As for the login request: a first try of 60,000 ms, then one retry of 120,000 ms.
        crashReportRequest.setRetryPolicy(new DefaultRetryPolicy(
                        60000,
                        1,
                        1.0F
                ));

        this.requestQueue.add(crashReportRequest);
    }

    /**
     * Compares against every displayName in fileList without regard to case, e.g. "Report.PDF"
     * matches "report.pdf"; a null name in the list does not match.
     */
    public final boolean containsFileName(String displayName) {
        for (RemoteFile rf: this.fileList) {
            if (displayName.equalsIgnoreCase(rf.displayName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uploads the files behind a list of content URIs over one FTPS connection on a background
     * thread. uploadStream and sendFtpUpload take the destination from the service's own fields.
     */
    public class FileUploadTask extends AsyncTask<String, Integer, Object> {
        public final ArrayList<Uri> uris;
        public final Queue<String> pendingFileNames;
        public Context context;
        /**
         * True from construction until doInBackground has gone through every URI.
         */
        public boolean hasPendingFiles;
        public FileUploadTask(
                Context context,
                ArrayList<Uri> uris,
                String destFolderId,
                String destPath,
                String destAccount,
                String destProvider
        ) {
            super();
            this.pendingFileNames = new LinkedList<String>();
            this.context = context;
            this.uris = uris;
            this.hasPendingFiles = true;

            // Each of these three resource strings must parse as an int, or the constructor throws
            // NumberFormatException.
            Integer.parseInt(this.context.getString(R.string.FILE_MANAGER_UPLOAD_TIMEOUT));
            Integer.parseInt(this.context.getString(R.string.UPLOAD_CHUNK_SIZE));
            Integer
                    .parseInt(
                            this.context.getString(
                                    R.string.MAX_FILES_PER_REQUEST
                            )
                    );
        }

        @Override
        @SuppressLint("Range")
        public Object doInBackground(String... objects) {
            int amountOfFiles = this.uris.size();

            String[] fileNames = new String[amountOfFiles];
            BufferedInputStream[] bis = new BufferedInputStream[amountOfFiles];

            this.context.getString(R.string.filemanager_url);
            // false selects explicit TLS, negotiated on the plain control connection, rather than
            // implicit TLS.
            FTPSClient ftpClient = new FTPSClient(false);

            try {
                ftpClient.connect(
                        AutoSyncService.this.getApplicationContext().
                                getString(R.string.ftp_server_url),
                        Integer.parseInt(
                                AutoSyncService.this.getApplicationContext().
                                        getString(R.string.ftp_server_port_number))
                );

                // When FileUtils.isSuccessCode accepts the connect reply, the client logs in;
                // otherwise it disconnects. Exceptions from either path are reported, and
                // processing then moves on to the file loop.
                if (FileUtils.isSuccessCode(ftpClient.getReplyCode())) {
                    SharedPreferences sharedPref = AutoSyncService.this.getApplicationContext().
                            getSharedPreferences(
                                    AutoSyncService.this.getApplicationContext().
                                            getString(R.string.login_pref_name),
                                    Context.MODE_PRIVATE
                            );
                    SharedPreferences ftpLogin = AutoSyncService.this.getApplicationContext().
                            getSharedPreferences(
                                    AutoSyncService.this.getApplicationContext().
                                            getString(R.string.ftp_pref_name),
                                    Context.MODE_PRIVATE
                            );

                    // The app's stored login takes priority; the saved FTP value is used only when
                    // the login preference lacks the key.
                    String ftpUsername = sharedPref.
                            getString("username", ftpLogin.getString("ftpUsername", null));

                    String ftpPassword = sharedPref.
                            getString("password", ftpLogin.getString("ftpPassword", null));

                    ftpClient.login(ftpUsername, ftpPassword);
                } else {
                    ftpClient.disconnect();
                }
            }
            catch(Exception ex){
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                AutoSyncService.this.reportCrash(errors.toString());
            }

            // Each URI is queried for its size and display name, opened, and uploaded in order; a
            // URI whose query is empty or whose file is not found is skipped, and the rest
            // continue.
            for (int j = 0; j < amountOfFiles; j++) {
                long fileSize;
                try {
                    Cursor cursor = this.context.getContentResolver().query(this.uris.get(j),
                            null, null, null, null);
                    if (!cursor.moveToFirst()) {
                        // an empty answer names no file: it is skipped like a file not found
                        cursor.close();
                        continue;
                    }

                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    // A provider without a SIZE column gives a size of 0.
                    fileSize = sizeIndex < 0 ? 0 : cursor.getLong(sizeIndex);
                    fileNames[j] = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    cursor.close();

                    bis[j] = new BufferedInputStream(
                            this.context.getContentResolver().openInputStream(this.uris.get(j)));
                } catch (FileNotFoundException ex) {
                    StringWriter errors = new StringWriter();
                    ex.printStackTrace(new PrintWriter(errors));
                    AutoSyncService.this.reportCrash(errors.toString());
                    continue;
                }

                uploadStream(fileSize, fileNames[j], bis[j], ftpClient);

            }
            try {
                ftpClient.disconnect();
            } catch (IOException e) {
                // the connection is closed either way
            }
            this.hasPendingFiles = false;
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute((String) o);
            if (this.hasPendingFiles) {
                String nextFileName = pendingFileNames.remove();
            }
        }
    }
}
