/*
 * Shows the new-folder dialog and handles Dropbox Business team-folder group access. On shared
 * accounts, the dialog also offers a destination picker that starts at the current folder and
 * default account. When the default provider is dropboxbusiness and the current path is the root,
 * it asks the dashboard service for the account's groups, with replies going to
 * DropboxGroupsResponseListener along with a DropboxGroupAdapter over groups.
 * submitGroupPermissions later posts the IDs of the selected groups for a team folder, and
 * GrantPermissionsListener handles that reply. It reads dialog and destinationAccount, which must
 * be set before it runs.
 */
package app.filemanager.dialogs;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import app.filemanager.ui.DropboxGroup;
import app.filemanager.ui.DropboxGroupAdapter;
import app.filemanager.ui.RemoteFile;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"Convert2Lambda", "ConstantConditions"})
public class CreateFolderModal extends FileActionBase {
	public String destinationAccount;
	public String currentPath;
	// Assigned in showCreateFolderModal before the dialog is shown; both request error listeners
	// re-enable its positive button.
	public AlertDialog dialog;
	// Backs the DropboxGroupAdapter built in showCreateFolderModal; submitGroupPermissions sends
	// the IDs of entries marked selected.
	public final ArrayList<DropboxGroup> groups = new ArrayList<>();
	public String parentId;
	public String destinationProvider;

	public CreateFolderModal(FileManagerActivity activity) {
		super(activity);
	}

	public void showCreateFolderModal() {
		try {
			LayoutInflater inflater = activity.getLayoutInflater();
			AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.CustomAlertDialogLight);
			builder.setTitle(R.string.newFolder);
			modalView = inflater.inflate(R.layout.modal_create_folder, activity.dialogContainer, false);
			builder.setView(modalView);
			((TextView) modalView.findViewById(R.id.createFolderModalText)).setText(activity.getString(R.string.createFolderName));
			//------------Show destination folder selector (This will be shown only if account is a shared account)----
			if (activity.isSharedAccount) {
				modalView.findViewById(R.id.destinationDetailsView).setVisibility(View.VISIBLE);
				//Show current folder
				currentFolder = activity.getCurrentFolder();
				showPath(currentFolder.path);
				//Show info of default account
				((TextView) modalView.findViewById(R.id.selectedAccount)).setText(defaultAccount);
				targetProvider = defaultProvider;
				targetAccount = defaultAccount;

				modalView.findViewById(R.id.changeDestinationButton).setOnClickListener(new CreateFolderDestinationListener(CreateFolderModal.this, CreateFolderModal.this));
			} else {
				modalView.findViewById(R.id.destinationDetailsView).setVisibility(View.GONE);
			}

			final DropboxGroupAdapter adapter = new DropboxGroupAdapter(activity, groups);

			RemoteFile currentFolder = activity.getCurrentFolder();
			// The root "/" becomes "", which contains no slash and so counts as a business root;
			// "/Team" keeps its slash and does not.
			currentPath = currentFolder.path.equals("/") ? "" : currentFolder.path;

			// Checks the default provider, not a destination chosen later in the picker.
			if (isBusinessRootPath(defaultProvider, currentPath)) {
				JSONObject data = new JSONObject();
				try {
					data.put("action", "getDropboxGroups");
					data.put("accountName", defaultAccount);
				} catch (JSONException e) {
					Log.v("FetchDropboxGroups", e.getMessage());
					((TextView) modalView.findViewById(R.id.errorMessage)).setText(activity.getString(R.string.generic_error));
					// On a first call the dialog has not been created yet, so the guard skips the
					// button instead of dereferencing null.
					if (this.dialog != null) this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
				}
				// Progress is shown before the request goes out, and the error listener below
				// hides it again.
				showProgress();
				String url = activity.getString(R.string.dashboard_service_url);
				// Volley delivers callbacks on the main thread after this method returns, by which
				// time dialog has been assigned below.
				final Request dbxGroupRequest = new JsonObjectRequest(Request.Method.POST, url, data, new DropboxGroupsResponseListener(this, adapter), new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (!activity.isNetworkAvailable())
							((TextView) modalView.findViewById(R.id.errorMessage)).setText(R.string.no_internet_available);
						else ((TextView) modalView.findViewById(R.id.errorMessage)).setText(R.string.generic_error);
						CreateFolderModal.this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
						hideProgress();
						// With this listener as the tag, cancelAll matches only requests whose tag
						// is this object.
						activity.requestQueue.cancelAll(this);
					}
				}
				);
				// Volley adds timeout times multiplier on each retry, so with one retry and a
				// multiplier of 1, a timeoutMs of 10000 allows 20000 on the retry.
				dbxGroupRequest.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 1, 1f));
				activity.requestQueue.add(dbxGroupRequest);
			}

			// The builder needs a listener for the button to appear; CreateFolderShowListener
			// receives the modal once the dialog is shown.
			builder.setPositiveButton(R.string.createFolder, NoOpClickListener.NO_OP);
			builder.setNegativeButton(R.string.cancel, CreateFolderCancelListener.instance);

			this.dialog = builder.create();
			this.dialog.setOnShowListener(new CreateFolderShowListener(this));
			this.dialog.show();
		} catch (Throwable throwable) {
			Toast.makeText(activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
			StringWriter stringWriter = new StringWriter();
			throwable.printStackTrace(new PrintWriter(stringWriter));
			activity.reportCrash("showModal-createFolder" + "\t" + stringWriter);
		}
	}

	public final boolean isBusinessRootPath(String provider, String currentPath) {
		// True only when the provider is dropboxbusiness and the path has no slash; a null
		// provider or path throws.
		return provider.equals("dropboxbusiness") && currentPath.indexOf("/") == -1;
	}

	// Sends a grant request for teamFolderId on behalf of destinationAccount and shows progress
	// until a listener responds.
	public final void submitGroupPermissions(String teamFolderId) {
		showProgress();
		JSONObject data = new JSONObject();
		JSONArray groupIds = new JSONArray();
		// Only groups flagged selected are sent; when none are selected, an empty groupIds array
		// is still posted.
		for (DropboxGroup group : groups) {
			if (group.selected)
				groupIds.put(group.groupId);
		}
		try {
			data.put("action", "grantAccessToDropboxTeamFolder");
			data.put("teamFolderId", teamFolderId);
			data.put("accountName", destinationAccount);
			data.put("groupIds", groupIds);
		} catch (JSONException e) {
			Log.v("grantPermsToGroups", e.getMessage());
			((TextView) modalView.findViewById(R.id.errorMessage)).setText(activity.getString(R.string.generic_error));
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
		}

		String url = activity.getString(R.string.dashboard_service_url);

		// Success replies go to GrantPermissionsListener; failures choose between the offline and
		// generic messages and re-enable the button.
		final Request postChanges = new JsonObjectRequest(Request.Method.POST, url, data, new GrantPermissionsListener(this), new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (!activity.isNetworkAvailable())
					((TextView) modalView.findViewById(R.id.errorMessage)).setText(R.string.no_internet_available);
				else ((TextView) modalView.findViewById(R.id.errorMessage)).setText(R.string.generic_error);
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
				hideProgress();
				activity.requestQueue.cancelAll(this);
			}
		}
		);
		// Same policy as the group fetch: one retry, with its timeout doubled by the multiplier of
		// 1.
		postChanges.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 1, 1f));
		activity.requestQueue.add(postChanges);
	}


}
