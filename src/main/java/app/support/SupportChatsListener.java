/*
 * Turns a successful chats reply into the support list. It reads result.supportChats, builds one
 * SupportChat per element, wraps them in a SupportChatAdapter on supportListView and scrolls to
 * the last row. A success value other than "true" leaves the list as it was. JSON errors are sent
 * through sendCrashReport, and other failures also show an error toast.
 */
package app.support;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;

import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.support.SupportActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the support list from a chats reply; hideProgress always runs last.
 */
final public class SupportChatsListener implements Response.Listener<JSONObject> {
	public final SupportActivity activity;
	public final String username;

	public SupportChatsListener(SupportActivity activity, String username) {
		this.activity = activity;
		this.username = username;
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			JSONObject responseResult = (JSONObject) response.get("result");
			if (Boolean.parseBoolean(responseResult.getString("success"))) {
				ArrayList<SupportChat> chats = new ArrayList<>();
				JSONArray chatsArray = responseResult.getJSONArray("supportChats");
				if (chatsArray != null) {
					// A malformed element throws JSONException before setAdapter runs, so one bad
					// chat leaves the whole list unchanged.
					for (int i = 0; i < chatsArray.length(); i++) {
						JSONObject chatObject = chatsArray.getJSONObject(i);
						SupportChat chat = new SupportChat();
						chatObject.getInt("supportChatId");
						chat.chatText = chatObject.getString("chatText");
						chat.entryTime = chatObject.getString("entryTime");
						chat.sendToUser = chatObject.getBoolean("sendToUser");
						chats.add(chat);
					}
				}
				// With an empty array getCount() is 0 and the selection below is -1; with five
				// chats it is 4, the newest row.
				ArrayAdapter<SupportChat> adapter = new SupportChatAdapter(activity.activity, chats);
				ListView listView = activity.findViewById(R.id.supportListView);
				listView.setAdapter(adapter);
				// Scroll to the most recent message
				listView.setSelection(adapter.getCount() - 1);
			}
		} catch (JSONException e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			// The stack trace is appended straight after populateSupportChats with no separator.
			activity.sendCrashReport(activity.activity, "populateSupportChats" + sw);
		} catch (Throwable e) {
			Toast.makeText(activity.activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			activity.sendCrashReport(activity.activity, "populateSupportChats" + sw);
		} finally {
			activity.hideProgress();
		}
	}
}
