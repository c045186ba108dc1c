package app.filemanager;

import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import app.filemanager.ui.FileListAdapter;
import app.filemanager.ui.RemoteFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FileListResponseListener implements c.a.c.q.b_2 {
    public final FileManagerActivity activity;

    public FileListResponseListener(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void b(Object o) {
        JSONObject response = (JSONObject) o;
        activity.folderItems.clear();
        try {
            if (response.get("result") instanceof JSONArray) {
                JSONArray results = response.getJSONArray("result");
                for (int i = 0; i < results.length(); i++) {
                    JSONObject item = (JSONObject) results.get(i);
                    if (activity.boxEnabled || !"box".equalsIgnoreCase(activity.currentProvider)) {
                        RemoteFile file = new RemoteFile();
                        boolean hasId = item.has("id");
                        String virtualParentId = "";
                        file.id = !hasId ? "" : item.getString("id");
                        file.name = item.getString("name");
                        String date;
                        if (!item.has("date")) {
                            date = "";
                        } else {
                            date = item.getString("date");
                        }
                        if (date.equals("")) {
                            file.date = "";
                        } else {
                            String dateFormat = activity.getSharedPreferences(activity.getString(R.string.user_pref_name), 0)
                                    .getString("date_format", null);
                            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                Date parsed = serverFormat.parse(date);
                                file.date = new SimpleDateFormat(dateFormat).format(parsed);
                            } catch (ParseException e) {
                                Log.v("FileManager", e.getMessage());
                                file.date = "";
                            }
                        }
                        file.size = !item.has("size") ? "0" : item.getString("size");
                        file.parentId = !item.has("parentId") ? "" : item.getString("parentId");
                        file.owner = !item.has("owner") ? "" : item.getString("owner");
                        if (item.has("virtualParentId")) {
                            virtualParentId = item.getString("virtualParentId");
                        }
                        file.virtualParentId = virtualParentId;
                        file.type = item.getString("type");
                        file.path = activity.getCurrentPath() + "/" + item.getString("name");
                        if (item.has("sharedFolderId")) {
                            file.sharedId = item.getString("sharedFolderId");
                        }
                        if (item.has("sharedDriveId")) {
                            file.sharedId = item.getString("sharedDriveId");
                        }
                        if (item.has("sharedDriveName")) {
                            file.sharedDriveName = item.getString("sharedDriveName");
                        }
                        file.account = item.getString("account");
                        file.provider = item.getString("provider");
                        activity.folderItems.add(file);
                    }
                }
                activity.listAdapter = activity.createListAdapter(activity.hostActivity, activity.folderItems, activity.columnCode);
                new FileListAdapter(activity, activity.folderItems, activity.columnCode);
                ((ListView) activity.findViewById(R.id.fileList)).setAdapter(activity.listAdapter);
                activity.listAdapter.notifyDataSetChanged();
                ((GridView) activity.findViewById(R.id.filemanagerIconsView)).setAdapter(activity.gridAdapter = activity.createGridAdapter(activity, activity.folderItems));
                if (activity.folderItems.size() != 0) {
                    activity.findViewById(R.id.emptyFolderMessage).setVisibility(View.GONE);
                } else {
                    activity.findViewById(R.id.emptyFolderMessage).setVisibility(View.VISIBLE);
                }
            } else {
                JSONObject result = response.getJSONObject("result");
                if (!result.getBoolean("success")) {
                    String error = result.getString("error");
                    Toast.makeText(activity.hostActivity, error, Toast.LENGTH_LONG).show();
                    // go back to the previous folder
                    if (activity.folderHistory.size() > 1) {
                        ArrayList<RemoteFile> history = activity.folderHistory;
                        history.remove(history.size() - 1);
                        ArrayList<RemoteFile> remaining = activity.folderHistory;
                        RemoteFile previous = remaining.get(remaining.size() - 1);
                        activity.pathAdapter.a.b();
                        activity.loadRemoteFolder(previous);
                    }
                }
            }
        } catch (JSONException e) {
            Log.v("FileManager", "Error: " + e.getMessage());
        } finally {
            activity.hideProgress();
            activity.afterFolderLoaded();
        }
    }

}
