/*
 * Runs the file browser screen. It lists a folder either from device storage, read straight from
 * the file system, or from a remote drive, fetched from the file manager service with Volley.
 * Either way the entries go into the one list that both the list view and the grid view display.
 * The breadcrumb stack holds the path from a root crumb (Home or Search Results) to the shown
 * folder: taps push onto it, and back pops it and relists the new top. Long presses open a
 * multi-choice action mode whose menu is assembled from comma-separated resource lists and
 * dispatched to modals and tasks. Downloads go through DownloadManager, and on completion an
 * optional receiver opens or shares the file; language, column, backup, sync and auto-refresh
 * choices are saved in preferences and read back in onCreate.
 */
package com.mivinex.syndoclib.ui.filemanager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import app.util.FileUtils;
import app.common.BaseActivity;
import app.common.login.LoginPagerAdapter;

import app.filemanager.ui.FileIconAdapter;
import app.filemanager.ui.FileListAdapter;
import app.filemanager.ui.NotificationItem;
import app.filemanager.ui.NotificationAdapter;
import app.filemanager.ui.UserRole;
import app.filemanager.ui.BreadcrumbBarAdapter;
import app.filemanager.ui.FileItem;
import app.filemanager.ui.RemoteFile;

import app.filemanager.SortDateAscListener;
import app.filemanager.ClearAllNotificationsListener;
import app.filemanager.FileListResponseListener;
import app.filemanager.GetContentTask;
import app.filemanager.LoginErrorListener;
import app.filemanager.NoOpErrorListener;
import app.filemanager.NoOpResponseListener;
import app.filemanager.SortNameDescListener;
import app.filemanager.RecreateRunnable;
import app.filemanager.GetPermissionsTask;
import app.filemanager.NoOpDialogClickListener;
import app.filemanager.NotificationsController;
import app.filemanager.SortDateToggleListener;
import app.filemanager.SortDriveDescListener;
import app.filemanager.SortDriveToggleListener;
import app.filemanager.SortDriveAscListener;
import app.filemanager.SortNameClickListener;
import app.filemanager.SortOwnerArrowListener;
import app.filemanager.SortSizeClickListener;
import app.filemanager.SortSizeArrowListener;
import app.filemanager.DriveListCallback;
import app.filemanager.SortNameAscListener;
import app.filemanager.UserRoleCallback;
import app.filemanager.ColumnPickerClickListener;
import app.filemanager.SortDateDescListener;
import app.filemanager.SortOwnerClickListener;

import app.filemanager.dialogs.PermissionsModal;
import app.filemanager.dialogs.RemoveFilesTask;
import app.filemanager.dialogs.RenameTask;
import app.filemanager.dialogs.AutoBackupDialog;
import app.filemanager.dialogs.SearchErrorListener;
import app.filemanager.dialogs.SearchState;
import app.filemanager.dialogs.CompressModal;
import app.filemanager.dialogs.CopyModal;
import app.filemanager.dialogs.AutoSyncModal;
import app.filemanager.dialogs.CreateFolderModal;
import app.filemanager.dialogs.UploadModal;
import app.filemanager.dialogs.SearchResponseListener;
import app.filemanager.dialogs.DecryptDialog;
import app.filemanager.dialogs.FileDetailsModal;
import app.filemanager.dialogs.EditModal;
import app.filemanager.dialogs.EncryptModal;
import app.filemanager.dialogs.ExtractModal;
import app.filemanager.dialogs.MoveDialog;

import app.util.AppUtils;
import app.network.RequestQueueProvider;

import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.dashboard.DashboardActivity;
import com.mivinex.syndoclib.ui.utils.AutoSyncService;
import com.mivinex.syndoclib.ui.utils.UploadService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is kept in public fields; the listeners, tasks and modals used below are all
 * constructed with this activity as an argument.
 */
public class FileManagerActivity extends BaseActivity {
	/**
	 * True while a multi-choice action mode is open. onItemCheckedStateChanged sets it,
	 * clearSelection clears it, and prepareContextMenu reads it to choose between the single-item
	 * menu and the multi-item menu.
	 */
	public boolean selectionMode = false;
	/**
	 * When false, files picked in the upload chooser are collected in onActivityResult but no
	 * UploadModal is opened for them.
	 */
	public boolean acceptUploads = true;
	public String accountName;
	public String provider;
	/**
	 * Providers whose view mixes several accounts, taken from the comma list multi_account_views.
	 * A provider found here turns on isSharedAccount and shows the source-drive column in place of
	 * the data column.
	 */
	public final ArrayList<String> multiAccountViews = new ArrayList<>();
	/**
	 * Backing list of notificationAdapter, which is bound to the notification list view once in
	 * onCreate.
	 */
	public final ArrayList<NotificationItem> notifications = new ArrayList<>();
	/**
	 * Rows of the account dropdown. onItemSelected indexes this list by spinner position, so its
	 * order must match the spinner's rows.
	 */
	public final ArrayList<FileItem> accounts = new ArrayList<>();
	/**
	 * The shown listing. listAdapter and gridAdapter are both built over this same list object, so
	 * sorting it in place and notifying reorders both views. listLocalFolder clears and refills
	 * it.
	 */
	public final ArrayList<RemoteFile> fileEntries = new ArrayList<>();
	/**
	 * Checked entries in the order they were checked; with exactly one entry, it also supplies
	 * selectedFile.
	 */
	public final ArrayList<RemoteFile> selectedFiles = new ArrayList<>();
	/**
	 * Index 0 is always a root crumb (Home or Search Results), and the last entry is the shown
	 * folder. resetToHome and showSearchResults each reset the stack to that one root entry.
	 */
	public final ArrayList<RemoteFile> breadcrumbStack = new ArrayList<>();
	/**
	 * Set for multi-account views. It makes hasFileNamed report no clash and makes
	 * getMenuIdsForItems intersect the per-file menus.
	 */
	public boolean isSharedAccount;
	public String username;
	/**
	 * The raw role string, passed on unchanged in every intent back to the home activity; userRole
	 * is the parsed form used for the Silver share gate.
	 */
	public String role;
	public UserRole userRole;
	/**
	 * Kept from onCreateOptionsMenu so that the list and icon layout choices can swap which of
	 * their two items is visible; it is null until the menu is created.
	 */
	public Menu optionsMenu;
	public AlertDialog languageDialog;
	public AlertDialog columnDialog;
	public AlertDialog frequencyDialog;
	public AlertDialog syncFrequencyDialog;
	public AlertDialog autoRefreshDialog;
	/**
	 * These four codes are resource entry names of radio button ids. Each dialog finds its checked
	 * button with getIdentifier(code, "id", package), so a saved code must match an id in that
	 * dialog's layout.
	 */
	public String languageCode;
	public String columnCode;
	public String frequencyCode;
	public String frequencySyncCode;
	public ViewGroup dialogContainer;
	public FrameLayout progressHolder;
	public NotificationAdapter notificationAdapter;
	public FileListAdapter listAdapter;
	public FileIconAdapter gridAdapter;
	/**
	 * Created in onCreate and shared with the upload modal; onStop cancels its requests that are
	 * tagged with this activity.
	 */
	public RequestQueue requestQueue;
	/**
	 * Set by onCreateActionMode and finished and nulled by clearSelection.
	 */
	public ActionMode actionMode;
	/**
	 * Target of the single-file actions. A tap sets it, and so does a selection of exactly one
	 * row; the share receiver reads its name.
	 */
	public RemoteFile selectedFile;
	public BreadcrumbBarAdapter breadcrumbAdapter;
	public RecyclerView breadcrumbView;
	public MenuItem notificationsItem;
	/**
	 * Maps each checked row position to its entry; the size of this map is the selection count
	 * shown in the title.
	 */
	public final HashMap<Integer, RemoteFile> selectedPositions = new HashMap<>();
	public boolean isActive;
	/** Box accounts and files are shown only where this is set (the Pro file manager). */
	public boolean boxEnabled;
	/**
	 * Local name of the most recently queued download. The completion receivers rebuild the
	 * downloaded file's path from it in the public Downloads folder.
	 */
	public String downloadFileName = "";
	/** Id of the last queued download; the completion receivers act on this one only. */
	public long pendingDownloadId = -1;
	/**
	 * Created with the activity, so it posts to the thread that builds the activity.
	 */
	public final Handler handler = new Handler();
	/**
	 * The delayed refresh posted in onResume; onPause removes it by this reference.
	 */
	public Runnable autoRefreshTask;
	public String autoRefreshOption;
	/**
	 * Set to this by captureActivity at the start of onCreate; toasts, dialogs, system services
	 * and the crash writer use it as their context.
	 */
	public Activity hostActivity;
	/**
	 * Scratch list that collectFilePaths fills and zipFolder reads after clearing it. Because the
	 * list is shared, zipFolder calls must not overlap.
	 */
	public List<String> scannedFilePaths = new ArrayList<>();

