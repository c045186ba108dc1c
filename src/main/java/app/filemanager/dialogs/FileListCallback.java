/*
 * Fills the folder picker of a FileListDialog from the server's JSON list. It clears sortedItems
 * and keeps only "dir" entries, turning each into a RemoteFile with a reformatted date, defaults
 * for a missing id, size or parent id, and a path built from the dialog's breadcrumb. Entries
 * matching sourceItems are then dropped. The result gets a new PickerFileListAdapter, and the
 * empty-folder message is shown only when nothing is left. A JSON error is reported as a crash and
 * leaves the list view as it was, and progress is hidden in every case.
 */
package app.filemanager.dialogs;

import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.mivinex.onyx.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.filemanager.ui.PickerFileListAdapter;
import app.filemanager.ui.RemoteFile;

public final class FileListCallback implements Response.Listener<JSONObject> {
    public final FileListDialog fileListDialog;

    public FileListCallback(FileListDialog fileListDialog) {
        this.fileListDialog = fileListDialog;
    }

    @Override
    public final void onResponse(JSONObject response) {
        // Cleared before parsing, so entries from an earlier response never mix with this one.
        fileListDialog.sortedItems.clear();
        try {
            JSONArray entries = response.getJSONArray("result");
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = (JSONObject) entries.get(i);
                // Any other type is skipped; only "dir" entries reach the picker.
                if (entry.getString("type").equals("dir")) {
                    RemoteFile remoteFile = new RemoteFile();
                    // str starts empty and serves as the default for a missing id and, later, for
                    // a missing parentId.
                    String str = "";
                    remoteFile.remoteId = !entry.has("id") ? str : entry.getString("id");
                    remoteFile.displayName = entry.getString("name");
                    String date = entry.getString("date");
                    // An empty date skips parsing. A date that fails to parse is reported and also
                    // stored as empty, so one bad date does not drop the entry.
                    if (!date.equals(str)) {
                        try {
                            // Moves the year from the front to the end, keeping the time
                            // unchanged. The result is stored in date.
                            remoteFile.date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date));
                        } catch (ParseException e) {
                            StringWriter stringWriter = new StringWriter();
                            e.printStackTrace(new PrintWriter(stringWriter));
                            fileListDialog.activity.reportCrash("populateModalFileList\t" + stringWriter);
                            remoteFile.date = "";
                        }
                    } else {
                        remoteFile.date = "";
                    }
                    // A missing size defaults to the string "0".
                    remoteFile.size = !entry.has("size") ? "0" : entry.getString("size");
                    if (entry.has("parentId")) {
                        str = entry.getString("parentId");
                    }
                    remoteFile.parentFolderId = str;
                    // virtualParentId holds the virtual parent id, sent back when this folder is opened.
                    if (entry.has("virtualParentId")) {
                        remoteFile.virtualParentId = entry.getString("virtualParentId");
                    }
                    remoteFile.type = entry.getString("type");
                    // The path is the dialog's current breadcrumb plus "/" and the entry name.
                    remoteFile.path = fileListDialog.buildBreadcrumbPath() + "/" + entry.getString("name");
                    remoteFile.account = entry.getString("account");
                    remoteFile.provider = entry.getString("provider");
                    // Leave out the source items themselves
                    if (fileListDialog.sourceItems.size() <= 0 || fileListDialog.sourceItems.get(0) == null) {
                        fileListDialog.sortedItems.add(remoteFile);
                    } else if (fileListDialog.activity.selectionMode && !fileListDialog.sourceItems.contains(remoteFile)) {
                        fileListDialog.sortedItems.add(remoteFile);
                    } else if (!fileListDialog.activity.selectionMode && !fileListDialog.sourceItems.get(0).equals(remoteFile)) {
                        fileListDialog.sortedItems.add(remoteFile);
                    }
                }
            }
            ListView listView = fileListDialog.modalView.findViewById(R.id.modalFileList);
            // A new adapter is built on each response instead of updating the old one.
            fileListDialog.adapter = new PickerFileListAdapter(fileListDialog.host, fileListDialog.dialog, fileListDialog.activity, fileListDialog.sortedItems);
            listView.setAdapter(fileListDialog.adapter);
            // An empty list after filtering shows the empty-folder message, even when the server
            // returned entries.
            if (fileListDialog.sortedItems.size() != 0) {
                fileListDialog.modalView.findViewById(R.id.emptyFolderMessage).setVisibility(View.GONE);
            } else {
                fileListDialog.modalView.findViewById(R.id.emptyFolderMessage).setVisibility(View.VISIBLE);
            }
            fileListDialog.adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            fileListDialog.activity.reportCrash("populateModalFileList\t" + stringWriter);
        } finally {
            // Runs after success and after a JSON error alike.
            fileListDialog.hideProgress();
        }
    }
}
