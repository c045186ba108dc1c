/*
 * Loads a remote file's text into the edit dialog. doInBackground runs on a worker thread: it
 * posts a getContent request that describes the holder's RemoteFile, then blocks on a
 * RequestFuture until Volley answers. The reply's result string becomes the task result.
 * onPostExecute runs on the UI thread and puts that text in the content field. When nothing was
 * read, it shows a generic error and disables the dialog's positive button.
 */
package app.filemanager;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import app.filemanager.dialogs.EditModal;
import app.filemanager.ui.RemoteFile;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
/** Gets the contents of a file and shows them in the holder's content field */
public class GetContentTask extends AsyncTask<String, Void, String> {
    public final FileManagerActivity activity;
    public final EditModal holder;
    public String result;
    public static int timeout;

    public GetContentTask(EditModal holder) {
        this.holder = holder;
        activity = holder.activity;
        // The timeout is static, so each new task overwrites the value that all tasks share. It is
        // the initial timeout in milliseconds for the retry policy.
        timeout = Integer.parseInt(activity.getString(R.string.DEFAULT_VOLLEY_TIMEOUT));
    }

    @Override
    public String doInBackground(String... params) {
        RemoteFile item = holder.item;

        JSONObject json = new JSONObject();

        try {
            json.put("action", "getContent");
            // With org.json, putting null removes the key, so no sharedDriveId is sent.
            json.put("sharedDriveId", null);
            json.put("fileId", item.remoteId);
            json.put("parentId", item.parentFolderId);
            json.put("item", item.path);
            json.put("fileSize", item.size);
            json.put("accountName", item.account);
            json.put("view", item.provider);
        } catch (JSONException e) {
            // A failed put is only logged, and the request still goes out with the fields added so
            // far.
            Log.v("GetContentAsyncTask", e.getMessage());
        }

        String url = activity.getString(R.string.filemanager_url);
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        // The future serves as both listeners, so failures surface from get().
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, json, future, future);
        request.setRetryPolicy(new DefaultRetryPolicy(timeout, 1, 1f));
        activity.requestQueue.add(request);
        try {
            // This wait has no limit of its own. A Volley timeout or error reaches the future and
            // makes get() throw an ExecutionException.
            JSONObject response = future.get();
            result = response.getString("result");
            // A failed read answers {"result":{"success":false,...}}: that is no content.
            if (response.optJSONObject("result") != null) result = null;
        } catch (InterruptedException | ExecutionException | JSONException e) {
            // On any failure, result keeps its earlier value, which is null for a new task, and
            // onPostExecute treats that as no content.
            Log.v("GetContentAsyncTask", e.getMessage());
        }
        return result;
    }

    @Override
    public void onPostExecute(String results) {
        super.onPostExecute(results);
        holder.contentField.setText(results);
        // With no content read, Save would write the empty field over the file.
        if (results == null) {
            ((TextView) holder.editView.findViewById(R.id.errorMessage)).setText(R.string.generic_error);
            holder.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }
}
