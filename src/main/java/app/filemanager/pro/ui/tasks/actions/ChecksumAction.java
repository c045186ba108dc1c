/*
 * Requests one file's checksum and writes the outcome into the dialog's checksumModalText view.
 * calculateChecksum posts the request with this object as both listeners, so the reply lands in
 * onResponse or onErrorResponse. modalView and dialog are public and must be set before the first
 * call. Every outcome hides the progress holder that calculateChecksum shows.
 */
package app.filemanager.pro.ui.tasks.actions;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.filemanager.ui.RemoteFile;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checksum dialog (Pro): asks the server for the selected file's checksum and shows it in
 * checksumModalText. The dialog itself is built by FileManagerActivityPro.
 */
public class ChecksumAction implements Response.Listener<JSONObject>, Response.ErrorListener {
    public final FileManagerActivity activity;
    public final RemoteFile file;
    public View modalView;
    public AlertDialog dialog;

    public ChecksumAction(FileManagerActivity activity) {
        this.activity = activity;
        // The file is captured once, so a later change of the activity's selection does not move
        // this action to another file.
        this.file = activity.selectedFile;
    }

    public void calculateChecksum() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("action", "checksum");
        json.put("fileId", file.remoteId);
        json.put("path", file.path);
        json.put("accountName", file.account);
        json.put("view", file.provider);
        ((TextView) modalView.findViewById(R.id.checksumModalText)).setText(R.string.calculating_checksum);
        modalView.findViewById(R.id.progressBarHolder).setVisibility(View.VISIBLE);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, activity.getString(R.string.filemanager_url), json, this, this);
        // Timeout in milliseconds from a string resource, one retry and a backoff multiplier of
        // 1.0, so the retry waits as long as the first try.
        request.setRetryPolicy(new DefaultRetryPolicy(Integer.parseInt(activity.getString(R.string.FILE_MANAGER_SHARD_TIMEOUT)), 1, 1.0f));
        activity.requestQueue.add(request);
    }

    @Override
    public void onResponse(JSONObject response) {
        TextView text = modalView.findViewById(R.id.checksumModalText);
        try {
            JSONObject result = response.getJSONObject("result");
            // The flag is read as text, and only "true" in any case counts; "false" or anything
            // else goes to the error branches. On success, algorithm "sha1" with checksum "ab12"
            // shows as "sha1: ab12".
            if (Boolean.parseBoolean(result.getString("success"))) {
                text.setText(result.optString("algorithm") + ": " + result.getString("checksum"));
            } else if (result.optString("error").equals(activity.getString(R.string.session_expired_message_from_server))) {
                dialog.dismiss();
                activity.autoLogin();
            } else {
                text.setText(result.optString("error"));
            }
        } catch (JSONException e) {
            // A missing result or success field, or a missing checksum on success, ends here.
            text.setText(R.string.generic_error);
        }
        modalView.findViewById(R.id.progressBarHolder).setVisibility(View.INVISIBLE);
    }

    /**
     * The text depends only on connectivity: a generic error when a network is available,
     * otherwise the no-internet message.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        ((TextView) modalView.findViewById(R.id.checksumModalText)).setText(
                activity.isNetworkAvailable() ? R.string.generic_error : R.string.no_internet_available);
        modalView.findViewById(R.id.progressBarHolder).setVisibility(View.INVISIBLE);
    }
}
