/*
 * Checks the target name in the extract dialog, then posts an extract request to the file manager
 * service. The request describes the archive, its destination folder and both the source and
 * destination accounts and providers. The archive extension is cut from the typed name to give the
 * new folder's name. The positive button is disabled on click; this code re-enables it only when
 * it rejects the name or fails to build the JSON.
 */
package app.filemanager.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinex.onyx.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExtractClickListener implements View.OnClickListener {
    public final ExtractModal host;
    public final Button button;

    public ExtractClickListener(ExtractModal host, Button button) {
        this.host = host;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        button.setEnabled(false);

        TextView nameField = host.modalView.findViewById(R.id.newName);
        String newName = nameField.getText().toString();
        String zipPassword = ((TextView) host.modalView.findViewById(R.id.zipPassword)).getText().toString();


        // The name is rejected if it is empty, or if the provider is not "gdrive" and the current
        // folder already holds a file with that name; && binds tighter than ||.
        if(newName.equals("")
                || !host.defaultProvider.equals("gdrive")
                && host.activity.hasFileNamed(newName)
                && host.isCurrentFolder())
        {
            TextView errorMessage = host.modalView.findViewById(R.id.errorMessage);
            errorMessage.setText(R.string.error_invalid_filename);
            button.setEnabled(true);
            // Returning here sends nothing and leaves the progress view untouched.
            return;
        }

        host.activity.hideKeyboard(nameField);

        try {
            host.showProgress();

            JSONObject json = new JSONObject();
            host.activity.getCurrentFolder();

            try {
                json.put("action", "extract");
                json.put("fileId", host.item.remoteId);
                json.put("fileSize", host.item.size);
                json.put("item", host.item.path);
                json.put("parentId", host.item.parentFolderId);
                json.put("newPath", host.currentFolder.path);
                json.put("destinationFolderId", host.currentFolder.remoteId);
                String targetFolderName = newName;
                Activity activity = host.activity;
                // The extension comes from the user preference "compress_extension", and is ".zip"
                // when that preference is unset.
                String compressExt = activity.getSharedPreferences(activity.getString(R.string.user_pref_name), Context.MODE_PRIVATE).getString("compress_extension", ".zip");
                // strip the archive extension to get the folder name
                int extensionIndex = targetFolderName.lastIndexOf(compressExt);
                // lastIndexOf cuts at the last occurrence: with ".zip", "backup.zip" becomes
                // "backup" and "a.zip.zip" becomes "a.zip"; a name without the extension is sent
                // unchanged.
                if(extensionIndex >= 0){
                    targetFolderName = targetFolderName.substring(0, extensionIndex);
                }
                json.put("folderName", targetFolderName);
                json.put("zipPassword", zipPassword);
                // Sent as a JSON boolean that is true only when the item's type is "dir".
                json.put("isDirectory", host.item.type.equals("dir"));
                json.put("accountName", host.defaultAccount);
                json.put("destinationProvider", host.targetProvider);
                json.put("destinationAccount", host.targetAccount);
                json.put("provider", host.defaultProvider);

            } catch (JSONException e) {
                Log.v("Extract", e.getMessage());
                ((TextView) host.modalView.findViewById(R.id.errorMessage)).setText(host.activity.getString(R.string.generic_error));
                host.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            }

            // Posts to the filemanager_url resource. ExtractResponseListener and
            // ExtractErrorListener receive the outcome.
            String url = host.activity.getString(R.string.filemanager_url);

            Request<JSONObject> request =
            new JsonObjectRequest(Request.Method.POST, url, json,
                new ExtractResponseListener(host),
                new ExtractErrorListener(host));

            // A zero initial timeout, zero retries and a backoff multiplier of 1, so Volley sends
            // the request once and never repeats it.
            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(0, 0, 1.0F);
            request.setRetryPolicy(retryPolicy);
            host.activity.requestQueue.add(request);

        } catch (Throwable e) {
            // Any throwable while building or queueing the request is shown as a crash toast and
            // reported under "showModal-extract".
            Toast.makeText(host.activity, host.activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
            StringWriter stack = new StringWriter();
            e.printStackTrace(new PrintWriter(stack));
            host.activity.reportCrash("showModal-extract\t" + stack);
        }
    }
}
