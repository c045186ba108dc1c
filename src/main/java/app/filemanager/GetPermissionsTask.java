/*
 * Loads the sharing permissions of a file or folder for the permissions dialog. doInBackground
 * posts a getPermissions request and blocks on a RequestFuture. Each element of the reply's result
 * array becomes a SharedWithEntry in holder.linkEntries, and a separate copy of each goes into
 * holder.permissionEntries. The lists belong to the dialog and are filled in place, so the results
 * reach it through them rather than through the return value. onPostExecute then binds the list to
 * the dialog's sharedWithList, creating the adapter on first use and otherwise telling it the data
 * changed.
 */
package app.filemanager;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.filemanager.dialogs.PermissionsModal;
import app.filemanager.ui.RemoteFile;
import app.filemanager.ui.SharedWithAdapter;
import app.filemanager.ui.SharedWithEntry;

import app.util.AppUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
/** Get the sharing permissions for a file or folder */
public class GetPermissionsTask extends AsyncTask<String, Void, String> {
    public final FileManagerActivity activity;
    public final PermissionsModal holder;
    /**
     * Same list object as holder.linkEntries; this is the list the adapter shows.
     */
    public final ArrayList<SharedWithEntry> permissions;
    /**
     * Same list object as holder.permissionEntries. It gets new entry objects, so changing an
     * entry in one list leaves the other list's entry alone.
     */
    public final ArrayList<SharedWithEntry> sharedPermissions;
    public static int timeout;

    /**
     * Null until onPostExecute first creates it; after that, doInBackground clears it before the
     * list is refilled.
     */
    public SharedWithAdapter adapter;


    public GetPermissionsTask(PermissionsModal holder) {
        this.holder = holder;
        activity = holder.activity;
        permissions = holder.linkEntries;
        sharedPermissions = holder.permissionEntries;
        timeout = Integer.parseInt(activity.getString(R.string.DEFAULT_VOLLEY_TIMEOUT));
    }

    @Override
    public String doInBackground(String... urlArgs) {
        RemoteFile file = holder.file;

        JSONObject json = new JSONObject();

        try {
            json.put("action", "getPermissions");
            // sharedFolderId is sent only when the file has a sharedId.
            String parentId = file.sharedId;
            if (parentId != null) {
                json.put("sharedFolderId", parentId);
            }
            json.put("fileId", file.remoteId);
            // A type of "dir" marks a folder.
            json.put("isDirectory", file.type.equals("dir"));
            json.put("path", file.path);
            json.put("accountName", file.account);
            json.put("view", file.provider);
        } catch (JSONException e) {
            Log.v("GetPermissionsAsyncTask", e.getMessage());
        }

        String url = activity.getString(R.string.filemanager_url);
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, json, future, future);
        request.setRetryPolicy(new DefaultRetryPolicy(timeout, 1, 1f));
        activity.requestQueue.add(request);
        try {
            JSONObject response = future.get();
            JSONArray results = response.getJSONArray("result");

            // The lists are cleared only after a reply with a result array arrives, so a failed
            // request leaves the old entries in place.
            this.permissions.clear();
            if (adapter != null) {
                adapter.clear();
            }

            for (int i = 0; i < results.length(); i++) {
                // An element that is not a JSON object throws ClassCastException, which only the
                // Throwable branch below catches.
                JSONObject permObj = (JSONObject) results.get(i);
                SharedWithEntry permission = new SharedWithEntry();
                permission.name = permObj.getString("userId");
                // An entry without canonicalId gets an empty email rather than null.
                if (permObj.has("canonicalId")) {
                    permission.email = permObj.getString("canonicalId");
                } else {
                    permission.email = "";
                }
                permission.id = permObj.getString("permissionId");
                // Only the exact string Y grants access; any other value, such as N or y, gives
                // false.
                permission.canRead = permObj.getString("readAccess").equals("Y");
                permission.canEdit = permObj.getString("editAccess").equals("Y");
                this.permissions.add(permission);
            }

            this.sharedPermissions.clear();
            for (SharedWithEntry permission : this.permissions) {
                // Built from the freshly parsed list, so both lists hold the same permissions in
                // the same order.
                SharedWithEntry selectedPermission = new SharedWithEntry(permission.id, permission.name, permission.email, permission.canRead, permission.canEdit);
                this.sharedPermissions.add(selectedPermission);
            }
        } catch (InterruptedException | ExecutionException | JSONException e) {
            // These failures are only logged, and the lists keep whatever entries were added
            // before the failure.
            Log.v("GetPermissionsAsyncTask", e.getMessage());
        } catch (final Throwable e) {
            // The error toast needs the UI thread; this runs on the task's worker thread.
            activity.runOnUiThread(() -> {
            StringWriter errors = AppUtils.createErrorWriter(activity, R.string.app_crash_error, activity, Toast.LENGTH_LONG);
            AppUtils.appendStackTrace(errors, e);
            AppUtils.reportError("doInBackground-GetPermissions\t", errors, activity);
            });
        }
        // Always null; onPostExecute ignores its argument and reads the shared lists.
        return null;
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new SharedWithAdapter(activity, permissions);
            holder.sharedWithList.setAdapter(adapter);
        }
    }
}
