/*
 * Handles the server's Dropbox groups reply for the create-folder dialog. On success it rebuilds
 * the owner's group list from the data array, binds the adapter to the groups list view and
 * reveals the team-folder sharing section. A failure reply either closes the dialog and logs in
 * again when the session has expired, or shows the server's message. In every case the finally
 * block re-enables the positive button and hides the progress indicator.
 */
package app.filemanager.dialogs;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.mivinex.onyx.R;

import app.filemanager.ui.DropboxGroup;
import app.filemanager.ui.DropboxGroupAdapter;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DropboxGroupsResponseListener implements Response.Listener<JSONObject> {

    public final CreateFolderModal owner;
    public final DropboxGroupAdapter adapter;

    @Override
    public final void onResponse(JSONObject responseObject) {
        try {
            // The success flag arrives as a string, and only "true" in any letter case passes. A
            // missing key throws JSONException, which is handled below.
            if (Boolean.parseBoolean(responseObject.getString("success"))) {
                // Cleared first so a repeated reply replaces the list instead of appending
                // duplicates.
                owner.groups.clear();
                JSONArray jsonArray = responseObject.getJSONArray("data");

                for(int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject groupJson = jsonArray.getJSONObject(i);
                    DropboxGroup group = new DropboxGroup();
                    // Each entry needs both groupId and groupName. A missing key jumps to the
                    // JSONException handler, and entries added before it stay in the list.
                    group.groupId = groupJson.getString("groupId");
                    group.groupName = groupJson.getString("groupName");
                    owner.groups.add(group);
                }

                ((ListView) owner.modalView.findViewById(R.id.dropboxGroupsListView)).setAdapter(this.adapter);
                // Refreshes the list rows after the groups were rebuilt.
                adapter.notifyDataSetChanged();
                owner.modalView.findViewById(R.id.dropboxTeamFolderShareContainer).setVisibility(View.VISIBLE);
            } else {
                String errorMessage = responseObject.getString("error");
                // Session expiry is detected by an exact match with the server's known message
                // text.
                if (errorMessage.equals(owner.activity.getString(R.string.session_expired_message_from_server))) {
                    owner.dialog.dismiss();
                    owner.activity.autoLogin();
                } else {
                    ((TextView) owner.modalView.findViewById(R.id.errorMessage)).setText(errorMessage);
                }
            }
        } catch (JSONException exception) {
            Log.v("FetchDropboxGroups", "Error parsing response: " + responseObject);
            ((TextView) owner.modalView.findViewById(R.id.errorMessage)).setText(owner.activity.getString(R.string.generic_error));
        } catch (Throwable throwable) {
            Toast.makeText(owner.activity, owner.activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter stringWriter = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stringWriter));
            owner.activity.reportCrash("createFolder\t" + stringWriter);
        } finally {
            owner.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            owner.hideProgress();
        }
    }

    public DropboxGroupsResponseListener(CreateFolderModal createFolderModal, DropboxGroupAdapter dropboxGroupAdapter) {
        this.owner = createFolderModal;
        this.adapter = dropboxGroupAdapter;
    }
}
