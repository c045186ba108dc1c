/*
 * Started service that uploads content URIs to an FTPS server, then asks a file-manager endpoint
 * over HTTP to collect each stored file. onStartCommand reads the destination and schedule extras
 * into fields, starts an upload-start task on a new thread and posts a delayed task at the
 * configured period in hours; onDestroy removes that task. When the app's task is removed, the
 * same fields go in an explicit broadcast to UploadBackgroundService. Uploads pass through
 * FtpUploadTask, uploadFileFtp and requestFtpUpload, and failures through reportCrash, all using
 * the Volley queue that onStartCommand creates.
 */
package com.mivinex.syndoclib.ui.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.OpenableColumns;
import android.util.Log;

import app.util.FileUtils;
import app.sync.upload.DelayedUploadTask;
import app.sync.upload.UploadErrorListener;
import app.sync.upload.UploadCrashReportErrorCallback;
import app.sync.upload.UploadCrashReportResponseCallback;
import app.sync.upload.UploadResponseCallback;
import app.sync.upload.UploadStartTask;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;

import com.mivinex.onyx.R;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.io.Util;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadService extends Service {

    /**
     * Created by each onStartCommand. requestFtpUpload and reportCrash add to it, so they need
     * that call first.
     */
    public RequestQueue requestQueue;
    public Handler handler = new Handler();
    /**
     * Shared by every FtpUploadTask of this service and written only after a success greeting,
     * from the login result.
     */
    public boolean loggedIn;
    /**
     * Copied from the start intent and forwarded unchanged by onTaskRemoved; an intent without
     * extras leaves the earlier values.
     */
    public ArrayList<Uri> uriList;
    public String destId, destPath, destAccount, destProvider;
    public int frequency;
    public String username;
    public Runnable scheduledRunnable;
    /**
     * Reply code of the latest CWD in uploadFileFtp, checked for 550 to decide whether to create a
     * directory.
     */
    public int lastReplyCode;

    /**
     * One FTPS session for the given URIs, run off the main thread. The destination arguments are
     * not kept: uploadFileFtp and requestFtpUpload read the service's fields.
     */
    public class FtpUploadTask extends AsyncTask<String, Void, String> {

        public Context context;
        /**
         * Starts empty while queued starts true. doInBackground sets queued to false before
         * returning, and onPostExecute reads queued to decide whether to take the head of this
         * queue.
         */
        public final Queue<String> pendingNames;
        public final ArrayList<Uri> uris;
        public boolean queued;

        public FtpUploadTask(Context context, ArrayList<Uri> uris, String destId, String destPath, String destAccount, String destProvider) {
            this.context = context;
            this.uris = uris;
            this.queued = true;
            this.pendingNames = new LinkedList<>();

            // Parsed from string resources; a non-numeric value throws NumberFormatException while
            // the task is built.
            final Integer UPLOAD_TIMEOUT = Integer.parseInt(context.getString(R.string.FILE_MANAGER_UPLOAD_TIMEOUT));
            final Integer UPLOAD_CHUNK_SIZE = Integer.parseInt(context.getString(R.string.UPLOAD_CHUNK_SIZE));
            final Integer FILES_PER_REQUEST_LIMIT = Integer.parseInt(context.getString(R.string.MAX_FILES_PER_REQUEST));
        }

        @Override
        public String doInBackground(String... uploadItems) {
            int fileCount = this.uris.size();
            String fileName = null;
            long size = 0;
            String[] fileNames = new String[fileCount];
            BufferedInputStream[] bufferedInputStreams = new BufferedInputStream[fileCount];

            String fileManagerUrl =  context.getString(R.string.filemanager_url);
            // false selects explicit FTPS on the port named in the service's resources.
            FTPSClient ftpClient = new FTPSClient(false);
            try {
                ftpClient.connect(getApplicationContext().getString(R.string.ftp_server_url), Integer.parseInt(getApplicationContext().getString(R.string.ftp_server_port_number)));
                if(FileUtils.isSuccessCode(ftpClient.getReplyCode())) {
                    SharedPreferences loginpref = getApplicationContext().getSharedPreferences(getApplicationContext().getString(R.string.login_pref_name), Context.MODE_PRIVATE);
                    SharedPreferences ftppref = getApplicationContext().getSharedPreferences(getApplicationContext().getString(R.string.ftp_pref_name), Context.MODE_PRIVATE);
                    // Credentials from the login preferences take precedence; the FTP preferences
                    // are only a fallback, and null is used when both lack a value.
                    String ftpUsername = loginpref.getString("username", ftppref.getString("ftpUsername", null));
                    String ftpPassword = loginpref.getString("password", ftppref.getString("ftpPassword", null));
                    loggedIn = ftpClient.login(ftpUsername, ftpPassword);
                } else {
                    // A non-success greeting disconnects without logging in.
                    ftpClient.disconnect();
                }
            } catch (Exception e) {
                // Connect, parse and login failures are reported, not thrown, and the disconnect
                // below still runs.
                StringWriter stackTrace = new StringWriter();
                e.printStackTrace(new PrintWriter(stackTrace));
                reportCrash("connectFTPServer", stackTrace.toString());
            }
            if(loggedIn) {
                for(int i = 0; i < fileCount; i++) {
                    try {
                        final Cursor returnCursor =
                                context.getContentResolver().query(this.uris.get(i), null, null, null, null);
                        /*
                         * Get the column indexes of the data in the Cursor,
                         * move to the first row in the Cursor and get the data.
                         */
                        if (!returnCursor.moveToFirst()) {
                            // an empty answer names no file: it is skipped like a file not found
                            returnCursor.close();
                            continue;
                        }
                        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                        // 0 when the provider has no SIZE column.
                        size = sizeIndex < 0 ? 0 : returnCursor.getLong(sizeIndex);
                        fileName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        returnCursor.close();
                        fileNames[i] = fileName;
                        // Opened here and closed by uploadFileFtp on both of its outcomes.
                        bufferedInputStreams[i] = new BufferedInputStream(context.getContentResolver().openInputStream(this.uris.get(i)));
                    } catch (FileNotFoundException e) {
                        Log.v("UploadAsyncTask", e.getMessage());
                        // A URI that cannot be opened is logged and skipped; later URIs are still
                        // tried.
                        continue;
                    }
                    uploadFileFtp(size, fileName, bufferedInputStreams[i], ftpClient);
                }
            }
            try {
                ftpClient.disconnect();
            } catch (IOException e) {
                // the connection is closed either way
            }
            // Cleared on the normal return, so onPostExecute takes its early return.
            queued = false;
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!queued) {
                return;
            }
            // remove() takes the head of the queue and throws NoSuchElementException when the
            // queue is empty.
            pendingNames.remove();
        }
    }

    /**
     * Each start rebuilds the Volley queue, refreshes the fields, starts an upload at once and
     * replaces the pending delayed task.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed brings no intent, so nothing is known to upload
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
        Bundle extras = intent.getExtras();
        if(extras != null) {
            uriList = (ArrayList<Uri>) intent.getSerializableExtra("urilist");
            destId = extras.getString("destId");
            // no destination path is the drive's root, as requestFtpUpload reads it
            destPath = extras.getString("destPath", "/");
            destAccount = extras.getString("destAccount");
            destProvider = extras.getString("destProvider");
            frequency = extras.getInt("frequency");
            username = extras.getString("username");
        }
        try {
            final int ONE_MINUTE = 60;
            final int MILLISECONDS_PER_SECOND = 1000;
            final int ONE_HOUR = ONE_MINUTE * ONE_MINUTE;
            // frequency is in hours: 3 gives 3 × 3600 × 1000 = 10,800,000 ms. The int product
            // overflows for 597 or more, and 0 runs the delayed task with no wait.
            final int PERIOD_MILLIS = (frequency * ONE_HOUR) * MILLISECONDS_PER_SECOND;
            Thread uploadStart = new Thread(new UploadStartTask(this));
            uploadStart.start();
            // Removes the runnable posted by the previous start, so repeated starts keep one
            // pending on this handler.
            handler.removeCallbacks(scheduledRunnable);
            scheduledRunnable = new DelayedUploadTask(this,PERIOD_MILLIS);
            handler.postDelayed(scheduledRunnable, PERIOD_MILLIS);
        } catch (Exception e) {
            StringWriter stackTrace = new StringWriter();
            e.printStackTrace(new PrintWriter(stackTrace));
            reportCrash("onStartCommand", stackTrace.toString());
        }
        // Asks the system to recreate the service after it is killed; that restart arrives with a
        // null intent, handled at the top.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Keeps the delayed task posted by onStartCommand from running after the service is
        // destroyed.
        handler.removeCallbacks(scheduledRunnable);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        // Explicit intent to UploadBackgroundService with the same extra names, whose onReceive
        // reads them back and restarts the upload and its schedule.
        Intent broadcastIntent = new Intent(this, UploadBackgroundService.class);
        broadcastIntent.putExtra("urilist", uriList);
        broadcastIntent.putExtra("destId", destId);
        broadcastIntent.putExtra("destPath", destPath);
        broadcastIntent.putExtra("destAccount", destAccount);
        broadcastIntent.putExtra("destProvider", destProvider);
        broadcastIntent.putExtra("frequency", frequency);
        broadcastIntent.putExtra("username", username);
        sendBroadcast(broadcastIntent);
        super.onTaskRemoved(intent);
    }
    /**
     * Same steps as the receiver's version. A new directory "/" + username + "_" + millis is made,
     * e.g. "/user1_12345" (a null username gives "/null_12345"). Each non-empty segment of
     * destPath is entered, or created on a 550 reply, and then the file is stored.
     */
    public void uploadFileFtp(long fileSize, String fileName, BufferedInputStream fileStream, FTPSClient ftpClient) {
        try{
            ftpClient.enterLocalPassiveMode();
            ftpClient.setRestartOffset(0);
            ftpClient.sendNoOp();
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            ftpClient.setFileTransferMode(FTP.COMPRESSED_TRANSFER_MODE);
            long currentTime = System.currentTimeMillis();
            String directoryName = "/" + username + "_" + currentTime;
            ftpClient.changeWorkingDirectory(directoryName);
            lastReplyCode = ftpClient.getReplyCode();
            // reply 550: the directory does not exist yet, so create it
            if(lastReplyCode == FTPReply.FILE_UNAVAILABLE) {
                ftpClient.makeDirectory(directoryName);
            }
            ftpClient.changeWorkingDirectory(directoryName);
            // "/docs/work" gives ["", "docs", "work"]. "/" gives no elements and "docs" gives one;
            // both skip the loop, leaving the file in the timestamped directory.
            String[] directoryNames = destPath.split("/");
            if(directoryNames.length > 1) {
                for(int i = 0; i < directoryNames.length; i++) {
                    if(directoryNames[i].length() > 0) {
                        ftpClient.changeWorkingDirectory(directoryNames[i]);
                        lastReplyCode = ftpClient.getReplyCode();
                        if(lastReplyCode == FTPReply.FILE_UNAVAILABLE) {
                            ftpClient.makeDirectory(directoryNames[i]);
                        }
                        ftpClient.changeWorkingDirectory(directoryNames[i]);
                    }
                }
            }
            // Only a true store asks the file manager to collect; a false one is neither reported
            // nor retried.
            boolean isSuccess = ftpClient.storeFile(fileName, fileStream);
            if(isSuccess) {
                requestFtpUpload(directoryName);
            }
            // Closed after the store, whatever it returned.
            fileStream.close();
        }catch (IOException e)
        {
            StringWriter stackTrace = new StringWriter();
            e.printStackTrace(new PrintWriter(stackTrace));
            reportCrash("uploadFileFTP", stackTrace.toString());
            // Releases the stream on the failure path, ignoring any close error.
            Util.closeQuietly(fileStream);
        }
    }

    /**
     * Tells the file manager where the stored file lies and where it goes. directoryName begins
     * with "/", so "/user1_12345" with destPath "/" gives "/tmp//user1_12345", and with
     * "/docs/work" gives "/tmp//user1_12345//docs/work".
     */
    public final void requestFtpUpload(String directoryName) {
        JSONObject jsonPostParams = new JSONObject();
        try {
            String downloadFolderPath = null;
            if(destPath == null || destPath.equals("/")) {
                downloadFolderPath = "/tmp/" + directoryName;
            } else {
                downloadFolderPath = "/tmp/" + directoryName + "/" + destPath;
            }
            jsonPostParams.put("action", "ftpUpload");
            jsonPostParams.put("parentId", destId);
            jsonPostParams.put("newPath", destPath);
            jsonPostParams.put("path", destPath);
            jsonPostParams.put("destinationAccount", destAccount);
            jsonPostParams.put("destinationProvider", destProvider);
            jsonPostParams.put("destinationFolderId", destId);
            jsonPostParams.put("downloadFolderPath", downloadFolderPath);
        } catch (JSONException e) {
            // A JSON failure is reported, and the request still goes out with the fields put so
            // far.
            StringWriter stackTrace = new StringWriter();
            e.printStackTrace(new PrintWriter(stackTrace));
            reportCrash("callForStoringFile", stackTrace.toString());
        }
        String fileManagerUrl = getApplicationContext().getString(R.string.filemanager_url);
        final int REQUEST_TIMEOUTMS = 0;
        final int REQUEST_RETRY = 0;

        Request<JSONObject> filemanagerRequest =
                new JsonObjectRequest(Request.Method.POST, fileManagerUrl, jsonPostParams, new UploadResponseCallback(this), new UploadErrorListener(this));
        // Zero timeout and zero retries: a failure reaches UploadErrorListener without any resend.
        filemanagerRequest.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUTMS, REQUEST_RETRY, 1.0f));
        requestQueue.add(filemanagerRequest);
   }

    /**
     * Builds and queues a crash report with the device type, the app version and the method name
     * joined to the trace by a tab; it returns without waiting for the post.
     */
    public void reportCrash(String methodName, String message) {
        final String CRASH_REPORT_URL = getString(R.string.crash_report_url);
        final String DEVICE_TYPE = "android";
        String APP_VERSION = "";
        try {
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            APP_VERSION = pInfo.versionName;
        } catch(PackageManager.NameNotFoundException e) {
            // the version stays empty
        }

        JSONObject params = new JSONObject();
        try {
            params.put("deviceType", DEVICE_TYPE);
            params.put("appVersion", APP_VERSION);
            params.put("stackTrace", methodName + "\t" + message);
        } catch(JSONException e) {
            // the report is sent with the fields set so far
        }

        final int REQUEST_TIMEOUTMS = 60000;
        final int REQUEST_RETRY = 1;
        Request<JSONObject> crashReportPost =
                new JsonObjectRequest(Request.Method.POST, CRASH_REPORT_URL, params, UploadCrashReportResponseCallback.INSTANCE, UploadCrashReportErrorCallback.INSTANCE);
        // A 60-second timeout and one retry, so the report is tried at most twice.
        crashReportPost.setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUTMS, REQUEST_RETRY, 1.0f));
        requestQueue.add(crashReportPost);
    }
}
