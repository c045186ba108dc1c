/*
 * Reads the reply to an upload request and tells the user when the server refused it. The success
 * flag inside the result object is parsed as a boolean. On anything but true, a long toast shows
 * the server's error text, or the generic error string when no error is given. Parse errors and
 * any other throwable become crash reports through the owning FileUploadTask.
 */
package app.filemanager;

import android.widget.Toast;

import com.android.volley.Response;
import com.mivinex.onyx.R;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/** contains the logic to parse the response from the posting method */
public final class ResultParseListener implements Response.Listener<JSONObject> {
    public final FileUploadTask task;

    public ResultParseListener(FileUploadTask task) {
        this.task = task;
    }

    @Override
    public final void onResponse(JSONObject result) {
        try {
            // {"result":{"success":"true"}}
            try {
                // A result value that is not a JSON object throws ClassCastException, which the
                // outer catch reports.
                JSONObject resultJSONObject = (JSONObject)result.get("result");
                // A refused upload is told with the server's error.
                if (!Boolean.parseBoolean(resultJSONObject.getString("success")))
                    Toast.makeText(task.activity, resultJSONObject.optString("error", task.activity.getString(R.string.generic_error)), Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                task.reportCrash(sw.toString());
            }
        } catch (Throwable e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            task.reportCrash(sw.toString());
        }
    }
}
