package app.filemanager.pro.model.adapters;

import android.app.Activity;

import app.filemanager.ui.RemoteFile;

import java.util.ArrayList;

/** Icon grid of the Pro file manager; the cells are those of the base icon adapter. */
public class FileIconAdapter extends app.filemanager.ui.FileIconAdapter {
    public FileIconAdapter(Activity activity, ArrayList<RemoteFile> files) {
        super(activity, files);
    }
}
