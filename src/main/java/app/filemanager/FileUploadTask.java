/*
 * Uploads the chosen content URIs over FTPS on a background thread and then posts a request naming
 * the destination account, provider and folder. The constructor grabs the progress views and reads
 * limits from string resources. doInBackground connects and logs in once, then reads each URI's
 * size and name and calls uploadStream. uploadStream stores the file in a fresh timestamped
 * directory that mirrors currentPath, and on success requestFtpUpload posts the ftpUpload action.
 * Progress reaches the bar through postProgress, and onPostExecute uses the uploading flag to
 * choose between an error toast and a folder reload.
 */
package app.filemanager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import app.util.FileUtils;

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

@SuppressLint("StaticFieldLeak")
public class FileUploadTask extends AsyncTask<String, String, String> {

    /**
     * The field is static, so every task shares one value, and each new task overwrites it from
     * the MAX_FILES_PER_REQUEST string resource.
     */
    public static int maxFilesPerRequest;
    public final FileManagerActivity activity;
    public final String parentId;
    public String currentPath;
    public final String destinationAccount;
    public final String destinationProvider;
    public final ArrayList<Uri> selectedUris; //list with uri of selected files
    public final ProgressBar progressBar;
    public final TextView fileNameView;
    public final Dialog progressDialog; //to dismiss progressDialog screen

    public RequestQueue requestQueue;
    public String username;
    /**
     * When the upload ends in error, onPostExecute removes the head of this queue, if there is
     * one.
     */
    public final Queue<String> pendingNames = new LinkedList<>();
    /**
     * It is set true at construction and cleared only when doInBackground reaches its end without
     * an exception, so onPostExecute reads true as failure.
     */
    public boolean uploading;
    public boolean ftpLoggedIn; //check to see if user is logged into a ftp connection
    /**
     * Holds the last FTP reply code seen while probing directories in uploadStream.
     */
    public int replyCode;

    public FileUploadTask(FileManagerActivity activity, ArrayList<Uri> selectedUris, View contentView, Dialog progressDialog, String parentId, String currentPath, String destinationAccount, String destinationProvider, RequestQueue requestQueue) {
        this.activity = activity;
        this.parentId = parentId;
        this.currentPath = currentPath;
        this.destinationAccount = destinationAccount;
        this.destinationProvider = destinationProvider;
        this.selectedUris = selectedUris;
        this.progressDialog = progressDialog;
        this.requestQueue = requestQueue;
        // Each upload directory name starts with this intent extra; a null extra appears as the
        // text null in that name.
        username = activity.getIntent().getStringExtra("username");
        uploading = true;

        progressBar=contentView.findViewById(R.id.uploadProgressBar);//shows the percentage of file upload completed
        fileNameView = contentView.findViewById(R.id.uploadingFileName);//used to display file name being uploaded

        // These values are parsed from string resources, so each must hold an integer or the
        // constructor throws NumberFormatException.
        int FILE_MANAGER_UPLOAD_TIMEOUT = Integer.parseInt(activity.getString(R.string.FILE_MANAGER_UPLOAD_TIMEOUT));
        int UPLOAD_CHUNK_SIZE = Integer.parseInt(activity.getString(R.string.UPLOAD_CHUNK_SIZE));
        maxFilesPerRequest = Integer.parseInt(activity.getString(R.string.MAX_FILES_PER_REQUEST));
    }

