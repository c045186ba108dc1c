package app.filemanager.actions;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.filemanager.dialogs.FileActionBase;
import app.filemanager.ui.RemoteFile;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

// Preview modal for a file in the file browser
public class PreviewModal extends FileActionBase {
    public final c.a.c.p requestQueue;
    public View view;
    public b.b.c.g_2 dialog;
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
        // modifiedDate, size from mimeType, accountName from title, view from description.
        String url = activity2.getString(R.string.filemanager_url) + "?action=download";

        // set params
        url  = url + "&fileId="+remoteFile.remoteId+"&parentId="+remoteFile.modifiedDate+"&path="+remoteFile.path+"&size="+remoteFile.mimeType+"&accountName="+remoteFile.title+"&view="+remoteFile.description;

        JSONObject jsonRequest = new JSONObject();

        // add request to queue
        c.a.c.o jsObjRequest = new TextRequest(0, url, new PreviewResponseListener(this), FileListErrorListener.INSTANCE, null);
        jsObjRequest.u = new c.a.c.f_2(60000, 1, 1.0f);
        requestQueue.a(jsObjRequest);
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
            b.b.c.g_2.a_2 builder = new b.b.c.g_2.a_2(activity2, R.style.CustomAlertDialogLight);
            builder.f(R.string.preview);
            view = inflater.inflate(R.layout.modal_preview, activity2.dialogContainer, false);
            builder.g(view);

            // set up builder
            builder.c(R.string.cancel, PreviewCancelListener.INSTANCE);
            builder.e(R.string.next, NotificationItem.INSTANCE);

            // get dialog from builder
            dialog = builder.a();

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
        this.requestQueue = b.v.g_2.d(mf);
    }
}
