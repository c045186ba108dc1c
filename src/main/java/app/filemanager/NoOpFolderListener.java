package app.filemanager;

import com.android.volley.Response;

import org.json.JSONObject;

public final class NoOpFolderListener implements Response.Listener<JSONObject> {
    public static final NoOpFolderListener INSTANCE = new NoOpFolderListener();

    @Override
    public final void onResponse(JSONObject response) {
    }
}
