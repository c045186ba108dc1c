/*
 * Shows a dialog that previews one item, picked by position, by downloading its bytes with a GET
 * request on a request queue of its own. showPreviewModal inflates the layout into view, shows the
 * dialog and then calls loadPreview, whose reply goes to PreviewResponseListener or
 * PreviewErrorListener. showProgress and hideProgress read view, so loadPreview may only run after
 * showPreviewModal has inflated it.
 */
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

// Preview modal for a file in the file browser
public class PreviewModal extends FileActionBase {
    /**
     * Created per modal in the constructor, so preview requests do not go through the activity's
     * queue.
     */
    public final com.android.volley.RequestQueue requestQueue;
    public View view;
    public androidx.appcompat.app.AlertDialog dialog;
    /**
     * Index into items of the file to preview; loadPreview calls items.get(position), so it must
     * be within the list's range.
     */
    public int position;

    public void loadPreview(){
        RemoteFile remoteFile = items.get(position);

        // check this is an image file
        if (!activity.isImageFile(remoteFile))
            ((TextView) this.view.findViewById(R.id.errorMessage)).setText(R.string.not_an_image);
        else
            ((TextView) this.view.findViewById(R.id.errorMessage)).setText("");

        // The not-an-image text is only a notice: the method does not return, so the download runs
        // for any file. The size and provider values are added to the query without Uri.encode.
        showProgress();

        // Query keys are filled from RemoteFile fields with other names: parentId from
        // parentFolderId, size from size, accountName from account, view from provider.
        String url = activity.getString(R.string.filemanager_url) + "?action=download";

        // set params
        url  = url + "&fileId="+Uri.encode(remoteFile.remoteId)+"&parentId="+Uri.encode(remoteFile.parentFolderId)+"&path="+Uri.encode(remoteFile.path)+"&size="+remoteFile.size+"&accountName="+Uri.encode(remoteFile.account)+"&view="+remoteFile.provider;

        // add request to queue
        com.android.volley.Request<byte[]> request = new ByteArrayRequest(com.android.volley.Request.Method.GET, url, new PreviewResponseListener(this), new PreviewErrorListener(this), null);
        // 60000 ms for the first attempt and one retry; with backoff 1.0 Volley doubles the
        // timeout, so the retry waits up to 120000 ms.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 1, 1.0f));
        requestQueue.add(request);
    }

    public void showPreviewModal(){
        try {
            // inflate layout
            LayoutInflater inflater = activity.getLayoutInflater();
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.CustomAlertDialogLight);
            builder.setTitle(R.string.preview);
            view = inflater.inflate(R.layout.modal_preview, activity.dialogContainer, false);
            builder.setView(view);

            // set up builder
            builder.setNegativeButton(R.string.cancel, NoOpClickListener.NO_OP);
            builder.setPositiveButton(R.string.next, NoOpClickListener.NO_OP);

            // get dialog from builder
            dialog = builder.create();

            // Attached before show so it runs when the dialog is first displayed; loadPreview is
            // called after show, once view is inflated.
            dialog.setOnShowListener(new PreviewShowListener(this));

            // show dialog
            dialog.show();

            // start loading preview
            loadPreview();

        } catch(Throwable t){
            // Any failure while building or showing the dialog is reported with a
            // "showPreviewModal" tag instead of being thrown to the caller.
            Toast.makeText(activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            activity.reportCrash("showPreviewModal\t" + sw);
        }
    }

    @Override
    public void hideProgress(){
        // The null check covers layouts without a progressBarHolder; view itself must be non-null,
        // which needs showPreviewModal to have run first.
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

    public PreviewModal(FileManagerActivity activity){
        super(activity);
        // Volley.newRequestQueue builds and starts a new queue each time a PreviewModal is
        // constructed.
        this.requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(activity);
    }
}