    @Override
    public String doInBackground(String... args) {
        try {
            // filenames and streams are indexed by URI position, and a skipped URI leaves null at
            // its index.
            int numFiles = selectedUris.size();
            String[] filenames = new String[numFiles];
            BufferedInputStream[] streams = new BufferedInputStream[numFiles];

            // false selects explicit mode: the connection starts as plain FTP and is then upgraded
            // to TLS.
            FTPSClient ftpClient=new FTPSClient(false);
            connectFtp(ftpClient);
            // Uploads start only after a successful login, which connectFtp records; otherwise a
            // toast is posted to the UI thread.
            if(ftpLoggedIn) {
                for (int i = 0; i < numFiles; i ++) {
                    try {
                        long fileSize;
                        //to get the size and name of files being uploaded
                        Cursor returnCursor = activity.getContentResolver().query(selectedUris.get(i), null, null, null, null);
                        if (!returnCursor.moveToFirst() || returnCursor.getColumnIndex("_size") < 0) {
                            // a file that the provider does not describe is skipped like a file not found; the
                            // progress bar needs its size
                            returnCursor.close();
                            continue;
                        }
                        fileSize = returnCursor.getLong(returnCursor.getColumnIndex("_size"));
                        filenames[i] = returnCursor.getString(returnCursor.getColumnIndex("_display_name"));
                        returnCursor.close();
                        // uploadStream closes this stream, both on success and on IOException.
                        streams[i] = new BufferedInputStream(activity.getContentResolver().openInputStream(selectedUris.get(i)));

                        // Views may only be touched on the UI thread.
                        final String shownName = filenames[i].length() > 20 ? filenames[i].substring (0,  20)+ "..." : filenames[i];
                        // Names longer than 20 characters are cut. For example, a 25-character
                        // name shows its first 20 characters plus ..., 23 characters in all.
                        activity.runOnUiThread(() -> fileNameView.setText(shownName));

                        //upload file(s)
                        uploadStream(fileSize, filenames[i], streams[i], ftpClient);

                    } catch (FileNotFoundException e) {
                        // Only a missing file is handled per URI, and the loop then moves on to
                        // the next one. Any other exception ends the whole loop in the outer
                        // catch.
                        StringWriter sw = new StringWriter();
                        e.printStackTrace(new PrintWriter(sw));

                        reportCrash(sw.toString());
                    }
                }
            } else {
                activity.runOnUiThread(() -> Toast.makeText(activity, activity.getString(R.string.server_connection_error), Toast.LENGTH_SHORT).show());
            }

            // This point is also reached after a failed login, so uploading becomes false and
            // onPostExecute reports the upload as done.
            ftpClient.disconnect();
            uploading = false;
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            reportCrash(sw.toString());
        }
        return null;
    }

    public final void requestFtpUpload(String remoteFolder)
    {
        JSONObject payload = new JSONObject();
        try {
            String filePath;

            // The server path is /tmp/ followed by remoteFolder, plus a slash and currentPath
            // unless currentPath is null or /.
            if (currentPath==null || currentPath.equals("/"))
                filePath = "/tmp/" + remoteFolder;
            else
                filePath = "/tmp/" + remoteFolder +  "/" + currentPath;

            payload.put("action", "ftpUpload");
            payload.put("parentId", parentId);
            // newPath and path both carry currentPath, and parentId is also sent as
            // destinationFolderId.
            payload.put("newPath", currentPath);
            payload.put("path", currentPath);
            payload.put("destinationAccount", destinationAccount);
            payload.put("destinationProvider", destinationProvider);
            payload.put("destinationFolderId", parentId);
            payload.put("downloadFolderPath", filePath);
        } catch (JSONException e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));

