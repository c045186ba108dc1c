/*
 * Turns a search reply into the results shown by the activity. The search results view and
 * breadcrumbs are refreshed first. On success, each returned JSON item becomes a RemoteFile in the
 * shared owner.results list. New list and grid adapters are then built over that list and
 * installed on the activity, and the empty-result messages are set. On failure the results are
 * cleared, and a timeout or session-expired message may appear. The progress indicator is hidden
 * whatever the outcome.
 */
package app.filemanager.dialogs;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import app.filemanager.ui.FileIconAdapter;
import app.filemanager.ui.FileListAdapter;
import app.filemanager.ui.RemoteFile;

import com.android.volley.Response;
import com.mivinex.onyx.R;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server's response to a search request and shows the results found.
 */
public final class SearchResponseListener implements Response.Listener<JSONObject>
{
	public final SearchState owner;
	public final String searchQuery;

	public SearchResponseListener(SearchState owner, String searchQuery)
	{
		this.owner = owner;
		this.searchQuery = searchQuery;
	}
	
	@Override
	public void onResponse(JSONObject response)
	{
		try
		{
			// These calls run before success is checked, so the results view and breadcrumbs
			// update even when the server reports an error.
			this.owner.activity.showSearchResults(this.searchQuery);
			this.owner.breadcrumbAdapter.notifyDataSetChanged();

			//If the API request was successfully processed by the server:
			if (response.getBoolean("success"))
			{
				// The list is cleared before parsing. A missing required key (name, date, type,
				// pathInDrive, account or provider) throws JSONException, which skips the rest of
				// this block and is reported under "search".
				this.owner.results.clear();
				JSONArray filesInResponse = response.getJSONArray("result");
				for (int i = 0; i < filesInResponse.length(); i++)
				{
					// Create a RemoteFile for each result and add it to the list of results.
					JSONObject currentFileJson = (JSONObject) filesInResponse.get(i);
					RemoteFile remoteFile = new RemoteFile();

					// Optional keys fall back to defaults: an item without id, size or parentId
					// gets "", "0" and "" for them.
					remoteFile.remoteId = currentFileJson.has("id") ? currentFileJson.getString("id") : "";
					remoteFile.displayName = currentFileJson.getString("name");
					// date and serverDate both start with the same server value.
					remoteFile.date = remoteFile.serverDate = currentFileJson.getString("date");
					remoteFile.size = currentFileJson.has("size") ? currentFileJson.getString("size") : "0";
					remoteFile.parentFolderId = currentFileJson.has("parentId") ? currentFileJson.getString("parentId") : "";
					remoteFile.type = currentFileJson.getString("type");
					// A result's path is where it is in its drive, e.g. "/Docs/a.txt".
					remoteFile.path = currentFileJson.getString("pathInDrive");
					// When both keys are present the later one wins, so sharedDriveId overrides
					// sharedFolderId.
					if (currentFileJson.has("sharedFolderId"))
						remoteFile.sharedId = currentFileJson.getString("sharedFolderId");
					if (currentFileJson.has("sharedDriveId"))
						remoteFile.sharedId = currentFileJson.getString("sharedDriveId");
					remoteFile.pathInDrive = currentFileJson.getString("pathInDrive");
					remoteFile.account = currentFileJson.getString("account");
					remoteFile.provider = currentFileJson.getString("provider");

					this.owner.results.add(remoteFile);
				}
				// The adapters are recreated on each successful search, and the list adapter is
				// given the current sortMode.
				this.owner.listAdapter = new FileListAdapter(this.owner.activity, this.owner.results, this.owner.sortMode);
				((ListView)this.owner.activity.findViewById(R.id.fileList)).setAdapter(this.owner.listAdapter);
				this.owner.iconAdapter = new FileIconAdapter(this.owner.activity, this.owner.results);
				((GridView)this.owner.activity.findViewById(R.id.filemanagerIconsView)).setAdapter(this.owner.iconAdapter);
				// The activity sorts and deselects through its own adapter fields.
				this.owner.activity.listAdapter = this.owner.listAdapter;
				this.owner.activity.gridAdapter = this.owner.iconAdapter;

				// Show the "no search results" message only when nothing was found.
				this.owner.activity.hideSearchMessages();
				if (this.owner.results.size() == 0)
					this.owner.activity.findViewById(R.id.noSearchResultsMessage).setVisibility(View.VISIBLE);
				else
					this.owner.activity.findViewById(R.id.noSearchResultsMessage).setVisibility(View.GONE);

				this.owner.activity.findViewById(R.id.emptyFolderMessage).setVisibility(View.GONE);
				// Clears any selection, since the listed items were just replaced.
				this.owner.activity.clearSelection();
			}
			else
			{
				// The failure path refreshes the adapters from an earlier successful search to
				// show the emptied list. Errors are then matched by exact text, and any other
				// error shows no message of its own.
				this.owner.results.clear();
				this.owner.iconAdapter.notifyDataSetChanged();
				this.owner.listAdapter.notifyDataSetChanged();
				// On an error, show the matching message:
				String errorMessage = response.getString("error");

				//If the search has timed out:
				if (errorMessage.equals("Search has timed out."))
				{
					View searchTimedOutMessageTextView = this.owner.activity.findViewById(R.id.searchTimedOutMessage);
					searchTimedOutMessageTextView.setVisibility(View.VISIBLE);
				}
				//If the session has expired:
				else if (errorMessage.equals("Session Expired"))
				{
					View sessionExpiredMessageTextView = this.owner.activity.findViewById(R.id.sessionExpiredMessage);
					sessionExpiredMessageTextView.setVisibility(View.VISIBLE);
				}
			}
		}
		catch (JSONException exception)
		{
			StringWriter stringWriter = new StringWriter();
			exception.printStackTrace(new PrintWriter(stringWriter));
			this.owner.activity.reportCrash("search\t" + stringWriter);
		}
		catch (Throwable throwable)
		{
			Toast.makeText(owner.activity, owner.activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
			StringWriter stringWriter = new StringWriter();
			throwable.printStackTrace(new PrintWriter(stringWriter));
			owner.activity.reportCrash("search\t" + stringWriter);
		}
		finally
		{
			this.owner.activity.hideProgress();
		}
	}
}
