package app.filemanager;

import com.android.volley.Response;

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
                // A non-object "result" throws ClassCastException here, which only the outer catch
                // handles.
                JSONObject resultJSONObject = (JSONObject)result.get("result");
                Boolean.parseBoolean(resultJSONObject.getString("success"));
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
