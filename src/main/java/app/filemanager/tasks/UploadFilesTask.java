/*
 * Uploads user-picked content URIs to an FTPS server in the background. A first pass reads each
 * URI's size and display name through the ContentResolver and opens a buffered stream; a second
 * pass connects an FTPSClient with the inherited connectFtp and, if logged in, sends each opened
 * stream with uploadStream in batches of maxFilesPerRequest. Progress updates show a percentage
 * and the current file name, and onPostExecute either drops the head of pendingNames or finishes
 * with a toast, closes the dialog and reloads the remote folder.
 */
package app.filemanager.tasks;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.filemanager.FileUploadTask;

import com.android.volley.RequestQueue;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import org.apache.commons.net.ftp.FTPSClient;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

public class UploadFilesTask extends FileUploadTask {

    // Name of the file being uploaded, shown in the progress text
    public String currentFileName;

    @SuppressLint("StringFormatInvalid")
    @Override
    public String doInBackground(String... strings) {
        int selectedCount = selectedUris.size();

        // Starts at the total, drops once per file that fails to open and once per upload, and
        // ends at zero once every file that opened is uploaded.
        int successFileCount = selectedCount;

        String[] fileNames = new String[selectedCount];
        BufferedInputStream[] streamList = new BufferedInputStream[selectedCount];
        Long[] inputStreamLengthList = new Long[selectedCount];

        // Index i lines up across the three arrays and selectedUris, so a file that fails to open
        // leaves nulls at its own index.
        for(int i = 0; i < selectedCount; i++){
            try {
                Cursor cursor = activity.getContentResolver().query(selectedUris.get(i), null, null, null, null);
                cursor.moveToFirst();

                inputStreamLengthList[i] = cursor.getLong(cursor.getColumnIndex("_size"));
                fileNames[i] = cursor.getString(cursor.getColumnIndex("_display_name"));
                cursor.close();

                // If the query succeeded but opening the stream throws FileNotFoundException, the
                // name and length are already set while the stream stays null; the upload loop
                // checks only the stream.
                streamList[i] = new BufferedInputStream(activity.getContentResolver().openInputStream(selectedUris.get(i)));

            } catch (FileNotFoundException e) {
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                reportCrash(sw.toString());
                successFileCount = successFileCount - 1;
            }
        }

        // The false argument selects explicit mode, where TLS is negotiated on a plain connection
        // rather than from the start.
        FTPSClient ftpClient = new FTPSClient(false);
        connectFtp(ftpClient);

        // Inherited flag read right after connectFtp; when false no file is uploaded.
        if (ftpLoggedIn) {
            for(int batchStart = 0; batchStart < selectedCount; batchStart += FileUploadTask.maxFilesPerRequest) {
                // For example, 7 files with a maxFilesPerRequest of 3 give batches starting at 0,
                // 3 and 6 with sizes 3, 3 and 1.
                int batchSize = Math.min(FileUploadTask.maxFilesPerRequest, selectedCount - batchStart);
                // Upload the files of this batch one after another
                for(int k = 0; k < batchSize; k++) {

                    int j = batchStart + k;
                    // A file that failed to open has no stream or length, and is skipped.
                    if (streamList[j] == null) continue;

                    // Set before uploadStream so progress updates during this upload show this
                    // file's name.
                    currentFileName = fileNames[j];
                    uploadStream(inputStreamLengthList[j], fileNames[j], streamList[j], ftpClient);
                    successFileCount = successFileCount - 1;
                }

            }


        } else {
            // Toasts have to be shown on the UI thread
            activity.runOnUiThread(() -> Toast.makeText(activity, activity.getString(R.string.server_connection_error), Toast.LENGTH_SHORT).show());
        }

        // Mark this task as no longer uploading
        uploading = false;

        return null;
    }

    @Override
    public void onPostExecute(String result) {
        // The base class handles the result first, before this task's toast and dialog handling.
        super.onPostExecute(result);

        // When uploading is still true, only the head of pendingNames is removed and the dialog
        // stays open; otherwise the upload is treated as finished.
        if (uploading) {
            pendingNames.poll();
        } else {
            Toast.makeText(activity, "Upload done.", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            // Reloads the folder the user is viewing so newly uploaded files appear.
            activity.loadRemoteFolder(activity.getCurrentFolder());
        }
    }

    @Override
    public void onProgressUpdate(String... values) {
        // values[0] must be an integer string or parseInt throws; values outside 0 to 100 are
        // ignored, and 42 with file a.pdf shows 42% followed by the Uploaded text and a.pdf.
        int progress = Integer.parseInt(values[0]);
        if(progress >= 0 && progress <= 100) {
            fileNameView.setText( String.format("%1$d%% %2$s - %3$s", progress, activity.getString(R.string.Uploaded), currentFileName) );
            progressBar.setProgress(progress);
        }

    }


    /**
     * All arguments go unchanged to FileUploadTask, which holds the shared fields used above.
     */
    public UploadFilesTask(FileManagerActivity activity, ArrayList<Uri> selectedUris, View view, Dialog progressDialog, String parentId, String currentPath, String destinationAccount, String destinationProvider, RequestQueue requestQueue) {
        super(activity, selectedUris, view, progressDialog, parentId, currentPath, destinationAccount, destinationProvider, requestQueue);
    }

}
