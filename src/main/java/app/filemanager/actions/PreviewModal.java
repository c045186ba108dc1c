package app.filemanager.actions;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.filemanager.dialogs.FileActionBase;
import app.filemanager.dialogs.NoOpClickListener;
import app.filemanager.ui.RemoteFile;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

// Preview modal for a file in the file browser
public class PreviewModal extends FileActionBase {
    public final com.android.volley.RequestQueue requestQueue;
    public View view;
    public androidx.appcompat.app.AlertDialog dialog;
    public final FileManagerActivity activity2;
    public int position;

    /**
     * Needs showPreviewModal to have set view first. position must index into items, or get
     * throws.
     */
    public void loadPreview(){
        RemoteFile remoteFile = items.get(position);

        // check this is an image file
        if (!activity2.isImageFile(remoteFile))
            ((TextView) this.view.findViewById(R.id.errorMessage)).setText(R.string.not_an_image);
        else
            ((TextView) this.view.findViewById(R.id.errorMessage)).setText("");

        // A non-image still gets a download request; only the message text differs.
        showProgress();

        // Query keys are filled from RemoteFile fields with other names: parentId from
        // modifiedDate, size from size, accountName from title, view from description.
        String url = activity2.getString(R.string.filemanager_url) + "?action=download";

        // set params
        url  = url + "&fileId="+Uri.encode(remoteFile.remoteId)+"&parentId="+Uri.encode(remoteFile.parentFolderId)+"&path="+Uri.encode(remoteFile.path)+"&size="+remoteFile.size+"&accountName="+Uri.encode(remoteFile.account)+"&view="+remoteFile.provider;

        JSONObject jsonRequest = new JSONObject();

        // add request to queue
        com.android.volley.Request<byte[]> jsObjRequest = new ByteArrayRequest(com.android.volley.Request.Method.GET, url, new PreviewResponseListener(this), new PreviewErrorListener(this), null);
        jsObjRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 1, 1.0f));
        requestQueue.add(jsObjRequest);
    }

    /**
     * Builds and shows the preview dialog, then starts loading. loadPreview must come after
     * inflation because it reads view. Any throw, including from loadPreview, is reported as a
     * crash and not rethrown.
     */
    public void showPreviewModal(){
        try {
            // inflate layout
            LayoutInflater inflater = activity2.getLayoutInflater();
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity2, R.style.CustomAlertDialogLight);
            builder.setTitle(R.string.preview);
            view = inflater.inflate(R.layout.modal_preview, activity2.dialogContainer, false);
            builder.setView(view);

            // set up builder
            builder.setNegativeButton(R.string.cancel, NoOpClickListener.NO_OP);
            builder.setPositiveButton(R.string.next, NoOpClickListener.NO_OP);

            // get dialog from builder
            dialog = builder.create();

            dialog.setOnShowListener(new PreviewShowListener(this));

            // show dialog
            dialog.show();

            // start loading preview
            loadPreview();

        } catch(Throwable t){
            Toast.makeText(activity2, activity2.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            activity2.reportCrash("showPreviewModal\t" + sw);
        }
    }

    @Override
    public void hideProgress(){
        // The layout may lack progressBarHolder, and then both progress methods do nothing. view
        // itself must already be set.
        if (view.findViewById(R.id.progressBarHolder)!=null){
            view.findViewById(R.id.progressBarHolder).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showProgress(){
        if (view.findViewById(R.id.progressBarHolder)!=null){
            view.findViewById(R.id.progressBarHolder).setVisibility(View.VISIBLE);
        }
    }

    public PreviewModal(FileManagerActivity mf){
        super(mf);
        this.activity2 = mf;
        this.requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(mf);
    }
}