            reportCrash(sw.toString());
        }

        String serverURL = activity.getString(R.string.filemanager_url);
        Request<JSONObject> postRequest = new JsonObjectRequest(
                Request.Method.POST,
                serverURL,
                payload,
                new ResultParseListener(this),
                new CrashReportErrorListener(this));

        // With zero retries, Volley sends this action at most once per stored file.
        // ResultParseListener handles the reply, and errors go to CrashReportErrorListener.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                0, 1.0F));

        // Add the request to the RequestQueue.
        requestQueue.add(postRequest);
    }

    public void connectFtp(FTPSClient ftpClient) {
        try
        {
            String url = activity.getString(R.string.ftp_server_url);
            String port = activity.getString(R.string.ftp_server_port_number);

            // Host and port come from string resources, and the port must parse as an integer.
            ftpClient.connect(url, Integer.parseInt(port));
            // After connection attempt, check the reply code to verify
            // success.
            if(FileUtils.isSuccessCode(ftpClient.getReplyCode())){
                // Credentials come from the login preferences, falling back to ftpUsername and
                // ftpPassword in the FTP preferences, then to null.
                SharedPreferences loginPrefs = activity.getSharedPreferences(activity.getString(R.string.login_pref_name), Context.MODE_PRIVATE);
                SharedPreferences ftpPrefs=activity.getSharedPreferences(activity.getString(R.string.ftp_pref_name), Context.MODE_PRIVATE);
                String username = loginPrefs.getString ("username", ftpPrefs.getString("ftpUsername", null));
                String password = loginPrefs.getString ("password", ftpPrefs.getString("ftpPassword", null));
                // ftpLoggedIn stays false when the connect reply is not a success, the login is
                // refused or an exception occurs; doInBackground checks it before uploading.
                ftpLoggedIn = ftpClient.login(username, password);
            }
            else {
                ftpClient.disconnect();
            }
        }
        catch(Exception e){
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            reportCrash(sw.toString());
        }
    }

    public void reportCrash(String traceString)
    {
        // Posts deviceType, appVersion and the stack trace to the crash report URL. It is called
        // both from the background thread and from CrashReportErrorListener.
        String serverUrl = activity.getString(R.string.crash_report_url);

        String appVersion = "";
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // appVersion stays empty if the package lookup fails.
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        JSONObject payload = new JSONObject();
        try {
            payload.put("deviceType", "android");
            payload.put("appVersion", appVersion);
            payload.put("stackTrace", traceString);
        } catch (JSONException ignored) {
        }

        Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.POST,
                serverUrl,
                payload,
                EmptyResponseListener.INSTANCE,
                QuietErrorListener.INSTANCE);
        // The first attempt waits 60000 ms. With a backoff multiplier of 1.0, the single retry
        // waits 60000 + 60000 = 120000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                1.0F
        ));
        requestQueue.add(request);
    }

    public void uploadStream(long fileSize, String fileName, BufferedInputStream inputStream, FTPSClient ftpClient) {
        try{
            // Passive mode has the client open the data connections. A restart offset of 0 sends
            // the file from its first byte, and binary type keeps the bytes unchanged.
            ftpClient.enterLocalPassiveMode();
            ftpClient.setRestartOffset(0);
            ftpClient.sendNoOp();
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            ftpClient.setFileTransferMode(FTP.COMPRESSED_TRANSFER_MODE);
            // new remote directory for each upload
            long timestamp = System.currentTimeMillis();
            // A new directory name is built on each call from the username and the millisecond
            // clock, so files uploaded in different milliseconds land in different directories.
            String remoteFolder = "/" + username + "_" + timestamp;
            // change into the directory first to check whether it exists
            ftpClient.changeWorkingDirectory(remoteFolder);
            replyCode = ftpClient.getReplyCode();
            // Reply 550 (file unavailable) after the change means the directory is missing, so it
            // is created and then entered.
            if(replyCode == FTPReply.FILE_UNAVAILABLE){
                ftpClient.makeDirectory(remoteFolder);
            }
            // change into the new directory to upload the files there
            ftpClient.changeWorkingDirectory(remoteFolder);
            // Each nonempty segment of currentPath is entered and created if missing. For example,
            // /a/b splits into an empty string, a and b, so a and then b are nested under the new
            // directory.
            String folders[]=currentPath.split("/");
            if(folders.length>1){
                for(int i=0; i<folders.length;i++){
                    if(folders[i].length()>0){
                        ftpClient.changeWorkingDirectory(folders[i]);
                        replyCode = ftpClient.getReplyCode();
                        if(replyCode == FTPReply.FILE_UNAVAILABLE)
                            ftpClient.makeDirectory(folders[i]);
                        ftpClient.changeWorkingDirectory(folders[i]);
                    }
                }
            }

            UploadProgressInputStream progressStream = new UploadProgressInputStream(this, inputStream, fileSize);

            boolean success = ftpClient.storeFile(fileName, progressStream);
            if(success) {
                // Only a successful store triggers requestFtpUpload for this directory.
                requestFtpUpload(remoteFolder);
            }
            inputStream.close();
        }
        catch (IOException e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            reportCrash(sw.toString());
            Util.closeQuietly(inputStream);
        }
    }

    // publishProgress is only accessible to AsyncTask subclasses
    public static void postProgress(FileUploadTask task, String... values) {
        // Called on the upload thread; AsyncTask then delivers the values to onProgressUpdate on
        // the UI thread.
        task.publishProgress(values);
    }

    @Override
    public void onProgressUpdate(String... param) {
        // The first value must be an integer string, and it sets the bar's progress directly.
        progressBar.setProgress(Integer.parseInt(param[0]));
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        // uploading is still true only when doInBackground ended in its outer catch.
        if(uploading) {
            pendingNames.poll();
            // doInBackground stopped on an error, which reportCrash has sent: the dialog closes.
            Toast.makeText(activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            progressDialog.dismiss();
        } else {
            Toast.makeText(activity, "Upload done.", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            // Reloads the folder the activity currently shows.
            activity.loadRemoteFolder(activity.getCurrentFolder());
        }
    }
}
