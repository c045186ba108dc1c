package app.filemanager.actions;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Ignores a failed preview download. It holds no state, so one shared instance is enough.
 */
public final class FileListErrorListener implements Response.ErrorListener {
    public static final FileListErrorListener INSTANCE = new FileListErrorListener();

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
