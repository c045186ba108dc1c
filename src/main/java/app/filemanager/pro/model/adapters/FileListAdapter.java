package app.filemanager.pro.model.adapters;

import android.app.Activity;

import app.filemanager.ui.RemoteFile;

import java.util.ArrayList;

/** List rows of the Pro file manager; the rows are those of the base list adapter. */
public class FileListAdapter extends app.filemanager.ui.FileListAdapter {
    public FileListAdapter(Activity activity, ArrayList<RemoteFile> files, String sortMode) {
        super(activity, files, sortMode);
    }
}