	/**
	 * requestType for a download that shows only the system notification. enqueueDownload
	 * registers a receiver for 1 (view) and 2 (share) only.
	 */
	public static final int NONE = 0;
	/**
	 * Queues one file: requestType 1 opens it in a viewer on completion, 2 shares it, and NONE
	 * does neither. When the permission is missing it only requests it, and request code 1 retries
	 * the download in onRequestPermissionsResult.
	 */
	public void downloadFile(RemoteFile file, int requestType) {
		// From Android 10 DownloadManager writes to public Downloads without this permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				return;
			}
		}
		// The server parameters are filled from these RemoteFile fields: fileId from remoteId,
		// parentId from parentFolderId, size from size, accountName from account and view from
		// provider. Values are URL-encoded, so names with "&", "#" or spaces arrive whole.
		enqueueDownload(getString(R.string.filemanager_url) + "?action=download&fileId="
				+ Uri.encode(file.remoteId) + "&parentId=" + Uri.encode(file.parentFolderId) + "&path=" + Uri.encode(file.path) + "&size=" + file.size
				+ "&accountName=" + Uri.encode(file.account) + "&view=" + file.provider, file.displayName, requestType);
	}

	/**
	 * Asks the server for one archive of every selected file. Each file adds one repeated
	 * parameter per field (items, fileIds, fileSizes, accounts, providers) in selection order; two
	 * files give items=a&items=b, fileIds=x&fileIds=y and so on, matched by position.
	 */
	public void downloadSelectedAsZip() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				// Request code 2 is answered in onRequestPermissionsResult case 2, which calls
				// this method again.
				ActivityCompat.requestPermissions(this, new String[]
						{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
				return;
			}
		}
		StringBuilder items = new StringBuilder();
		StringBuilder fileIds = new StringBuilder();
		StringBuilder fileSizes = new StringBuilder();
		StringBuilder accounts = new StringBuilder();
		StringBuilder providers = new StringBuilder();
		for (RemoteFile entry : selectedFiles) {
			items.append("items=").append(Uri.encode(entry.path)).append("&");
			fileIds.append("fileIds=").append(Uri.encode(entry.remoteId)).append("&");
			fileSizes.append("fileSizes=").append(entry.size).append("&");
			accounts.append("accounts=").append(Uri.encode(entry.account)).append("&");
			providers.append("providers=").append(entry.provider).append("&");
		}
		items.substring(0, items.length()-1);
		fileIds.substring(0, fileIds.length()-1);
		fileSizes.substring(0, fileSizes.length()-1);
		// Characters 8 to 12 of the 13-digit millisecond clock, which are its last five digits,
		// prefix the archive name. The prefix cycles every 100 seconds, and the same name is used
		// for the local file.
		String shortRand = (new Date().getTime()+"").substring(8, 13);
		String zipFilename = shortRand + "-filewise-files.zip";
		// NONE here: the archive is announced only by the download notification, and no viewer or
		// share sheet opens.
		enqueueDownload(getString(R.string.filemanager_url) + "?action=downloadMultiple&"
				+ items + "&" + fileIds + "&" + fileSizes + "&toFilename="
				+ zipFilename + "&" + accounts + "&" + providers, zipFilename, NONE);
	}

	// Checks whether a file name exists in the remote file entries list.
	public boolean hasFileNamed(String name) {
		// Shared views mix several accounts in one listing, so the check always reports no clash
		// there. Otherwise the match is exact and case-sensitive, and only the current listing is
		// searched.
		if (isSharedAccount) return false;
		for (RemoteFile item : fileEntries) {
			if (item.displayName.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rebuilds the action-mode menu on every check change. The menu is inflated, every item is
	 * hidden, and then only the ids listed for the current selection are shown again.
	 */
	public void prepareContextMenu(Menu menu) {
		try {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.item_context_menu, menu);
			for (int j=0;j < menu.size(); j++) {
				MenuItem menuItem = menu.getItem(j);
				menuItem.setVisible(false);
			}
			// In selection mode the whole selectedFiles list decides the menu; otherwise only
			// selectedFile does.
			String[] menuKeys;
			if (selectionMode) menuKeys = getMenuIdsForItems(selectedFiles);
			else menuKeys = getMenuIdsForItem(selectedFile);
			for (String menuKey : menuKeys) {
				// Each name in the comma list must be an id in item_context_menu. getIdentifier
				// returns 0 for an unknown name, findItem then gives null, and the catch below
				// reports the failure.
				MenuItem menuItem = menu.findItem(getResources().getIdentifier(menuKey,
					"id", getPackageName()));
				// Shown items are forced into the overflow menu, never onto the action bar.
				menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				menuItem.setVisible(true);
			}
			// The select-all and deselect-all items are added for every multi-selection, whatever
			// the per-file lists contain.
			if (selectionMode) {
				menu.findItem(R.id.selectAll).setVisible(true);
				menu.findItem(R.id.deselectAll).setVisible(true);
			}
		} catch (final Throwable e) {
			StringWriter errors = AppUtils.createErrorWriter(this, R.string.app_crash_error, hostActivity, Toast.LENGTH_LONG);
			e.printStackTrace(new PrintWriter(errors));
			reportCrash(errors.toString());
		}
	}

	/**
	 * Leaves selection mode: it unmarks rows, empties both selection collections and finishes the
	 * action mode. It does nothing unless selectionMode is set.
	 */
	public void clearSelection() {
		try {
			if (selectionMode) {
				ListView fileList = findViewById(R.id.fileList);
				GridView iconList = findViewById(R.id.filemanagerIconsView);
				for (int j=0;j < listAdapter.getCount(); j++) {
					// getChildAt counts only the rows currently on screen, so indices past them
					// return null, which the checks skip.
					LinearLayout listChild = (LinearLayout) fileList.getChildAt(j);
					if (listChild != null && listChild.isActivated()) {
						listChild.setActivated(false);
					}
					LinearLayout iconChild = (LinearLayout) iconList.getChildAt(j);
					if (iconChild != null && iconChild.isActivated()) {
						iconChild.setActivated(false);
					}
				}
				selectedFiles.clear();
				selectedPositions.clear();
				// The flag is cleared before finish because finishing calls onDestroyActionMode,
				// which calls this method again; with the flag already false, that nested call
				// returns without doing anything.
				selectionMode = false;
				actionMode.finish();
				actionMode = null;
			}
		} catch (final Throwable e) {
			StringWriter errors = AppUtils.createErrorWriter(this, R.string.app_crash_error, hostActivity, Toast.LENGTH_LONG);
			e.printStackTrace(new PrintWriter(errors));
			reportCrash(errors.toString());
		}
	}

	public String getBreadcrumbPath() {
		StringBuilder path = new StringBuilder();
		// Starts at 1 to leave out the root entry. For example, a stack of [Home, Docs, Work]
		// gives "/Docs/Work", and a stack holding only the root gives "".
		// Below a search result the path starts at that result's folder in its drive.
		if (breadcrumbStack.size() > 1 && "searchRoot".equals(breadcrumbStack.get(0).type)) {
			// The crumb after the search root is the result itself, and its path up to the last
			// slash is the drive folder above it. For a result at /Docs/Work named Work this
			// appends /Docs, and the loop then appends /Work, giving /Docs/Work.
			String result = breadcrumbStack.get(1).path;
			path.append(result, 0, result.lastIndexOf("/"));
		}
		for (int j = 1; j < breadcrumbStack.size(); j++) {
			path.append("/");
			path.append(breadcrumbStack.get(j).displayName);
		}
		return path.toString();
	}

	/**
	 * Posts the phrase to the search service. SearchState carries this activity into
	 * SearchResponseListener and SearchErrorListener, which handle the reply and the failure.
	 */
	public void searchAll(String phrase) {
		SearchState state = new SearchState(this);
		JSONObject params = new JSONObject();
		try {
			params.put("action", "searchAll");
			params.put("query", phrase);
		} catch (JSONException e) {
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			AppUtils.reportError("search\t", errors, state.activity);
		}
		state.activity.showProgress();
		String url = state.activity.getString(R.string.search_url);
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.POST, url, params,
				new SearchResponseListener(state, phrase),
				new SearchErrorListener(state));
		// Zero retries: a failed search is reported by SearchErrorListener, not sent again.
		request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1));
		state.activity.requestQueue.add(request);
	}

	/**
	 * Chooses one comma list of menu id names for a single entry. The checks run in order and the
	 * first match wins.
	 */
	public String[] getMenuIdsForItem(RemoteFile file) {
		SharedPreferences userPrefs = getSharedPreferences(getString(R.string.user_pref_name), MODE_PRIVATE);
		String compressionExt = userPrefs.getString("compress_extension", ".zip");
		int operationsResId;
		// A top-level S3 entry is one with no slash after its first character, as in /bucket. It
		// gets the bucket list even when its type is file, before the archive and editable checks
		// are reached.
		if (file.provider.equals("s3drive") && file.path.indexOf("/", 1) == -1) {
			operationsResId = R.string.s3_bucket_operations;
		} else if (file.displayName.endsWith(compressionExt) && file.type.equals("file")) {
			operationsResId = R.string.zip_file_operations;
		} else if (file.type.equals("file") && isEditableFile(file)) {
			operationsResId = R.string.editable_file_operations;
		} else if (file.type.equals("file")) {
			operationsResId = R.string.general_file_operations;
		} else {
			operationsResId = R.string.general_folder_operations;
		}
		// The split gives the names that prepareContextMenu resolves to ids; for example
		// "rename,delete" gives two names.
		return getString(operationsResId).split(",");
	}

	/**
	 * Menu for a selection, which must hold at least one file because the first file is read
	 * without a check. Outside shared views a lone file uses its own menu; otherwise the first
	 * file and the folder check choose a multi-select list.
	 */
	public String[] getMenuIdsForItems(ArrayList<RemoteFile> files) {
		if (!isSharedAccount) {
			String menuItemsCSVal;
			RemoteFile firstItem = null;
			Iterator<RemoteFile> it = files.iterator();
			if (it.hasNext()) firstItem = it.next();
			if (files.size() == 1) {
				return getMenuIdsForItem(firstItem);
			}
			else if (firstItem.provider.equals("s3drive") &&
					firstItem.path.indexOf("/", 1) == -1) {
				menuItemsCSVal = getString(R.string.s3_buckets_multiselect);
			}
			else if (containsFolder(files)) {
				menuItemsCSVal = getString(R.string.folders_multiselect);
			}
			else {
				menuItemsCSVal = getString(R.string.only_files_multiselect);
			}
			return menuItemsCSVal.split(",");
		}
		// In shared views the list starts from the folder multi-select ids and keeps only the ids
		// that each selected file also offers. For example, a start of [copy, delete] and a file
		// offering [delete, rename] leave [delete].
		List<String> itemIds = Arrays.asList(getString(R.string.folders_multiselect).split(","));
		for (RemoteFile file : files) {
			List<String> fileItemIds = Arrays.asList(getMenuIdsForItem(file));
			// A single plain file takes its own full list; a single folder is still intersected
			// with the folder list.
			if (files.size() != 1 || "dir".equals(file.type)) {
				itemIds = intersectLists(itemIds, fileItemIds);
			}
			else itemIds = fileItemIds;
		}
		// Copies the list into an array of the same order so both branches return String[].
		String[] outputArray = new String[itemIds.size()];
		for (int j = 0; j < itemIds.size(); j++) {
			outputArray[j] = itemIds.get(j);
		}
		return outputArray;
	}

	/**
	 * Logs in again with the username and password saved in login preferences and passes the reply
	 * to UserRoleCallback. If either value is missing, it shows the login screen instead.
	 */
	public void autoLogin() {
		SharedPreferences loginPrefs = getSharedPreferences(getString(R.string.login_pref_name), MODE_PRIVATE);
		String username, password;
		// Check whether a logged-in user exists.
		if ((username = loginPrefs.getString("username", null)) == null
				|| (password = loginPrefs.getString("password", null)) == null) {
			showLoginScreen();
		} else {
			String url = getString(R.string.login_service_url);
			JSONObject params = new JSONObject();
			try {
				params.put("username", username);
				params.put("password", password);
			} catch (JSONException e) {
				// The login screen is shown, and execution then continues to the request below.
				showLoginScreen();
			}
			JsonObjectRequest request = new JsonObjectRequest(
					Request.Method.POST, url, params,
					new UserRoleCallback(this, username),
					new LoginErrorListener(this));
			// 60-second timeout with one retry. Volley adds timeout × multiplier on each retry, so
			// the retry waits up to 60000 + 60000 × 1.0 = 120000 ms.
			request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
			requestQueue.add(request);
		}
	}

	/**
	 * Only entries typed dir count as folders; the decision between the folder menu and the file
	 * menu depends on this.
	 */
	public boolean containsFolder(ArrayList<RemoteFile> inputList) {
		for (RemoteFile file : inputList) {
			if (file.type.equals("dir")) return true;
		}
		return false;
	}

	/**
	 * Replaces the stack with a single Home crumb at path / with an empty remoteId, tied to the
	 * current account and provider. loadRemoteFolder sends these values to list a drive's root.
	 */
	public void resetToHome() {
		breadcrumbStack.clear();
		RemoteFile home = new RemoteFile();
		home.remoteId = "";  home.displayName = "Home";
		home.path = "/";  home.account = accountName;
		home.provider = provider;
		breadcrumbStack.add(home);
	}

	public void showSearchResults(String url) {
		breadcrumbStack.clear();
		RemoteFile searchRoot = new RemoteFile();
		searchRoot.type = "searchRoot";
		// The search crumb keeps its argument in remoteId, and onBackPressed passes that value
		// back to searchAll when the user returns to it.
		searchRoot.remoteId = url;
		searchRoot.displayName = "Search Results";
		searchRoot.provider = provider;
		breadcrumbStack.add(searchRoot);
	}

	/**
	 * Compares the text after the last dot with each entry of the |-separated editable pattern,
	 * case-sensitively. With a pattern such as txt|md, notes.txt matches and NOTES.TXT does not.
	 */
	public boolean isEditableFile(RemoteFile file) {
		String pattern = getString(R.string.editable_file_pattern);
		for (String item : pattern.split("\\|")) {
			// A name without a dot is never editable; the check sits inside the loop but gives the
			// same answer on the first pass.
			if (!file.displayName.contains(".")) return false;
			if (file.displayName.substring(file.displayName.lastIndexOf(".") + 1).equals(item))
				return true;
		}
		return false;
	}

	/**
	 * Dot-prefixed lower-case extensions. isImageFile compares exactly, so photo.PNG does not
	 * count as an image.
	 */
	public final List<String> imageExtensions = new ArrayList<String>() {{
		add(".png");
		add(".jpg");
		add(".jpeg");
		add(".gif");
		add(".bmp");
		add(".tiff");
		add(".wbmp");
	}};

	/**
	 * Kept in the same dot-prefixed lower-case form as imageExtensions.
	 */
	public final List<String> mediaExtensions = new ArrayList<String>() {{
		add(".mjpeg");
		add(".hevc");
		add(".flac");
		add(".opus");
		add(".wma");
		add(".m4a");
		add(".ogg");
		add(".webm");
		add(".aac");
		add(".wav");
		add(".mp3");
		add(".mp4");
		add(".mov");
		add(".mkv");
		add(".avi");
		add(".mpg");
		add(".wmv");
		add(".mlv");
		add(".3g2");
		add(".3gp");
		add(".mpeg");
	}};

	public boolean isImageFile(RemoteFile file) {
		int dotPos;
		if ((dotPos = file.displayName.lastIndexOf(".")) == -1)
			return false;
		// The extension keeps its dot and starts at the last one, so archive.tar.gif gives .gif.
		String extension = file.displayName.substring(dotPos);
		return imageExtensions.contains(extension);
	}


	/**
	 * Dispatches a context-menu choice. Most choices open a modal or start a task constructed with
	 * this activity.
	 */
	public void handleActionItem(MenuItem menuItem) {
		// Only share asks for the share receiver (2); a plain download from the menu shows only
		// the notification.
		int requestType = menuItem.getItemId() == R.id.share ? 2 : NONE;
		if (menuItem.getItemId() == R.id.selectAll) {
			// Both collections are emptied first, because checking each row below reports it to
			// onItemCheckedStateChanged, which adds it again.
			selectedPositions.clear();
			selectedFiles.clear();
			ListView fileList = findViewById(R.id.fileList);
			GridView iconList = findViewById(R.id.filemanagerIconsView);
			if (findViewById(R.id.filemanagerListView).getVisibility() == View.VISIBLE) {
				for (int j = 0; j < listAdapter.getCount(); j++) {
					fileList.setItemChecked(j, true);
				}
			} else if (iconList.getVisibility() == View.VISIBLE) {
				// The grid shows the same fileEntries, so the list adapter's count is the grid's
				// count too.
				for (int j = 0; j < listAdapter.getCount(); j++) {
					iconList.setItemChecked(j, true);
				}
			}
		} else if (menuItem.getItemId() == R.id.deselectAll) {
			clearSelection();
			listAdapter.notifyDataSetChanged();
		} else if (menuItem.getItemId() == R.id.details) {
			FileDetailsModal fileDetailsModal = new FileDetailsModal(this);
			fileDetailsModal.show();
		} else if (menuItem.getItemId() == R.id.rename) {
			RenameTask task = new RenameTask(this);
			task.showRenameModal();
		} else if (menuItem.getItemId() == R.id.copy) {
			CopyModal copyModal = new CopyModal(this);
			copyModal.showCopyModal();
		} else if (menuItem.getItemId() == R.id.move) {
			MoveDialog dialog = new MoveDialog(this);
			dialog.showModal();
		} else if (menuItem.getItemId() == R.id.delete) {
			RemoveFilesTask task = new RemoveFilesTask(this);
			task.showRemoveModal();
		} else if (menuItem.getItemId() == R.id.backup) {
			// From the context menu, backup opens the frequency dialog directly, without the
			// storage checks that the options menu makes.
			showFrequencyDialog();
	    } else if (menuItem.getItemId() == R.id.edit) {
			EditModal editModal = new EditModal(this);
			editModal.show();
			// The edit modal is shown first and GetContentTask is then given that modal.
			new GetContentTask(editModal).execute();
		} else if (menuItem.getItemId() == R.id.encrypt) {
			EncryptModal encryptModal = new EncryptModal(this);
			encryptModal.showEncryptModal();
	    } else if (menuItem.getItemId() == R.id.decrypt) {
			DecryptDialog decryptDialog = new DecryptDialog(this);
			decryptDialog.showDecryptDialog();
		} else if (menuItem.getItemId() == R.id.download
				|| menuItem.getItemId() == R.id.share) {
			// Silver users get the upgrade dialog instead of the share sheet; the plain download
			// stays available to them.
			if (menuItem.getItemId() == R.id.share && userRole == UserRole.SILVER)
				showUpgradeDialog();
			else
				downloadFile(selectedFile, requestType);
		} else if (menuItem.getItemId() == R.id.permissions) {
			PermissionsModal permsModal = new PermissionsModal(this);
			permsModal.show();
			new GetPermissionsTask(permsModal).execute();
		} else if (menuItem.getItemId() == R.id.compress) {
			CompressModal compressModal = new CompressModal(this);
			compressModal.showCompressModal();
		} else if (menuItem.getItemId() == R.id.extract) {
			ExtractModal extractModal = new ExtractModal(this);
			extractModal.showExtractModal();
		} else if (menuItem.getItemId() == R.id.downloadAsZip) {
			downloadSelectedAsZip();
		}
	}

	/**
	 * Fetches the user's active accounts of every provider for the dropdown; DriveListCallback
	 * receives the reply together with the spinner.
	 */
	public void loadAccounts(AppCompatSpinner accountList) {
		// This call posts on a queue created just for it, not on requestQueue.
		RequestQueue queue = Volley.newRequestQueue(this);
		String url = getString(R.string.dashboard_service_url);
		JSONObject params = new JSONObject();
		try {
			params.put("action", "getActiveAccountsByProvider");
			params.put("provider", "all");
			params.put("username", username);
		} catch (JSONException e) {
			Log.v("FileManager", "Error: " + e.getMessage());
		}
		showProgress();
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.POST, url, params,
				new DriveListCallback(this, accountList),
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.v("FileManager", "Error: " + ((error == null)
							? "null":error.getMessage()));
						requestQueue.cancelAll(this);
						// A connection failure while a network exists leads to autoLogin; with no
						// network the user sees a no-internet toast. Any other failure shows the
						// could-not-fetch message.
						if (error instanceof NoConnectionError) {
							if (isNetworkAvailable()) autoLogin();
							else {
								Toast.makeText(hostActivity,
 										getString(R.string.no_internet_available),
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(hostActivity,
 									getString(R.string.could_not_fetch_drive_list),
									Toast.LENGTH_LONG).show();
						}
						hideProgress();
					}
				}
		);
		// Same policy as autoLogin: one retry, with a second wait of up to 120 seconds.
		request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
		queue.add(request);
	}

	/**
	 * Asks the file manager service for a folder's entries using its path, ids, account and
	 * provider; FileListResponseListener handles the reply. The overlay shown here is hidden by
	 * the error listener when the request fails.
	 */
	public void loadRemoteFolder(RemoteFile folder) {
		JSONObject params = new JSONObject();
		try {
			params.put("action", "list");
			params.put("username", username);
			params.put("path", folder.path);
			params.put("fileId", folder.remoteId);
			// The virtual parent id is sent from virtualParentId.
			params.put("virtualParentId", folder.virtualParentId);
			params.put("accountName", folder.account);
			params.put("view", folder.provider);
		} catch (JSONException e) {
			Log.v("FileManager", "Error: " + e.getMessage());
		}
		showProgress();
		String url = getString(R.string.filemanager_url);
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.POST, url, params,
				new FileListResponseListener(this),
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						requestQueue.cancelAll(this);
						hideProgress();
					}
				}
		);
		// Zero retries, so a failed listing is not repeated.
		request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1));
		requestQueue.add(request);
	}

	/**
	 * Lists a device folder straight from the file system into fileEntries, so local entries go
	 * through the same adapters, sorts and menus as remote ones. A missing or unreadable path
	 * makes listFiles return null, which falls to the catch and is reported.
	 */
	@SuppressLint("SimpleDateFormat")
	public final void listLocalFolder(String path, String localProvider) {
		try {
			// Cleared first, so the new listing replaces the old one even when the adapters are
			// rebuilt below.
			fileEntries.clear();
			File directory = new File(path);
			for (File f : directory.listFiles()) {
				RemoteFile entry = new RemoteFile();
				entry.remoteId = "";
				entry.displayName = f.getName();
				if (f.getAbsolutePath() != null && !f.getAbsolutePath().isEmpty()) {
					// The fixed-width, zero-padded pattern makes these strings sort as text in
					// time order. For local entries, date shows this timestamp too.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date lastModified = new Date(new File(f.getAbsolutePath()).lastModified());
					entry.date = simpleDateFormat.format(lastModified);
					entry.serverDate = entry.date;
				} else entry.date = "";
				if (FileUtils.formatFileSize(f.length()) != null && !FileUtils.formatFileSize(f.length()).isEmpty()) {
					// size holds the byte count, as for remote entries; the size column
					// formats it and the size sort compares it as a number.
					entry.size = String.valueOf(f.length());
				} else entry.size = "";
				// Local entries have no server ids and no parent id, and their owner always shows
				// as Me.
				entry.parentFolderId = "";  entry.owner = "Me";
				entry.virtualParentId = "";
				// An entry that is neither a file nor a directory keeps whatever type
				// RemoteFile starts with.
				if (f.isFile()) entry.type = "file";
				if (f.isDirectory()) entry.type = "dir";
				entry.path = f.getAbsolutePath();
				entry.sharedId = "";  entry.sharedDriveName = "";
				// The entry names the account, which a folder tap makes the current one.
				entry.account = accountName;  entry.provider = localProvider;
				fileEntries.add(entry);
			}
			// Fresh adapters are built over fileEntries for each listing and bound to both views.
			listAdapter = createFileAdapter(hostActivity, fileEntries, columnCode);
			new FileListAdapter(this, fileEntries, columnCode);
			ListView listView = findViewById(R.id.fileList);
			listView.setAdapter(listAdapter);
			listAdapter.notifyDataSetChanged();
			GridView gridView = findViewById(R.id.filemanagerIconsView);
			gridAdapter = createGridAdapter(this, fileEntries);
			gridView.setAdapter(gridAdapter);
			// A fresh listing makes any search message out of date.
			hideSearchMessages();
			// The empty-folder message shows only when the folder has no entries at all.
			if (fileEntries.size() != 0)
				findViewById(R.id.emptyFolderMessage).setVisibility(View.GONE);
			else
				findViewById(R.id.emptyFolderMessage).setVisibility(View.VISIBLE);
		}  catch (Exception e) {
	        StringWriter errors = AppUtils.createErrorWriter(this, R.string.app_crash_error, hostActivity, Toast.LENGTH_LONG);
			e.printStackTrace(new PrintWriter(errors));
	        reportCrash(errors.toString());
	    }  
	}

	/**
	 * Back unwinds in three steps: it leaves selection mode, or else pops one crumb and relists
	 * the new last crumb, or else opens the home activity with the user's name and role.
	 */
	@Override
	@SuppressLint("NotifyDataSetChanged")
	public void onBackPressed() {
		if (selectionMode) {
			clearSelection();
		} else if (breadcrumbStack.size() > 1) {
			// Popping happens only above the root, so the stack never empties here.
			breadcrumbStack.remove(breadcrumbStack.size() - 1);
			// The crumb bar is notified after the pop so that it drops the removed crumb.
			RemoteFile currentFolder = breadcrumbStack.get(breadcrumbStack.size() - 1);
			breadcrumbAdapter.notifyDataSetChanged();
			// A search crumb reruns its search; a folder is listed as the crumb bar lists it.
			if ("searchRoot".equals(currentFolder.type)) {
				searchAll(currentFolder.remoteId);
			} else
				listFolder(currentFolder);
		} else {
			Intent dashboardIntent = new Intent(hostActivity, getHomeActivityClass());
			dashboardIntent.putExtra("username", username);
			dashboardIntent.putExtra("role", role);
			startActivity(dashboardIntent);
		}
	}

	/**
	 * Lists the folder of the last crumb: device storage from the file system, as the folder tap
	 * does (its root crumb stands for the storage root), any other folder from the server.
	 */
	public void listFolder(RemoteFile currentFolder) {
		// Internal storage is listed from the primary external storage directory, and external
		// storage from the secondary path that FileUtils returns.
		if (provider.equalsIgnoreCase("internal") || provider.equalsIgnoreCase("external")) {
			String localRoot = provider.equalsIgnoreCase("internal")
					? Environment.getExternalStorageDirectory().toString() : FileUtils.getSecondaryStoragePath(this);
			// With only the root crumb left its path is /, so the storage root is listed in its
			// place.
			listLocalFolder(breadcrumbStack.size() > 1 ? currentFolder.path : localRoot, provider.toLowerCase());
		} else
			loadRemoteFolder(currentFolder);
	}

	/**
	 * Captures this activity as hostActivity; onCreate calls it before anything else.
	 */
	public void captureActivity() {
		hostActivity = this;
	}

	@Override
	@SuppressLint("SourceLockedOrientationActivity")
	public void onCreate(Bundle savedInstanceState) {
		// Must come first, because the catch below and the toasts use hostActivity.
		captureActivity();
		try {
			// Set UI theme: dark or light, default light
			SharedPreferences userPrefs = getSharedPreferences(getString(
					R.string.user_pref_name), MODE_PRIVATE);
			String darkTheme = userPrefs.getString("dark_theme", null);
			// Night mode is set before super.onCreate so that the first inflation already uses it.
			// Any saved value other than "true", including none, gives the light theme.
			if ("true".equals(darkTheme)) {
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
			} else {
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
			}
			super.onCreate(savedInstanceState);
			// Window features must be requested before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_file_manager);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setSupportActionBar(findViewById(R.id.filemanagerToolbar));
			requestQueue = Volley.newRequestQueue(this);
			// The user, the role and the account to open all arrive as intent extras from the
			// screen that started this one.
			username = getIntent().getStringExtra("username");
			role = getIntent().getStringExtra("role");
			userRole = UserRole.fromString(getIntent().getStringExtra("role"));
			// Account name & provider to open.
			accountName = getIntent().getStringExtra("accountName");
			provider = getIntent().getStringExtra("provider");
			// Get selected language.
			SharedPreferences langPreferences = getSharedPreferences(
					getString(R.string.lang_pref_name), MODE_PRIVATE);
			languageCode = langPreferences.getString("languageCode", "en");
			// Get selected column name.
			SharedPreferences colPreferences = getSharedPreferences(
					getString(R.string.col_pref_name), MODE_PRIVATE);
			// When no column has been saved, "date" is used, so the date header and the date sort
			// are the defaults.
			columnCode = colPreferences.getString("columnCode", "date");
			// Get selected automatic backup frequency.
			SharedPreferences freqPreferences = getSharedPreferences(
					getString(R.string.freq_pref_name), MODE_PRIVATE);
			frequencyCode = freqPreferences.getString("frequencyCode", "no");
			// Get selected automatic sync frequency.
			SharedPreferences syncFreqPreferences = getSharedPreferences(
					getString(R.string.freq_sync_pref_name), MODE_PRIVATE);
			frequencySyncCode = syncFreqPreferences.getString("frequencySyncCode",
				"no");
			// Get selected automatic refresh option.
			SharedPreferences autoRefreshPreferences = getSharedPreferences(
					getString(R.string.auto_refresh_pref_name), MODE_PRIVATE);
			// Stays null when no option was ever chosen, and onPause and onResume then do nothing
			// with the refresh.
			autoRefreshOption = autoRefreshPreferences.getString("autoRefreshOption",
					null);
			dialogContainer = findViewById(R.id.filemanagerLayout);
			String[] views = getString(R.string.multi_account_views).split(",");
			multiAccountViews.addAll(Arrays.asList(views));
			// Show Back button to go to Dashboard.
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			progressHolder = findViewById(R.id.progressBarHolder);
			progressHolder.setVisibility(View.GONE);
			// The adapter wraps the notifications field, so the controller's results reach the
			// list through that field.
			notificationAdapter = new NotificationAdapter(this, notifications);
			ListView notificationListView = findViewById(R.id.notificationListView);
			notificationListView.setAdapter(notificationAdapter);
				// Notifications are fetched once at start; opening the panel from the menu fetches
				// them again.
				NotificationsController controller = new NotificationsController((FileManagerActivity) hostActivity);
				controller.fetchNotifications();
			findViewById(R.id.clearAllNotifications).setOnClickListener(
					new ClearAllNotificationsListener(this));
			// resetToHome runs before the crumb adapter is made, because the adapter is given this
			// same stack.
			resetToHome();
			breadcrumbAdapter = new BreadcrumbBarAdapter(this, breadcrumbStack);
			breadcrumbView = findViewById(R.id.breadcrumbNav);
			LinearLayoutManager layoutManager = new  LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false);
			breadcrumbView.setLayoutManager(layoutManager);
			breadcrumbView.setAdapter(breadcrumbAdapter);
			// Multi-account views show only the source-drive header; other views show the single
			// data header that columnCode picks.
			if (multiAccountViews.contains(provider)) {
				isSharedAccount = true;
				findViewById(R.id.sourceDriveHeaderContainer).setVisibility(View.VISIBLE);
				findViewById(R.id.dateHeaderContainer).setVisibility(View.GONE);
				findViewById(R.id.sizeHeaderContainer).setVisibility(View.GONE);
				findViewById(R.id.ownerHeaderContainer).setVisibility(View.GONE);
			} else {
				findViewById(R.id.sourceDriveHeaderContainer).setVisibility(View.GONE);
				View dataHeader;
				// columnCode comes from preferences with "date" as its default, so a column never
				// saved shows the date header.
				if (columnCode.equalsIgnoreCase("date"))
					dataHeader = findViewById(R.id.dateHeaderContainer);
				else if (columnCode.equalsIgnoreCase("size"))
					dataHeader = findViewById(R.id.sizeHeaderContainer);
				else
					dataHeader = findViewById(R.id.ownerHeaderContainer);
				dataHeader.setVisibility(View.VISIBLE);
			}
			// The first listing follows the provider: device storage is read at once, and any
			// other provider is requested from the server for the Home crumb.
			if (provider.equalsIgnoreCase("internal")) {
				String directory = Environment.getExternalStorageDirectory().toString();
				listLocalFolder(directory, "internal");
			} else if (provider.equalsIgnoreCase("external")) {
				String directory = FileUtils.getSecondaryStoragePath(this);
				listLocalFolder(directory, "external");
			} else {
				// Start with the root folder (depth = 0)
				loadRemoteFolder(breadcrumbStack.get(0));
			}
			ListView listView = findViewById(R.id.fileList);
			GridView gridView = findViewById(R.id.filemanagerIconsView);
			// A single listener instance serves both views, which share fileEntries positions.
			ItemClickListener itemClickListener = new ItemClickListener();
			listView.setOnItemClickListener(itemClickListener);
			gridView.setOnItemClickListener(itemClickListener);
			// MULTIPLE_MODAL starts the action mode on a long press and routes every check change
			// to the listener below.
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
			gridView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
			MultiChoiceListener choiceListener = new MultiChoiceListener();
			listView.setMultiChoiceModeListener(choiceListener);
			gridView.setMultiChoiceModeListener(choiceListener);
			// The size and owner arrows sort in the direction of the arrow shown, as their headers do.
			findViewById(R.id.fileName).setOnClickListener(new SortNameClickListener(this));
			findViewById(R.id.fileDate).setOnClickListener(new SortDateToggleListener(this));
			findViewById(R.id.sortSizeDesc).setOnClickListener(new SortSizeArrowListener(this));
			findViewById(R.id.sortSizeAsc).setOnClickListener(new SortSizeArrowListener(this));
			findViewById(R.id.sortOwnerDesc).setOnClickListener(new SortOwnerArrowListener(this));
			findViewById(R.id.sortOwnerAsc).setOnClickListener(new SortOwnerArrowListener(this));
			findViewById(R.id.sourceDrive).setOnClickListener(new SortDriveToggleListener(this));
			findViewById(R.id.fileSize).setOnClickListener(new SortSizeClickListener(this));
			findViewById(R.id.fileOwner).setOnClickListener(new SortOwnerClickListener(this));
			findViewById(R.id.sortNameDesc).setOnClickListener(new SortNameDescListener(this));
			findViewById(R.id.sortNameAsc).setOnClickListener(new SortNameAscListener(this));
			findViewById(R.id.sortDateDesc).setOnClickListener(new SortDateDescListener(this));
			findViewById(R.id.sortDateAsc).setOnClickListener(new SortDateAscListener(this));
			findViewById(R.id.sortDriveDesc).setOnClickListener(new SortDriveDescListener(this));
			findViewById(R.id.sortDriveAsc).setOnClickListener(new SortDriveAscListener(this));
			findViewById(R.id.imgCustomColumns).setOnClickListener(new ColumnPickerClickListener(this));
			// Runs the sort for the chosen column right after the first listing is started.
			afterFolderLoaded();
	    } catch (final Throwable e) {
	        // Any failure during setup is written with its stack trace and sent to reportCrash
	        // instead of ending the activity.
	        StringWriter errors = AppUtils.createErrorWriter(this, R.string.app_crash_error, hostActivity, Toast.LENGTH_LONG);
			e.printStackTrace(new PrintWriter(errors));
	        reportCrash(errors.toString());
	    }  
	}

	// Initialize the contents of the Activity's standard options menu.
	// You should place your menu items in to menu.
	// This is only called once, the first time the options menu is
	// displayed.  To update the menu every time it is displayed, see
	// onPrepareOptionsMenu(Menu).
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Kept so that onOptionsItemSelected can swap the list and icon items.
		optionsMenu = menu;
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.filemanager_menu, menu);

		try {
			// On the package named in this check, the backup and sync items are hidden.
			String packageName = hostActivity.getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
			if (packageName.equalsIgnoreCase("com.filewise.basic")) {
				MenuItem backup = menu.findItem(R.id.backup);
				MenuItem sync = menu.findItem(R.id.sync);
				backup.setVisible(false);
				sync.setVisible(false);
			}
		} catch (PackageManager.NameNotFoundException e) {
			StringWriter errors = AppUtils.createErrorWriter(this, R.string.app_crash_error, hostActivity, Toast.LENGTH_LONG);
			e.printStackTrace(new PrintWriter(errors));
			reportCrash(errors.toString());
		}
		// Kept for updateNotificationIcon, which changes its icon once the menu exists.
		notificationsItem = menu.findItem(R.id.notifications);
		MenuItem accountsDropdown = menu.findItem(R.id.accountsDropdown);
		AppCompatSpinner accountList = (AppCompatSpinner)
				accountsDropdown.getActionView();
		// The dropdown is filled from the server each time the menu is created.
		loadAccounts(accountList);
		accountList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@SuppressLint("NotifyDataSetChanged")
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each accounts entry supplies the account name in name and the provider in path.
				// The list must stay in the same order as the spinner rows, because position
				// indexes both. Filling the dropdown selects the shown account: that one stays as it is.
				if (accounts.get(position).name.equals(accountName) && accounts.get(position).provider.equals(provider)) return;
				accountName = accounts.get(position).name;
				provider = accounts.get(position).provider;
				// Switching account recomputes the shared flag, drops back to that account's Home
				// crumb and lists it.
				isSharedAccount = multiAccountViews.contains(provider);
				resetToHome();
				breadcrumbAdapter.notifyDataSetChanged();
				if (provider.equalsIgnoreCase("internal")) {
					String directory = Environment.getExternalStorageDirectory().toString();
					listLocalFolder(directory, "internal");
				} else if (provider.equalsIgnoreCase("external")) {
					String directory = FileUtils.getSecondaryStoragePath(FileManagerActivity.this);
					listLocalFolder(directory, "external");
				} else
					loadRemoteFolder(breadcrumbStack.get(0));
				// Headers are set the same way as in onCreate, now for the new provider.
				if (isSharedAccount) {
					findViewById(R.id.sourceDriveHeaderContainer).setVisibility(View.VISIBLE);
					findViewById(R.id.dateHeaderContainer).setVisibility(View.GONE);
					findViewById(R.id.sizeHeaderContainer).setVisibility(View.GONE);
					findViewById(R.id.ownerHeaderContainer).setVisibility(View.GONE);
				} else {
					findViewById(R.id.sourceDriveHeaderContainer).setVisibility(View.GONE);
					View dataHeader;
					if (columnCode.equalsIgnoreCase("date"))
						dataHeader = findViewById(R.id.dateHeaderContainer);
					else if (columnCode.equalsIgnoreCase("size"))
						dataHeader = findViewById(R.id.sizeHeaderContainer);
					else
						dataHeader = findViewById(R.id.ownerHeaderContainer);
					dataHeader.setVisibility(View.VISIBLE);
				}
				// A switch also leaves the notifications panel and shows the file list.
				findViewById(R.id.notificationsView).setVisibility(View.GONE);
				findViewById(R.id.filemanagerBody).setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		final MenuItem menuItem = menu.findItem(R.id.searchBar);
		final SearchView searchView = (SearchView) menuItem.getActionView();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String queryText) {
				// Typing does nothing; a search runs only on submit.
				return false;
			}
			@Override
			public boolean onQueryTextSubmit(String query) {
				// A submitted query searches every drive of the user.
				searchAll(query);
				// Clearing focus closes the keyboard once the search is sent.
				searchView.clearFocus();
				return true;
			}
		});
		//return true so that the menu pop up is opened
		return true;
	}

	/**
	 * Continues each action that asked for storage access, keyed by its request code: 1 single
	 * download, 2 zip download, 3 upload chooser, 400 backup, 600 sync. A denial or an empty
	 * result shows a toast.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		try {
			switch (requestCode) {
				case 1: {
					// The retried download runs with NONE, so no viewer or share sheet opens when
					// it completes.
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
						downloadFile(selectedFile, NONE);
					else
						Toast.makeText(this, R.string.storage_permission, Toast.LENGTH_LONG).show();
					break;
				}
				case 2: {
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						downloadSelectedAsZip();
					} else {
						Toast.makeText(this, R.string.storage_permission, Toast.LENGTH_LONG).show();
					}
					break;
				}
				case 3: {
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						Intent intent = new Intent();
						intent.setType("*/*");
						intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
						intent.setAction(Intent.ACTION_GET_CONTENT);
						// Request code 1 here is an activity-result code checked by
						// onActivityResult, separate from permission code 1.
						startActivityForResult(Intent.createChooser(intent, "Choose file to upload"), 1);
					} else {
						Toast.makeText(this, R.string.storage_permission_upload, Toast.LENGTH_LONG).show();
					}
					break;
				}
				// 400 is used by the pre-Android-11 backup request, which asks for both read and
				// write access.
				case 400: {
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
						showFrequencyDialog();
					else
						Toast.makeText(this, R.string.storage_permission_backup, Toast.LENGTH_LONG).show();
					break;
				}

				// 600 is used by the pre-Android-11 sync request.
				case 600: {
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
						showSyncFrequencyDialog();
					else
						Toast.makeText(this, R.string.storage_permission_sync, Toast.LENGTH_LONG).show();
					break;
				}
			}
		} catch (Throwable e) {
			StringWriter errors = AppUtils.createErrorWriter(this, R.string.app_crash_error, hostActivity, Toast.LENGTH_LONG);
			e.printStackTrace(new PrintWriter(errors));
			reportCrash("onRequestPermissionsResult\t" + errors);
		}
	}

	/**
	 * Tells the user that the feature needs the upgraded app; the dialog cannot be cancelled by
	 * tapping outside and closes only through OK.
	 */
	public final void showUpgradeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity, R.style.CustomAlertDialogLight);
		builder.setTitle(R.string.upgrade_app);
		builder.setMessage(R.string.feature_in_mivinex_pro);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.ok, NoOpDialogClickListener.INSTANCE);
		AlertDialog dialog = builder.create();
		// The message view exists only once the dialog is shown, so its links are made tappable
		// and it is centred after show.
		dialog.show();
		((TextView) dialog.findViewById(android.R.id.message))
				.setMovementMethod(LinkMovementMethod.getInstance());
		((TextView) dialog.findViewById(android.R.id.message))
				.setGravity(Gravity.CENTER_VERTICAL);
	}

	/**
	 * Adapter factories that subclasses can override; listLocalFolder uses them for both views.
	 */
	public FileListAdapter createFileAdapter(Activity context, ArrayList<RemoteFile> entries, String columnCode) {
		return new FileListAdapter(context, entries, columnCode);
	}

	public FileIconAdapter createGridAdapter(Activity context, ArrayList<RemoteFile> entries) {
		return new FileIconAdapter(context, entries);
	}

	/** The pager of the login screen; the Pro file manager shows the Pro one with its role gate. */
	public PagerAdapter createLoginPagerAdapter() {
		// Builds the login pager over this activity's fragment manager.
		return new LoginPagerAdapter(getSupportFragmentManager());
	}

	/**
	 * Swaps the whole content view for the login pager, so the file screen's views are gone after
	 * this call.
	 */
	@SuppressLint("SourceLockedOrientationActivity")
	public final void showLoginScreen() {
		try {
			setContentView(R.layout.activity_main);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			ViewPager pager = findViewById(R.id.horizontalViewPager);
			PagerAdapter adapter = createLoginPagerAdapter();
			pager.setAdapter(adapter);
			// Get the message from the intent and show slide
			String message = getIntent().getStringExtra(getString(R.string.display_login_message));
			// When the intent carries the display-login message, the pager moves one page on from
			// its start.
			if (message != null && message.equals(getString(R.string.display_login))) {
				pager.setCurrentItem(pager.getCurrentItem() + 1);
			}
		} catch (final Throwable e) {
			StringWriter errors = AppUtils.createErrorWriter(this, R.string.app_crash_error, hostActivity, Toast.LENGTH_LONG);
			e.printStackTrace(new PrintWriter(errors));
			reportCrash(errors.toString());
		}  
	}

	/**
	 * Posts a stack trace with the device type and app version to the crash service; the no-op
	 * listeners mean the outcome is ignored.
	 */
	public void reportCrash(String stackTrace) {
		String url = getString(R.string.crash_report_url);
		// Stays empty if the package info cannot be read.
		String version = "";
		try {
			PackageManager manager = hostActivity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Package name cannot be found.
		}
		JSONObject params = new JSONObject();
		try {
			params.put("deviceType", "android");
			params.put("appVersion", version);
			params.put("stackTrace", stackTrace);
		} catch (JSONException e) {
			showLoginScreen();
		}
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.POST, url, params,
				NoOpResponseListener.INSTANCE,
				NoOpErrorListener.INSTANCE);
		// One retry, with a second wait of up to 120 seconds.
		request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
		// The provider makes the queue if onCreate failed before creating it.
		RequestQueueProvider.getRequestQueue(this).add(request);
	}

	public void showProgress() {
		// Null until onCreate finds the holder, so a call made before then does nothing.
		if (progressHolder != null) {
			progressHolder.bringToFront();
			progressHolder.setVisibility(View.VISIBLE);
		}
	}

	public void hideProgress() {
		if (progressHolder != null) {
			progressHolder.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing until the options menu has been created.
	 */
	public void updateNotificationIcon() {
		if (notificationsItem != null)
			notificationsItem.setIcon(R.drawable.ic_notifications_24dp);
	}

	/**
	 * Sorts the file entries by a given attribute, either descending
	 * or ascending, and toggles the matching sort icons.
	 */
	public final void sortByNameDesc() {
		// Sorting ascending and then reversing gives descending; because Collections.sort is
		// stable, entries that compare equal also come out reversed.
		Collections.sort(fileEntries, RemoteFile.byDisplayName);
		Collections.reverse(fileEntries);
		// Before a listing has built both adapters, only the list is reordered, and the next
		// adapter built over it shows the new order.
		if (listAdapter != null && gridAdapter != null) {
			listAdapter.notifyDataSetChanged();
			gridAdapter.notifyDataSetChanged();
		}
		// The arrow just used is hidden and the opposite one shown, so a tap on the visible arrow
		// sorts the other way.
		findViewById(R.id.sortNameDesc).setVisibility(View.GONE);
		findViewById(R.id.sortNameAsc).setVisibility(View.VISIBLE);
	}

	public final void sortByNameAsc() {
		// Ascending name order follows byDisplayName directly.
		Collections.sort(fileEntries, RemoteFile.byDisplayName);
		if (listAdapter != null && gridAdapter != null) {
			listAdapter.notifyDataSetChanged();
			gridAdapter.notifyDataSetChanged();
		}
		findViewById(R.id.sortNameAsc).setVisibility(View.GONE);
		findViewById(R.id.sortNameDesc).setVisibility(View.VISIBLE);
	}

	public final void sortByDateDesc() {
		// The date sort uses the byDate comparator, which orders on serverDate.
		Collections.sort(fileEntries, RemoteFile.byDate);
		Collections.reverse(fileEntries);
		if (listAdapter != null && gridAdapter != null) {
			listAdapter.notifyDataSetChanged();
			gridAdapter.notifyDataSetChanged();
		}
		findViewById(R.id.sortDateDesc).setVisibility(View.GONE);
		findViewById(R.id.sortDateAsc).setVisibility(View.VISIBLE);
	}

	public final void sortByDateAsc() {
		// Ascending date order, which afterFolderLoaded uses as the default.
		Collections.sort(fileEntries, RemoteFile.byDate);
		if (listAdapter != null && gridAdapter != null) {
			listAdapter.notifyDataSetChanged();
			gridAdapter.notifyDataSetChanged();
		}
		findViewById(R.id.sortDateAsc).setVisibility(View.GONE);
		findViewById(R.id.sortDateDesc).setVisibility(View.VISIBLE);
	}

	public final void sortBySizeDesc() {
		// The size sort uses bySize, which compares the byte counts in size.
		Collections.sort(fileEntries, RemoteFile.bySize);
		Collections.reverse(fileEntries);
		if (listAdapter != null && gridAdapter != null) {
			listAdapter.notifyDataSetChanged();
			gridAdapter.notifyDataSetChanged();
		}
		findViewById(R.id.sortSizeDesc).setVisibility(View.GONE);
		findViewById(R.id.sortSizeAsc).setVisibility(View.VISIBLE);
	}

	public final void sortBySizeAsc() {
		// Ascending size order, which afterFolderLoaded uses when the size column is chosen.
		Collections.sort(fileEntries, RemoteFile.bySize);
		if (listAdapter != null && gridAdapter != null) {
			listAdapter.notifyDataSetChanged();
			gridAdapter.notifyDataSetChanged();
		}
		findViewById(R.id.sortSizeAsc).setVisibility(View.GONE);
		findViewById(R.id.sortSizeDesc).setVisibility(View.VISIBLE);
	}

	public final void sortByOwnerDesc() {
		// The owner sort uses byOwner, which orders on the owner-based comparator.
		Collections.sort(fileEntries, RemoteFile.byOwner);
		Collections.reverse(fileEntries);
		if (listAdapter != null && gridAdapter != null) {
			listAdapter.notifyDataSetChanged();
			gridAdapter.notifyDataSetChanged();
		}
		findViewById(R.id.sortOwnerDesc).setVisibility(View.GONE);
		findViewById(R.id.sortOwnerAsc).setVisibility(View.VISIBLE);
	}

	public final void sortByOwnerAsc() {
		// Ascending owner order, which afterFolderLoaded uses for any column other than date or
		// size.
		Collections.sort(fileEntries, RemoteFile.byOwner);
		if (listAdapter != null && gridAdapter != null) {
			listAdapter.notifyDataSetChanged();
			gridAdapter.notifyDataSetChanged();
		}
		findViewById(R.id.sortOwnerAsc).setVisibility(View.GONE);
		findViewById(R.id.sortOwnerDesc).setVisibility(View.VISIBLE);
	}

	public final void sortByDriveDesc() {
		// The drive sort orders by account, which holds the account or provider name.
		Collections.sort(fileEntries, RemoteFile.byAccount);
		Collections.reverse(fileEntries);
		if (listAdapter != null && gridAdapter != null) {
			listAdapter.notifyDataSetChanged();
			gridAdapter.notifyDataSetChanged();
		}
		findViewById(R.id.sortDriveDesc).setVisibility(View.GONE);
		findViewById(R.id.sortDriveAsc).setVisibility(View.VISIBLE);
	}

	public final void sortByDriveAsc() {
		// Ascending account order for the source-drive column of shared views.
		Collections.sort(fileEntries, RemoteFile.byAccount);
		if (listAdapter != null && gridAdapter != null) {
			listAdapter.notifyDataSetChanged();
			gridAdapter.notifyDataSetChanged();
		}
		findViewById(R.id.sortDriveAsc).setVisibility(View.GONE);
		findViewById(R.id.sortDriveDesc).setVisibility(View.VISIBLE);
	}

	/**
	 * Receives the upload chooser's result under request code 1. Several picks arrive as ClipData
	 * and a single pick as the data Uri; the collected Uris go to UploadModal on the shared
	 * request queue.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 1) {
		        if (resultCode == Activity.RESULT_OK) {
		        	if (data != null) {
		        		ArrayList<Uri> uris = new ArrayList<>();
		        		// ClipData is tried first because multiple selection was allowed when the
		        		// chooser was opened.
		        		if (data.getClipData() != null) {
		        			ClipData clip = data.getClipData();
		        			for (int j = 0; j < clip.getItemCount(); j++)
		        				uris.add(clip.getItemAt(j).getUri());
		        		} else if (data.getData() != null) {
		        			uris.add(data.getData());
		        		}
		        		// A cancelled pick or an empty result never reaches this point, so the
		        		// modal opens only for real picks.
		        		if (acceptUploads) {
			        		UploadModal uploadModal = new UploadModal(this, uris, requestQueue);
			        		uploadModal.showUploadModal();
		        		}
		        	}
		        }
		    }
		} catch (final Throwable e) {
	        StringWriter errors = AppUtils.createErrorWriter(this, R.string.app_crash_error, hostActivity, Toast.LENGTH_LONG);
			e.printStackTrace(new PrintWriter(errors));
	        reportCrash(errors.toString());
		}
	}

	/**
	 * Handles a selection from the options menu.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Read once for the version checks in the upload, backup and sync branches.
		int SDK_INT = Build.VERSION.SDK_INT;
		try {
			// Each opening of the panel fetches notifications again; closing it just shows the
			// files.
			if (item.getItemId() == R.id.notifications) {
				View notificationsView = findViewById(R.id.notificationsView);
				View filesView = findViewById(R.id.filemanagerBody);
				if (notificationsView.getVisibility() == View.VISIBLE) {
					notificationsView.setVisibility(View.GONE);
					filesView.setVisibility(View.VISIBLE);
				} else {
					filesView.setVisibility(View.GONE);
					notificationsView.setVisibility(View.VISIBLE);
					NotificationsController controller = new NotificationsController(this);
					controller.fetchNotifications();
				}
			} else if (item.getItemId() == R.id.iconView) {
				// Switching layout ends any selection first.
				clearSelection();
				findViewById(R.id.notificationsView).setVisibility(View.GONE);
				findViewById(R.id.filemanagerListView).setVisibility(View.GONE);
				findViewById(R.id.filemanagerBody).setVisibility(View.VISIBLE);
				findViewById(R.id.filemanagerIconsView).setVisibility(View.VISIBLE);
				// Only the item for the other layout stays visible.
				optionsMenu.findItem(R.id.listView).setVisible(true);
				optionsMenu.findItem(R.id.iconView).setVisible(false);
			} else if (item.getItemId() == R.id.listView) {
				clearSelection();
				findViewById(R.id.notificationsView).setVisibility(View.GONE);
				findViewById(R.id.filemanagerBody).setVisibility(View.VISIBLE);
				findViewById(R.id.filemanagerListView).setVisibility(View.VISIBLE);
				findViewById(R.id.filemanagerIconsView).setVisibility(View.GONE);
				optionsMenu.findItem(R.id.listView).setVisible(false);
				optionsMenu.findItem(R.id.iconView).setVisible(true);
			} else if (item.getItemId() == R.id.changeLang) {
				showLanguageDialog();
			} else if (item.getItemId() == R.id.autoRefresh) {
				// Its options call setAutoRefreshOption (android:onClick in the layout).
				autoRefreshDialog = new AlertDialog.Builder(this, R.style.CustomAlertDialogLight)
						.setTitle(R.string.menu_auto_refresh).setView(R.layout.modal_auto_refresh).show();
				((RadioButton) autoRefreshDialog.findViewById(getResources().getIdentifier(autoRefreshOption, "id", getPackageName()))).setChecked(true);
			} else if (item.getItemId() == android.R.id.home) {
			// The toolbar's up button leads to the home activity with the user's name and role.
			Intent dashboardIntent = new
					Intent(hostActivity, getHomeActivityClass());
			dashboardIntent.putExtra("username", username);
			dashboardIntent.putExtra("role", role);
			startActivity(dashboardIntent);
			} else if (item.getItemId() == R.id.createFolderMenuItem) {
				CreateFolderModal createFolderModal = new CreateFolderModal(this);
				createFolderModal.showCreateFolderModal();
			} else if (item.getItemId() == R.id.uploadFileMenuItem) {
				// Request code 3 is answered in case 3, which opens a multi-file chooser with
				// request code 1 for onActivityResult. From Android 13 the picker needs no storage
				// permission (and READ_EXTERNAL_STORAGE is never granted), so case 3 runs at once.
				if (SDK_INT >= Build.VERSION_CODES.TIRAMISU)
					onRequestPermissionsResult(3, new String[0], new int[] { PackageManager.PERMISSION_GRANTED });
				else
				ActivityCompat.requestPermissions(this, new String[] {
						Manifest.permission.READ_EXTERNAL_STORAGE }, 3);
			} else if (item.getItemId() == R.id.backup) {
				// From Android 11 backup needs all-files access. Without it the app's own settings
				// page is opened; if that screen cannot be started, the general all-files access
				// list opens instead.
				if (SDK_INT >= Build.VERSION_CODES.R) {
					if (!Environment.isExternalStorageManager()) {
						try {
							Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
							intent.addCategory("android.intent.category.DEFAULT");
							intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
							startActivityForResult(intent, 400);
						} catch (Exception e) {
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
							startActivityForResult(intent, 400);
						}
					} else {
						showFrequencyDialog();
					}
				} else {
					// Before Android 11, read and write access are requested together under code
					// 400.
					ActivityCompat.requestPermissions(this, new String[] {
							Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 400);
				}
			} else if (item.getItemId() == R.id.sync) {
				// Same flow as backup: the settings screens also use code 400, while the runtime
				// request uses 600.
				if (SDK_INT >= Build.VERSION_CODES.R) {
					if (!Environment.isExternalStorageManager()) {
						try {
							Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
							intent.addCategory("android.intent.category.DEFAULT");
							intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
							startActivityForResult(intent, 400);
						} catch (Exception e) {
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
							startActivityForResult(intent, 400);
						}
					} else {
						showSyncFrequencyDialog();
					}
				} else {
					ActivityCompat.requestPermissions(this, new String[] {
							Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 600);
				}
			}
		} catch (final Throwable e) {
	        StringWriter errors = AppUtils.createErrorWriter(this, R.string.app_crash_error, hostActivity, Toast.LENGTH_LONG);
			e.printStackTrace(new PrintWriter(errors));
			reportCrash(errors.toString());
		}
		return true;
	}

	/**
	 * Reloads the saved backup frequency (default "no") before checking its radio, so the dialog
	 * shows the stored choice rather than a stale field.
	 */
	public void showFrequencyDialog() {
		try {
			SharedPreferences freqPreferences = getSharedPreferences(getString(
					R.string.freq_pref_name), MODE_PRIVATE);
			frequencyCode = freqPreferences.getString("frequencyCode", "no");
			LayoutInflater dialogInflater = getLayoutInflater();
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogLight);
			builder.setTitle(R.string.select_frequency);
			// Inflated with dialogContainer for its layout parameters but not attached to it.
			View widget = dialogInflater.inflate(R.layout.modal_select_frequency, dialogContainer, false);
			RadioButton rbSelection = widget.findViewById(getResources()
					.getIdentifier(frequencyCode, "id", getPackageName()));
			// The saved code must name an id in modal_select_frequency, or findViewById returns
			// null and the catch reports it.
			rbSelection.setChecked(true);
			builder.setView(widget);
			frequencyDialog = builder.create();
			frequencyDialog.show();
		} catch (final Throwable e) {
			e.printStackTrace();
			StringWriter errors = AppUtils.createErrorWriter(this, R.string.app_crash_error, hostActivity, Toast.LENGTH_LONG);
			e.printStackTrace(new PrintWriter(errors));
			reportCrash(errors.toString());
		}
	}

	public void showSyncFrequencyDialog() {
		try {
			SharedPreferences freqPreferences = getSharedPreferences(getString(
					R.string.freq_sync_pref_name), MODE_PRIVATE);
			frequencySyncCode = freqPreferences.getString("frequencySyncCode", "no");
			LayoutInflater dialogInflater = getLayoutInflater();
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogLight);
			builder.setTitle(R.string.select_sync_frequency);
			View widget = dialogInflater.inflate(R.layout.modal_select_sync_frequency, dialogContainer, false);
			RadioButton rbSelection = widget.findViewById(getResources()
					.getIdentifier(frequencySyncCode, "id", getPackageName()));
			rbSelection.setChecked(true);
			builder.setView(widget);
			syncFrequencyDialog = builder.create();
			syncFrequencyDialog.show();
		} catch (final Throwable e) {
			StringWriter errors = AppUtils.createErrorWriter(this, R.string.app_crash_error, hostActivity, Toast.LENGTH_LONG);
			e.printStackTrace(new PrintWriter(errors));
			reportCrash(errors.toString());
		}
	}
	/**
	 * Zips every file below folder into zipFileName, keeping their relative paths. Empty
	 * subfolders add no entries.
	 */
	public final void zipFolder(File folder, String zipFileName) {
		// Cleared first, so paths from an earlier call are not zipped again.
		scannedFilePaths.clear();
		try {
			collectFilePaths(folder);
			FileOutputStream fos = new FileOutputStream(zipFileName);
			ZipOutputStream zipOut = new ZipOutputStream(fos);
			for (String filePath : scannedFilePaths) {
				System.out.println("Zipping " + filePath);
				// The entry name is the path minus the folder's own absolute path and the
				// separator after it; for folder /x/Pics, the file /x/Pics/a/b.jpg is stored as
				// a/b.jpg.
				ZipEntry zipEntry = new ZipEntry(filePath.substring(folder.getAbsolutePath().length() + 1));
				zipOut.putNextEntry(zipEntry);
				FileInputStream fis = new FileInputStream(filePath);
				// Copies in 1024-byte chunks until read returns a count of zero or less.
				byte[] bytes = new byte[1024];
				int length;
				while ((length = fis.read(bytes)) > 0) {
					zipOut.write(bytes, 0, length);
				}
				zipOut.closeEntry();
				fis.close();
			}
			zipOut.close();
			fos.close();
		} catch (IOException e) {
			StringWriter errors = AppUtils.createErrorWriter(this, R.string.app_crash_error, hostActivity, Toast.LENGTH_LONG);
			e.printStackTrace(new PrintWriter(errors));
			reportCrash(errors.toString());
		}
	}

	/**
	 * Walks folder depth-first and records the absolute path of each regular file; anything that
	 * is not a regular file is treated as a folder and entered.
	 */
	public final void collectFilePaths(File folder) {
		File[] files = folder.listFiles();
		for (File file : files) {
			if (file.isFile()) {
				scannedFilePaths.add(file.getAbsolutePath());
			} else {
				collectFilePaths(file);
			}
		}
	}

	/**
	 * Handles a tap in the backup frequency dialog. It saves the tapped button's id entry name as
	 * frequencyCode; "no" stops UploadService, while twentyfour, twelve, six and three prepare the
	 * Downloads folder and open AutoBackupDialog with 24, 12, 6 or 3 hours.
	 */
	public void setFrequency(View radioButton) {
		try {
			showProgress();
			boolean frequencyChecked = ((RadioButton) radioButton).isChecked();
			Resources res = getResources();
			int id = radioButton.getId();
			String entryName = res.getResourceEntryName(id);
			// The dialog is dismissed before the work starts, whatever the outcome.
			frequencyDialog.dismiss();
			if (frequencyChecked) {
				SharedPreferences frequencyPrefs = getSharedPreferences(
						getString(R.string.freq_pref_name), MODE_PRIVATE);
				SharedPreferences.Editor editor = frequencyPrefs.edit();
				editor.putString("frequencyCode", entryName).apply();
				String externalFileDir;
				// "no" only stops the service and opens no dialog.
				if (entryName.equalsIgnoreCase("no")) {
					stopService(new Intent(this, UploadService.class));
				} else if (entryName.equalsIgnoreCase("twentyfour")) {
					externalFileDir = Environment.getExternalStorageDirectory().getAbsolutePath();
					File dir = new File(externalFileDir + File.separator + Environment.DIRECTORY_DOWNLOADS);
					File[] files = dir.listFiles();
					// Each subfolder of Downloads becomes a zip beside it, named after it, so
					// Download/Photos gives Download/Photos.zip.
					for (File file : files) {
						if (file.isDirectory()) {
							zipFolder(new File("sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS + "/" + file.getName()), "sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS + "/" + file.getName() + ".zip");
						}
					}
					String downloads = "sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS;
					File directoryList = new File(downloads);
					File[] filesList = directoryList.listFiles();
					ArrayList<Uri> fileUris = new ArrayList<>();
					// Only plain files, now including the new archives, become content Uris under
					// the app's .provider authority.
					for (File file : filesList) {
						if (!file.isDirectory()) {
							fileUris.add(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File("sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS + "/" + file.getName())));
						}
					}

					// The dialog opens only when files were found; the overlay is hidden in finally.
					if (fileUris.size() > 0) {
						hideProgress();
						AutoBackupDialog modal = new AutoBackupDialog(this, fileUris, 24, this);
						modal.showBackupModal();
					}
				} else if (entryName.equalsIgnoreCase("twelve")) {
					externalFileDir = Environment.getExternalStorageDirectory().getAbsolutePath();
					File dir = new File(externalFileDir + File.separator + Environment.DIRECTORY_DOWNLOADS);
					File[] files = dir.listFiles();
					for (File file : files) {
						if (file.isDirectory()) {
							zipFolder(new File("sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS + "/" + file.getName()), "sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS + "/" + file.getName() + ".zip");
						}
					}
					String downloads = "sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS;
					File directoryList = new File(downloads);
					File[] filesList = directoryList.listFiles();
					ArrayList<Uri> fileUris = new ArrayList<>();
					for (File file : filesList) {
						if (!file.isDirectory()) {
							fileUris.add(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File("sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS + "/" + file.getName())));
						}
					}

					if (fileUris.size() > 0) {
						hideProgress();
						AutoBackupDialog modal = new AutoBackupDialog(this, fileUris, 12, this);
						modal.showBackupModal();
					}
				} else if (entryName.equalsIgnoreCase("six")) {
					externalFileDir = Environment.getExternalStorageDirectory().getAbsolutePath();
					File dir = new File(externalFileDir + File.separator + Environment.DIRECTORY_DOWNLOADS);
					File[] files = dir.listFiles();
					for (File file : files) {
						if (file.isDirectory()) {
							zipFolder(new File("sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS + "/" + file.getName()), "sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS + "/" + file.getName() + ".zip");
						}
					}
					String downloads = "sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS;
					File directoryList = new File(downloads);
					File[] filesList = directoryList.listFiles();
					ArrayList<Uri> fileUris = new ArrayList<>();
					for (File file : filesList) {
						if (!file.isDirectory()) {
							fileUris.add(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File("sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS + "/" + file.getName())));
						}
					}

					if (fileUris.size() > 0) {
						hideProgress();
						AutoBackupDialog modal = new AutoBackupDialog(this, fileUris, 6, this);
						modal.showBackupModal();
					}
				} else if (entryName.equalsIgnoreCase("three")) {
					externalFileDir = Environment.getExternalStorageDirectory().getAbsolutePath();
					File dir = new File(externalFileDir + File.separator + Environment.DIRECTORY_DOWNLOADS);
					File[] files = dir.listFiles();
					for (File file : files) {
						if (file.isDirectory()) {
							zipFolder(new File("sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS + "/" + file.getName()), "sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS + "/" + file.getName() + ".zip");
						}
					}
					String downloads = "sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS;
					File directoryList = new File(downloads);
					File[] filesList = directoryList.listFiles();
					ArrayList<Uri> fileUris = new ArrayList<>();
					for (File file : filesList) {
						if (!file.isDirectory()) {
							fileUris.add(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File("sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS + "/" + file.getName())));
						}
					}

					if (fileUris.size() > 0) {
						hideProgress();
						AutoBackupDialog modal = new AutoBackupDialog(this, fileUris, 3, this);
						modal.showBackupModal();
					}
				}
			}
		} catch (final Throwable e) {
			StringWriter errors = AppUtils.createErrorWriter(this, R.string.app_crash_error, hostActivity, Toast.LENGTH_LONG);
			e.printStackTrace(new PrintWriter(errors));
			reportCrash(errors.toString());
		} finally {
			// Hiding here also clears the overlay after an error or when no files were found.
			hideProgress();
		}
	}

	/**
	 * Sync counterpart of setFrequency. "no" stops AutoSyncService; the other choices zip
	 * subfolders the same way and then pass the raw File array of Downloads, folders included,
	 * with fileEntries to AutoSyncModal.
	 */
	public void setSyncFrequency(View radioButton) {
		try {
			showProgress();
			boolean frequencySyncChecked = ((RadioButton) radioButton).isChecked();
			Resources res = getResources();
			int id = radioButton.getId();
			// The id entry name of the tapped button is saved as frequencySyncCode and picks the
			// hour count passed to AutoSyncModal.
			String entryName = res.getResourceEntryName(id);
			syncFrequencyDialog.dismiss();
			if (frequencySyncChecked) {
				SharedPreferences syncFrequencyPrefs = getSharedPreferences(
						getString(R.string.freq_sync_pref_name), MODE_PRIVATE);
				SharedPreferences.Editor editor = syncFrequencyPrefs.edit();
				editor.putString("frequencySyncCode", entryName).apply();
				File[] filesList;
					// The saved code and the hour count map the same way as for backup: twentyfour
					// 24, twelve 12, six 6, three 3.
					if (entryName.equalsIgnoreCase("no")) {
					stopService(new Intent(this, AutoSyncService.class));
				} else if (entryName.equalsIgnoreCase("twentyfour")) {
					File[] files = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DOWNLOADS).listFiles();

					for (File file : files) {
						if (file.isDirectory()) {
							zipFolder(new File("sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS + "/" + file.getName()), "sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS + "/" + file.getName() + ".zip");
						}
					}

					String downloads = "sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS;
					File directoryList = new File(downloads);
					filesList = directoryList.listFiles();

					// The modal opens only when Downloads lists at least one entry of any kind.
					if (filesList.length > 0) {
						hideProgress();
						// fileEntries is the live listing, not a copy.
						AutoSyncModal modal = new AutoSyncModal(this, filesList, 24, fileEntries, this);
						modal.showAutoSyncModal();
					}
				} else if (entryName.equalsIgnoreCase("twelve")) {
					File[] files = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DOWNLOADS).listFiles();

					for (File file : files) {
						if (file.isDirectory()) {
							zipFolder(new File("sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS + "/" + file.getName()), "sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS + "/" + file.getName() + ".zip");
						}
					}

					String downloads = "sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS;
					File directoryList = new File(downloads);
					filesList = directoryList.listFiles();

					if (filesList.length > 0) {
						hideProgress();
						AutoSyncModal modal = new AutoSyncModal(this, filesList, 12, fileEntries, this);
						modal.showAutoSyncModal();
					}
				} else if (entryName.equalsIgnoreCase("six")) {
					File[] files = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DOWNLOADS).listFiles();

					for (File file : files) {
						if (file.isDirectory()) {
							zipFolder(new File("sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS + "/" + file.getName()), "sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS + "/" + file.getName() + ".zip");
						}
					}

					String downloads = "sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS;
					File directoryList = new File(downloads);
					filesList = directoryList.listFiles();

					if (filesList.length > 0) {
						hideProgress();
						AutoSyncModal modal = new AutoSyncModal(this, filesList, 6, fileEntries, this);
						modal.showAutoSyncModal();
					}
				} else if (entryName.equalsIgnoreCase("three")) {
					File[] files = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DOWNLOADS).listFiles();

					for (File file : files) {
						if (file.isDirectory()) {
							zipFolder(new File("sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS + "/" + file.getName()), "sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS + "/" + file.getName() + ".zip");
						}
					}

					String downloads = "sdcard" + File.separator + Environment.DIRECTORY_DOWNLOADS;
					File directoryList = new File(downloads);
					filesList = directoryList.listFiles();

					if (filesList.length > 0) {
						hideProgress();
						AutoSyncModal modal = new AutoSyncModal(this, filesList, 3, fileEntries, this);
						modal.showAutoSyncModal();
					}
				}
			}
		} catch (final Throwable e) {
			StringWriter errors = AppUtils.createErrorWriter(this, R.string.app_crash_error, hostActivity, Toast.LENGTH_LONG);
			e.printStackTrace(new PrintWriter(errors));
			reportCrash(errors.toString());
		} finally {
			hideProgress();
		}
	}

	/**
	 * Target of back from the root crumb and of the up button; subclasses can return another
	 * screen.
	 */
	public Class getHomeActivityClass() {
		return DashboardActivity.class;
	}

	/** Where a silent re-login goes with the server's role; the base app has no role gate. */
	public Class getRoleActivityClass() {
		return getHomeActivityClass();
	}

	/** Hides the search messages, which a listing or a successful search leaves out of date. */
	public void hideSearchMessages() {
		findViewById(R.id.noSearchResultsMessage).setVisibility(View.GONE);
		findViewById(R.id.searchTimedOutMessage).setVisibility(View.GONE);
		findViewById(R.id.sessionExpiredMessage).setVisibility(View.GONE);
	}

	/**
	 * Sorts a listing by the chosen data column once it has arrived (device storage is listed at
	 * once, a remote folder later); its header was shown in onCreate (multi-account views show
	 * only the drive column).
	 */
	public void afterFolderLoaded() {
		if (columnCode.equalsIgnoreCase("date")) {
			sortByDateAsc();
		} else if (columnCode.equalsIgnoreCase("size")) {
			sortBySizeAsc();
		} else {
			sortByOwnerAsc();
		}
	}

	/**
	 * Reports true whenever an active network is known, without checking that it is connected.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) hostActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A null value means no network at all, which loadAccounts' error listener reports as no
		// internet.
		return activeNetworkInfo != null;
	}

	/**
	 * Returns the strings common to both lists without duplicates, in the order of the longer
	 * list. For [a, b] and [b, c, a] the result is [b, a].
	 */
	public List<String> intersectLists(List<String> list1, List<String> list2) {
		List<String> result = new ArrayList<>();
		// After the swap, list1 is the shorter list or, on equal sizes, the original second list.
		if (list1.size() >= list2.size()) {  // Swap the references.
			List<String> temp = list2;
			list2 = list1;
			list1 = temp;
		}
		// Sorts list1 in place, which changes the caller's list; the contains test below does not
		// depend on this order.
		Collections.sort(list1);
		for (int j = 0; j < list2.size(); j++) {
			if (list1.contains((list2.get(j))) && !result.contains(list2.get(j)))
				result.add(list2.get(j));
		}
		return result;
	}

	/**
	 * Reads the last crumb; the stack always holds at least the root crumb after onCreate.
	 */
	public RemoteFile getCurrentFolder() {
		return breadcrumbStack.get(breadcrumbStack.size() - 1);
	}

	/**
	 * Checks the radio whose id entry name equals languageCode (default "en"); setLanguage
	 * dismisses languageDialog, so it is stored here.
	 */
	public void showLanguageDialog() {
		try {
			LayoutInflater dialogInflater = getLayoutInflater();
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogLight);
			builder.setTitle(R.string.select_language);
			View widget = dialogInflater.inflate(R.layout.modal_select_language, dialogContainer, false);
			RadioButton rbSelection = widget.findViewById(getResources()
					.getIdentifier(languageCode, "id", getPackageName()));
			rbSelection.setChecked(true);
			builder.setView(widget);
			languageDialog = builder.create();
			languageDialog.show();
		} catch (final Throwable e) {
	        StringWriter errors = AppUtils.createErrorWriter(this, R.string.app_crash_error, hostActivity, Toast.LENGTH_LONG);
			e.printStackTrace(new PrintWriter(errors));
			reportCrash(errors.toString());
	    }
	}

	/**
	 * Handles a tap in the language dialog by saving the button's id entry name as languageCode.
	 */
	public void setLanguage(View radioButton) {
		try {
			boolean languageChecked = ((RadioButton) radioButton).isChecked();
			Resources res = getResources();
			int id = radioButton.getId();
			String entryName = res.getResourceEntryName(id);
			languageDialog.dismiss();
			if (languageChecked) {
				SharedPreferences langPreferences = getSharedPreferences(
						getString(R.string.lang_pref_name), MODE_PRIVATE);
				SharedPreferences.Editor editor = langPreferences.edit();
				editor.putString("languageCode", entryName).apply();
				// recreate rebuilds the activity, and onCreate reads the saved code again.
				recreate();
			}
		} catch (final Throwable e) {
	        StringWriter errors = AppUtils.createErrorWriter(this, R.string.app_crash_error, hostActivity, Toast.LENGTH_LONG);
			e.printStackTrace(new PrintWriter(errors));
			reportCrash(errors.toString());
	    }
	}

	/**
	 * Handles a tap in the auto-refresh dialog.
	 */
	public void setAutoRefreshOption(View radioButton) {
		try {
			boolean optionChecked = ((RadioButton) radioButton).isChecked();
			Resources res = getResources();
			int id = radioButton.getId();
			String entryName = res.getResourceEntryName(id);
			autoRefreshDialog.dismiss();
			// The id entry name ("yes" or "no") is saved; onResume schedules the refresh for "yes".
			if (optionChecked) {
				getSharedPreferences(getString(R.string.auto_refresh_pref_name), MODE_PRIVATE).edit()
						.putString("autoRefreshOption", entryName).apply();
				recreate();
			}
		} catch (final Throwable e) {
			StringWriter errors = AppUtils.createErrorWriter(this, R.string.app_crash_error, hostActivity, Toast.LENGTH_LONG);
			e.printStackTrace(new PrintWriter(errors));
			reportCrash(errors.toString());
		}
	}

	/**
	 * Handles a tap in the column dialog by saving the button's id entry name as columnCode.
	 */
	public void setColumn(View radioButton) {
		try {
			boolean columnChecked = ((RadioButton) radioButton).isChecked();
			Resources res = getResources();
			int id = radioButton.getId();
			String entryName = res.getResourceEntryName(id);
			// columnDialog must already be showing when this runs, since it is dismissed here.
			columnDialog.dismiss();
			if (columnChecked) {
				SharedPreferences colPreferences = getSharedPreferences(
						getString(R.string.col_pref_name), MODE_PRIVATE);
				SharedPreferences.Editor editor = colPreferences.edit();
				editor.putString("columnCode", entryName).apply();
				// After the recreate, onCreate shows the matching header and afterFolderLoaded
				// sorts by the new column.
				recreate();
			}
		} catch (final Throwable e) {
	        StringWriter errors = AppUtils.createErrorWriter(this, R.string.app_crash_error, hostActivity, Toast.LENGTH_LONG);
			e.printStackTrace(new PrintWriter(errors));
			reportCrash(errors.toString());
	    }
	}

	/**
	 * Any view of the window will do, because only its window token is used.
	 */
	public void hideKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager)
				getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				view.getWindowToken(), 0);
	}

	@Override
	public void onStop() {
		// Cancels queued requests of requestQueue that are tagged with this activity before the
		// stop.
		requestQueue.cancelAll(this);
		super.onStop();
	}

	@Override
	public void onPause() {
		// The pending refresh is dropped so it does not fire while the screen is not in front.
		if (autoRefreshOption != null && autoRefreshOption.equalsIgnoreCase("yes"))
			handler.removeCallbacks(autoRefreshTask);
		super.onPause();
	}

	@Override
	public void onResume() {
		if (autoRefreshOption != null) {
			if (autoRefreshOption.equalsIgnoreCase("yes") ) {
				// A new task is posted on each resume and removed on pause, so it runs only if the
				// screen stays in front for 60 seconds.
				autoRefreshTask = new RecreateRunnable(this);
				handler.postDelayed(autoRefreshTask, 60000);
			}
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// A receiver whose download has not completed yet is still registered; it goes with the screen.
		for (BroadcastReceiver receiver : new BroadcastReceiver[] {viewReceiver, shareReceiver}) {
			try {
				unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				// Its download completed, and it unregistered itself then.
			}
		}
		super.onDestroy();
	}

	/**
	 * Hands a download to DownloadManager with the user's cookie, saving into the public Downloads
	 * folder under a sanitized name. It records the name and id that the completion receivers
	 * check, and for request types 1 and 2 it shows the overlay and registers the matching
	 * receiver.
	 */
	public final void enqueueDownload(String url, String displayName, int requestType) {
		DownloadManager dlService = (DownloadManager)
				getSystemService(Activity.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(displayName);
		request.allowScanningByMediaScanner();
		String localFileName = toLocalFileName(displayName);
		// The sanitized name keeps the file inside Downloads even when the display name contains
		// slashes.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, localFileName);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setVisibleInDownloadsUi(true);
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		// The MIME type comes from the display name's extension; for example, report.pdf gives pdf
		// and then application/pdf.
		String extension = MimeTypeMap.getFileExtensionFromUrl(displayName);
		String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
		request.setMimeType(mimeType);
		// CookieHandler.getDefault() must be a CookieManager holding at least one cookie. Its
		// first stored cookie becomes the Cookie header, since DownloadManager fetches the file in
		// another process that lacks this store.
		CookieManager cookieManager = (CookieManager) CookieHandler.getDefault();
		String cookies = cookieManager.getCookieStore().getCookies()
				.get(0).toString();
		request.addRequestHeader("Cookie", cookies);
		// Both values are set before the receiver is registered, so a completion can be matched as
		// soon as it arrives.
		downloadFileName = localFileName;
		pendingDownloadId = dlService.enqueue(request);
		// The overlay stays up until the registered receiver hides it on completion.
		if (requestType == 1) {
			showProgress();
			registerDownloadReceiver(viewReceiver);
		} else if (requestType == 2) {
			showProgress();
			registerDownloadReceiver(shareReceiver);
		}
	}

	/** The completion broadcast comes from the download provider, so Android 13+ needs it exported. */
	private void registerDownloadReceiver(BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		else registerReceiver(receiver, filter);
	}

	/**
	 * Turns a display name into a single file name. Slashes and backslashes become underscores, so
	 * a/b.txt becomes a_b.txt.
	 */
	private static String toLocalFileName(String displayName) {
		String name = displayName.replace('/', '_').replace('\\', '_');
		// A bare . or .. would name a directory, so they become _ and __.
		if (name.equals(".") || name.equals("..")) {
			name = name.replace('.', '_');
		}
		return name;
	}

	/**
	 * On completion of the tracked download it shares the saved file through a content Uri, with a
	 * MIME type chosen from its name.
	 */
	public BroadcastReceiver shareReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the completion of the download that registered this receiver is handled.
			if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != pendingDownloadId) return;
			// It unregisters at once, so each registration answers a single download.
			unregisterReceiver(this);
			hideProgress();
			try {
				// The file is located again from downloadFileName in the public Downloads folder
				// and exposed through the app's .provider authority.
				Uri uri = FileProvider.getUriForFile(FileManagerActivity.this, getApplicationContext().getPackageName() +
						".provider", new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), downloadFileName));
				Intent intentShareFile = new Intent(Intent.ACTION_SEND);
				String type;
				// The tests use contains in this order, and the first hit wins. my.document.pdf
				// matches .doc and is sent as msword, and photo.png falls under the image/jpeg
				// branch.
				if (downloadFileName.contains(".doc") || downloadFileName.contains(".docx")) {
					// Word document
					type = "application/msword";
				} else if (downloadFileName.contains(".pdf")) {
					// PDF file
					type = "application/pdf";
				} else if (downloadFileName.contains(".ppt") || downloadFileName.contains(".pptx")) {
					// Powerpoint file
					type = "application/vnd.ms-powerpoint";
				} else if (downloadFileName.contains(".xls") || downloadFileName.contains(".xlsx")) {
					// Excel file
					type = "application/vnd.ms-excel";
				} else if (downloadFileName.contains(".zip") || downloadFileName.contains(".rar")) {
					// ZIP file
					type = "application/zip";
				} else if (downloadFileName.contains(".rtf")) {
					// RTF file
					type = "application/rtf";
				} else if (downloadFileName.contains(".wav") || downloadFileName.contains(".mp3")) {
					// WAV audio file
					type = "audio/x-wav";
				} else if (downloadFileName.contains(".gif")) {
					// GIF file
					type = "image/gif";
				} else if (downloadFileName.contains(".jpg") || downloadFileName.contains(".jpeg") ||
						downloadFileName.contains(".png")) {
					// JPG file
					type = "image/jpeg";
				} else if (downloadFileName.contains(".txt")) {
					// Text file
					type = "text/plain";
				} else if (downloadFileName.contains(".3gp") || downloadFileName.contains(".mpg") ||
						downloadFileName.contains(".mpeg") || downloadFileName.contains(".mpe")
						|| downloadFileName.contains(".mp4") || downloadFileName.contains(".avi")) {
					// Video files
					type = "video/*";
				} else {
					// Other file types
					type = "*/*";
				}
				intentShareFile.setType(type);
				intentShareFile.putExtra(Intent.EXTRA_SUBJECT, "");
				// The text extra names selectedFile, so it matches only when the download came
				// from the current single selection.
				intentShareFile.putExtra(Intent.EXTRA_TEXT, selectedFile.displayName);
				intentShareFile.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(intentShareFile);
			} catch (final Exception e) {
				StringWriter errors = AppUtils.createErrorWriter(FileManagerActivity.this, R.string.app_crash_error, hostActivity, Toast.LENGTH_LONG);
				e.printStackTrace(new PrintWriter(errors));
				reportCrash(errors.toString());
			}
		}
	};

	/**
	 * On completion of the tracked download it opens the saved file in a viewer, typing it with
	 * the same name tests as the share receiver.
	 */
	public BroadcastReceiver viewReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != pendingDownloadId) return;
			// Completions of other downloads, such as a zip archive, return before this point and
			// leave the receiver registered.
			unregisterReceiver(this);
			hideProgress();
			try {
				Uri uri = FileProvider.getUriForFile(FileManagerActivity.this, getApplicationContext().getPackageName() +
						".provider", new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), downloadFileName));
				Intent viewIntent = new Intent(Intent.ACTION_VIEW);
				// Marked browsable, so the viewer that opens must accept that category.
				viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
				String type;
				if (downloadFileName.contains(".doc") || downloadFileName.contains(".docx")) {
					// Word document
					type = "application/msword";
				} else if (downloadFileName.contains(".pdf")) {
					// PDF file
					type = "application/pdf";
				} else if (downloadFileName.contains(".ppt") || downloadFileName.contains(".pptx")) {
					// Powerpoint file
					type = "application/vnd.ms-powerpoint";
				} else if (downloadFileName.contains(".xls") || downloadFileName.contains(".xlsx")) {
					// Excel file
					type = "application/vnd.ms-excel";
				} else if (downloadFileName.contains(".zip") || downloadFileName.contains(".rar")) {
					// ZIP file
					type = "application/zip";
				} else if (downloadFileName.contains(".rtf")) {
					// RTF file
					type = "application/rtf";
				} else if (downloadFileName.contains(".wav") || downloadFileName.contains(".mp3")) {
					// WAV audio file
					type = "audio/x-wav";
				} else if (downloadFileName.contains(".gif")) {
					// GIF file
					type = "image/gif";
				} else if (downloadFileName.contains(".jpg") || downloadFileName.contains(".jpeg") ||
						downloadFileName.contains(".png")) {
					// JPG file
					type = "image/jpeg";
				} else if (downloadFileName.contains(".txt")) {
					// Text file
					type = "text/plain";
				} else if (downloadFileName.contains(".3gp") || downloadFileName.contains(".mpg") ||
						downloadFileName.contains(".mpeg") || downloadFileName.contains(".mpe")
						|| downloadFileName.contains(".mp4") || downloadFileName.contains(".avi")) {
					// Video files
					type = "video/*";
				} else {
					// Other file types
					type = "*/*";
				}
				viewIntent.setDataAndType(uri, type);
				// The read grant lets the chosen viewer open the content Uri of this app's
				// provider.
				viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(viewIntent);
			} catch (final Exception e) {
				StringWriter errors = AppUtils.createErrorWriter(FileManagerActivity.this, R.string.app_crash_error, hostActivity, Toast.LENGTH_LONG);
				e.printStackTrace(new PrintWriter(errors));
				reportCrash(errors.toString());
			}
		}
	};

	/**
	 * Opens a tapped folder or downloads and views a tapped file, for both the list view and the
	 * grid view.
	 */
	public class ItemClickListener implements AdapterView.OnItemClickListener {
		@SuppressLint("NotifyDataSetChanged")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// Positions index fileEntries directly, since both adapters are built over that
				// list.
				selectedFile = fileEntries.get(position);
				// A folder already on the crumb stack is not opened again; it, like any file, is
				// downloaded with type 1.
				if (selectedFile.type.equals("dir")
					&& !breadcrumbStack.contains(selectedFile)) {
					// The folder's own account becomes current, which matters in shared views that
					// mix accounts.
					accountName = selectedFile.account;
					if (provider.equalsIgnoreCase("internal")) {
						listLocalFolder(selectedFile.path, "internal");
					} else if (provider.equalsIgnoreCase("external")) {
						listLocalFolder(selectedFile.path, "external");
					} else
						loadRemoteFolder(selectedFile);
					// The crumb is pushed after the listing starts; a remote listing may arrive
					// later, while a local one is already shown.
					breadcrumbStack.add(selectedFile);
					breadcrumbAdapter.notifyDataSetChanged();
					// Scrolls the crumb bar so that the new last crumb is visible.
					breadcrumbView.scrollToPosition(breadcrumbStack.size() - 1);
				} else
					downloadFile(selectedFile, 1);
			} catch (final Throwable e) {
				StringWriter errors = AppUtils.createErrorWriter(FileManagerActivity.this, R.string.app_crash_error, hostActivity, Toast.LENGTH_LONG);
				AppUtils.appendStackTrace(errors, e);
				reportCrash(errors.toString());
			}
		}
	}

	/**
	 * Keeps selectedFiles, selectedPositions and selectedFile in step with the checked rows, and
	 * rebuilds the action menu on every change.
	 */
	public class MultiChoiceListener implements AbsListView.MultiChoiceModeListener {
		@Override
		public boolean onCreateActionMode(ActionMode am, Menu menu) {
			// Stored so that clearSelection can finish the mode from outside.
			actionMode = am;
			return true;
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position,
				long id, boolean checked) {
			try {
				// The position indexes fileEntries, as in the tap listener.
				RemoteFile entry = fileEntries.get(position);
				if (checked) {
					selectionMode = true;
					// The list adapter is notified as soon as selection mode begins.
					listAdapter.notifyDataSetChanged();
					selectedFiles.add(entry);
					selectedPositions.put(position, entry);
				} else {
					selectedFiles.remove(entry);
					selectedPositions.remove(position);
					// Unchecking the last row ends the action mode.
					if (selectedPositions.size() == 0) {
						mode.finish();
						actionMode = null;
					}
				}
				// With exactly one checked row, the single-item actions act on the first entry of
				// selectedFiles.
				if (selectedPositions.size() == 1)
					selectedFile = selectedFiles.get(0);
				// The menu is rebuilt on every change, so it always matches the current selection.
				Menu menu = mode.getMenu();
				prepareContextMenu(menu);
				// The title shows the count, for example "3 selected".
				mode.setTitle(selectedPositions.size() + " selected");
			} catch (final Throwable e) {
				StringWriter errors = AppUtils.createErrorWriter(FileManagerActivity.this, R.string.app_crash_error, hostActivity, Toast.LENGTH_LONG);
				AppUtils.appendStackTrace(errors, e);
				reportCrash(errors.toString());
			}
		}

		@Override
		public boolean onPrepareActionMode(ActionMode am, Menu menu) {
			// Returns false because the menu is filled in onItemCheckedStateChanged, not here.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode am, MenuItem item) {
			handleActionItem(item);
			// Returns false, so the mode stays open after an item is handled unless the action
			// itself ends it.
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode am) {
			// Closing the mode by any route, such as the back button or the close button, clears
			// the selection state.
			clearSelection();
			if (listAdapter != null)
				listAdapter.notifyDataSetChanged();
		}
	}
}
