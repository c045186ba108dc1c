package app.filemanager.dialogs;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivinex.onyx.R;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import app.filemanager.ui.PickerBreadcrumbAdapter;
import app.filemanager.ui.FileItem;
import app.filemanager.ui.PickerFileListAdapter;
import app.filemanager.ui.RemoteFile;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class FileListDialog {

    /**
     * Static, so every FileListDialog shares one value, and each constructor overwrites it.
     * Integer.parseInt throws NumberFormatException if the resource is not a plain integer.
     */
    public static int timeoutMs;
    public AlertDialog dialog;

    public PickerFileListAdapter adapter;
    public boolean suppressSelection = false;
    public String selectedAccount;
    public String selectedProvider;
    public final FileActionBase host;
    public FrameLayout progressHolder;
    public final String defaultAccount;
    public final String defaultProvider;
    public final FileManagerActivity activity;
    public final View pickerRoot;
    public View modalView;
    public RecyclerView breadcrumbNav;
    public final PickerBreadcrumbAdapter breadcrumbAdapter;
    /**
     * Index 0 is the root crumb. buildBreadcrumbPath skips it, and switching accounts resets the
     * list to that single crumb.
     */
    public final ArrayList<RemoteFile> breadcrumbs;

    public final ArrayList<RemoteFile> sourceItems;
    /**
     * The sort methods reorder this list in place and then notify the adapter.
     */
    public final ArrayList<RemoteFile> sortedItems = new ArrayList<>();
    public RemoteFile currentItem;


    /**
     * A controller object for dialogs which show a file list with breadcrumb
     * navigation for selecting a destination folder.
     */
    public FileListDialog(FileActionBase origin) {
        host = origin;
        activity = origin.activity;
        sourceItems = origin.items;
        defaultAccount = host.defaultAccount;
        defaultProvider = host.defaultProvider;
        selectedAccount = defaultAccount;
        selectedProvider = defaultProvider;
        pickerRoot = host.modalView;
        timeoutMs = Integer.parseInt(activity.getString(R.string.DEFAULT_VOLLEY_TIMEOUT));
        // A new list holding the activity's crumbs, so adding or clearing crumbs here leaves
        // activity.breadcrumbStack unchanged.
        breadcrumbs = new ArrayList<>(activity.breadcrumbStack);
        LayoutInflater inflater = activity.getLayoutInflater();
        View destModal = inflater.inflate(R.layout.modal_select_destination, activity.dialogContainer, false);
        breadcrumbAdapter = new PickerBreadcrumbAdapter(this, breadcrumbs);
        breadcrumbNav = destModal.findViewById(R.id.modalBreadcrumbNav);
        RecyclerView.LayoutManager layoutManager;
        // horizontal orientation, not reversed
        layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        breadcrumbNav.setLayoutManager(layoutManager);
        breadcrumbNav.setAdapter(breadcrumbAdapter);
    }

    /**
     * Starts at 1 to leave out the root crumb. For example, [Home, Docs, Reports] gives
     * "/Docs/Reports", and a list holding only the root gives "".
     */
    public final String buildBreadcrumbPath() {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < breadcrumbs.size(); i++) {
            RemoteFile b = breadcrumbs.get(i);
            sb.append("/").append(b.displayName);
        }
        return sb.toString();
    }

    /**
     * Fetches the contents of a single folder referred to by unique file ID
     * to populate the modal dialog selection navigation views.
     * @param fileId the selected folder's unique ID
     * @param virtualParentId the folder's virtual parent ID
     * @param path the folder's path
     */
    public void fetchFolderList(final String fileId, final String virtualParentId, final String path) {
        // A JSONException here is only logged; the request below is still sent with whatever
        // fields were set.
        JSONObject json = new JSONObject();
        try {
            json.put("action", "list");
            json.put("accountName", selectedAccount);
            json.put("path", path);
            json.put("fileId", fileId);
            json.put("virtualParentId", virtualParentId);
            json.put("view", selectedProvider);
        } catch (JSONException e) {
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                app.util.AppUtils.reportError("populateModalFileList\t", errors, activity);
        }

        // progressHolder stays null until show() runs, so a fetch before that shows no indicator.
        if (progressHolder != null) {
            progressHolder.setVisibility(View.VISIBLE);
        }
        String listFolderUrl = activity.getString(R.string.filemanager_url);

        // FileListCallback handles success. On failure, only the progress indicator is hidden
        // here.
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, listFolderUrl, json, new FileListCallback(this), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.requestQueue.cancelAll(this);
                hideProgress();
            }

        });
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 1, 1.0F));
        activity.requestQueue.add(request);
    }

     /**
     * Presents a dialog for choosing a destination folder. Initializes
     * the list of available accounts and the selection interface along
     * with the initial controls enabled on the dialog, such as the sort column controls.
     */
    public void show() {
        LayoutInflater inflater = activity.getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAlertDialogLight);
        builder.setTitle(R.string.select_destination_folder);
        // This is a second inflation of the layout. The constructor's copy only supplied
        // breadcrumbNav, which is replaced further down with this view's nav.
        modalView = inflater.inflate(R.layout.modal_select_destination, activity.dialogContainer, false);
        builder.setView(modalView);
        progressHolder = modalView.findViewById(R.id.progressBarHolder);
        progressHolder.setVisibility(View.GONE);

        // The spinner reports its initial selection through onItemSelected. This flag makes that
        // first callback load the current folder instead of resetting to the chosen account's
        // home.
        suppressSelection = true;
        AppCompatSpinner dropdown = modalView.findViewById(R.id.destinationAccountSpinner);

        // These are parallel lists: spinner position i maps to accountNames[i] and
        // accountViewCodes[i].
        final ArrayList<String> accountNames = new ArrayList<>();
        final ArrayList<String> accountViewCodes = new ArrayList<>();
        // a shared account only offers the accounts of its own provider
        if (activity.isSharedAccount && !activity.provider.equals("allDrives")) {
            String viewDesc = "";
            switch (activity.provider) {
                case "allOnedrive": viewDesc = "onedrive"; break;

                case "allGdrive":   viewDesc = "gdrive";   break;

                case "allDropbox":  viewDesc = "dropbox";  break;

                case "allBox":      viewDesc = "box";      break;

                case "allS3drive":  viewDesc = "s3drive";  break;
            }

            for (FileItem account : activity.accounts) {
                if (account.provider.equals(viewDesc)) {
                    accountNames.add(account.name);
                    accountViewCodes.add(account.provider);
                }
            }
        } else {
            // not a shared account, or the 'allDrives' view
            for (FileItem account : activity.accounts) {
                // skip the multi-account views
                if (!activity.multiAccountViews.contains(account.provider)) {
                    accountNames.add(account.name);
                    accountViewCodes.add(account.provider);
                }
            }
        }

        ArrayAdapter<String> dropdownAdapter = new ArrayAdapter<>(activity, R.layout.modal_spinner_item, accountNames);
        dropdownAdapter.setDropDownViewResource(R.layout.modal_spinner_item);

        dropdown.setAdapter(dropdownAdapter);
        // Selects by name, so with duplicate account names the first match wins.
        dropdown.setSelection(dropdownAdapter.getPosition(defaultAccount));

        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                RemoteFile current = activity.getCurrentFolder();
                // The flag is cleared only in this branch. If the current folder is a
                // multi-account view, the first callback falls through to the account reset below.
                if (suppressSelection && !activity.multiAccountViews.contains(current.provider)) {
                    fetchFolderList(current.remoteId, current.virtualParentId, current.path);
                    suppressSelection = false;
                } else {
                    selectedAccount = accountNames.get(position);
                    selectedProvider = accountViewCodes.get(position);
                    // The account name goes to targetAccount and the provider code goes to
                    // targetProvider. isCurrentFolder and the decrypt request read them that way.
                    host.targetAccount = FileListDialog.this.selectedAccount;
                    host.targetProvider = FileListDialog.this.selectedProvider;

                    // Changing account discards the path and lists the new account's root "/" with
                    // empty IDs.
                    breadcrumbs.clear();
                    RemoteFile home = new RemoteFile();
                    home.remoteId  = "";
                    home.displayName = "Home";
                    home.path = "/";
                    breadcrumbs.add(home);
                    breadcrumbAdapter.notifyDataSetChanged();
                    fetchFolderList("", "", "/");
                    // This writes into the host's modal view, not into this dialog's view.
                    TextView selectedAccountText = pickerRoot.findViewById(R.id.selectedAccount);
                    selectedAccountText.setText(selectedAccount);
                }
             }
             @Override
             public void onNothingSelected(AdapterView<?> parent) {}
        });
        builder.setNegativeButton(R.string.close, new PickerCloseListener(this));
        dialog = builder.create();
        modalView.findViewById(R.id.sortNameDesc).setOnClickListener(new SortDescendingClickListener(this));
        modalView.findViewById(R.id.sortNameAsc).setOnClickListener(new SortAscendingClickListener(this));
        modalView.findViewById(R.id.fileName).setOnClickListener(new SortToggleClickListener(this));

        // destination items navigation click handler
        ListView destinationList = modalView.findViewById(R.id.modalFileList);
        destinationList.setOnItemClickListener(new FileListDialog.DestinationItemClickListener());
        // Reloaded on every show(), so navigation from an earlier showing is dropped.
        breadcrumbs.clear();
        breadcrumbs.addAll(activity.breadcrumbStack);
        breadcrumbNav = modalView.findViewById(R.id.modalBreadcrumbNav);
        // horizontal orientation, not reversed
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        breadcrumbNav.setLayoutManager(layoutManager);
        breadcrumbNav.setAdapter(breadcrumbAdapter);
        Button selectThisFolder = modalView.findViewById(R.id.selectThisFolder);
        selectThisFolder.setOnClickListener(new SelectDestinationClickListener(this));
        dialog.show();
    }

    /**
     * Reset the progress dialog GUI to the normal initial state.
     */
    public void hideProgress() {
        if (progressHolder != null)
            progressHolder.setVisibility(View.GONE);
    }

    /**
     * Sort the file or folder listing by name in ascending order.
     * Refreshes the destination item list adapter to display the file entries
     * in the order specified and changes the sort control buttons to match.
     */
    public final void sortByNameAsc() {
        // Requires show() to have run, since modalView is only set there.
        Collections.sort(sortedItems, RemoteFile.byDisplayName);
        if (adapter != null)
            adapter.notifyDataSetChanged();
        modalView.findViewById(R.id.sortNameAsc).setVisibility(View.GONE);
        modalView.findViewById(R.id.sortNameDesc).setVisibility(View.VISIBLE);
    }

    /**
     * Sort the file or folder listing by name in descending order.
     * Refreshes the destination item list adapter to display the file entries
     * in the order specified and changes the sort control buttons to match.
     */
    public final void sortByNameDesc() {
        // Descending order is ascending order reversed, so items that compare equal end up in
        // reverse of their ascending order.
        Collections.sort(sortedItems, RemoteFile.byDisplayName);
        Collections.reverse(sortedItems);
        if (adapter != null)
            adapter.notifyDataSetChanged();
        modalView.findViewById(R.id.sortNameDesc).setVisibility(View.GONE);
        modalView.findViewById(R.id.sortNameAsc).setVisibility(View.VISIBLE);
    }

    /**
     * A listener on the destination file list that handles navigation
     * within the folder hierarchy. Moves the location one level down
     * into the folder selected by the user, unless it is already in the breadcrumbs.
     */
    public class DestinationItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        @SuppressLint("NotifyDataSetChanged")
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            RemoteFile item = (RemoteFile) parent.getItemAtPosition(position);
            // Clicking a folder already on the path is ignored, which also stops the same crumb
            // from being added twice.
            if (breadcrumbs.contains(item))
                return;
            breadcrumbs.add(item);
            breadcrumbAdapter.notifyDataSetChanged();
            breadcrumbNav.scrollToPosition(breadcrumbs.size()-1);
            fetchFolderList(item.remoteId, item.virtualParentId, item.path);
        }
    }
}
