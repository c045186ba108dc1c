package com.mivinex.onyx.ui.filemanager;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import app.billing.ProLoginPagerAdapter;
import app.filemanager.tasks.DriveSpinnerPopulator;
import app.filemanager.pro.ui.tasks.actions.ChecksumAction;
import app.filemanager.pro.ui.tasks.actions.ChecksumShowListener;
import app.filemanager.pro.ui.tasks.actions.ConvertAction;
import app.filemanager.actions.ExportModal;
import app.filemanager.actions.PlayModal;
import app.filemanager.actions.PreviewModal;
import app.filemanager.actions.ShardModal;
import app.filemanager.actions.ShrinkModal;
import app.filemanager.actions.UnshardPresenter;

import app.filemanager.ui.FileIconAdapter;
import app.filemanager.ui.FileListAdapter;
import app.filemanager.ui.RemoteFile;

import app.filemanager.GetContentTask;
import app.filemanager.GetPermissionsTask;

import app.filemanager.dialogs.CompressModal;
import app.filemanager.dialogs.CopyModal;
import app.filemanager.dialogs.DecryptDialog;
import app.filemanager.dialogs.EditModal;
import app.filemanager.dialogs.EncryptModal;
import app.filemanager.dialogs.ExtractModal;
import app.filemanager.dialogs.FileDetailsModal;
import app.filemanager.dialogs.MoveDialog;
import app.filemanager.dialogs.NoOpClickListener;
import app.filemanager.dialogs.PermissionsModal;
import app.filemanager.dialogs.RemoveFilesTask;
import app.filemanager.dialogs.RenameTask;
import app.filemanager.dialogs.UploadModal;

import com.mivinex.onyx.R;
import com.mivinex.onyx.ui.dashboard.DashboardActivityPro;
import com.mivinex.onyx.ui.main.MainActivityPro;
import com.mivinex.syndoclib.ui.filemanager.FileManagerActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FileManagerActivityPro extends FileManagerActivity {

	public FileManagerActivityPro() {
		// Set at construction, before onCreate runs.
		isActive = true;		
		// Box accounts are listed only here.
		boxEnabled = true;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// support both dark and light mode
        String darkModeOn = getSharedPreferences(getString(R.string.user_pref_name), Context.MODE_PRIVATE).getString("dark_theme", null);
        // Only the exact stored string "true" selects night mode. A missing preference or any other
        // value selects day mode. This runs before super.onCreate.
        AppCompatDelegate.setDefaultNightMode(darkModeOn != null && "true".equals(darkModeOn)? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        
        // all set, create the activity now
        super.onCreate(savedInstanceState);
    }

    /**
     * Get the file operations menu item IDs to be displayed for the
     * given file item, e.g. delete, rename, download, etc.
     * The IDs are read from a comma separated string resource.
     * 
     * @param file the file item
     * @return the file operations menu ids to display
     */
    @Override
    public String[] getMenuIdsForItem(RemoteFile file) {
		int fileMenuIds = 0;
		String compressExtension = getSharedPreferences(getString(R.string.user_pref_name), Context.MODE_PRIVATE).getString("compress_extension", ".zip");

		// if it's an s3 bucket (top level of an s3 drive), display the bucket operations menu
		if (file.provider.equals("s3drive") && file.path.indexOf("/", 1) == -1) { 
			fileMenuIds = R.string.s3_bucket_operations;
		// if it's a zip file,
		} else if (file.displayName.endsWith(compressExtension) && file.type.equals("file")) {
			// root of section items?
			if (file.path.indexOf("/", 1) == -1) {
				fileMenuIds = R.string.zip_file_operations_pro_shard;
			} else {
				fileMenuIds = R.string.zip_file_operations_pro;
			}
		// if it's an editable text file,
		} else if (file.type.equals("file") && isEditableFile(file)) {
			// root of section items?
			if (file.path.indexOf("/", 1) == -1) {
				fileMenuIds = R.string.editable_file_operations_pro_shard;
			} else {
				fileMenuIds = R.string.editable_file_operations_pro;
			}
		// if it's an image file,
		} else if (file.type.equals("file") && isImageFile(file)) {
			// root of section items?
			if (file.path.indexOf("/", 1) == -1) {
				fileMenuIds = R.string.image_file_operations_pro_image_shard;
			} else {
				fileMenuIds = R.string.image_file_operations_pro_image;
			} 
		// if it's a regular (non-zip) file,
		} else if (file.type.equals("file")) {
			// if it's a sharded file,
			if (file.displayName.contains(".shard")) {
				fileMenuIds = R.string.general_file_operations_pro_unshard;
			} else {
				String fileName = file.displayName;
				// root of section items?
				if (file.path.indexOf("/", 1) == -1) {
					// if it's a playable media file, 
					if (fileName.contains(".")) {
						// The substring keeps the dot, so "clip.mp4" yields ".mp4". A lookup in
						// mediaExtensions only matches entries stored with their leading dot.
						String fileExtension = fileName.substring(fileName.lastIndexOf("."));
						if (mediaExtensions.contains(fileExtension)) {
							fileMenuIds = R.string.general_file_operations_pro_shard_play;
						} else {
							fileMenuIds = R.string.general_file_operations_pro_shard;
						}
					} else {
						fileMenuIds = R.string.general_file_operations_pro_shard;
					}
				} else {
					// if it's a playable media file, 
					if (fileName.contains(".")) {
						String fileExtension = fileName.substring(fileName.lastIndexOf("."));
						if (mediaExtensions.contains(fileExtension)) {
							fileMenuIds = R.string.general_file_operations_pro_play;
						} else {
							fileMenuIds = R.string.general_file_operations_pro;
						}
					} else {
						fileMenuIds = R.string.general_file_operations_pro;
					}
				}
			}
		} else { // dir
			fileMenuIds = R.string.general_folder_operations;
		}
		// The resource must be a plain comma-separated list. Any spaces around commas stay inside
		// the returned IDs.
		return getString(fileMenuIds).split(",");
    }
    
    /**
     * Get the file operations menu ids to be displayed for the given file items.
     * For a shared account the menu ids of all the items are intersected,
     * starting from the folder operations.
     * 
     * @param files the selected file items
     * @return the file operations menu ids to display
     */
    @Override
    public String[] getMenuIdsForItems(ArrayList<RemoteFile> files) {
    	if (isSharedAccount) {
    		// The result can only narrow from the folder operations list. The one exception is a
    		// single non-folder selection, which takes that file's own IDs.
    		List<String> menuIds = Arrays.asList(getString(R.string.folders_multiselect).split(","));
	    	// browse the files and intersect the menu ids
	    	for (RemoteFile file : files) {
	    		List<String> localMenuIds = Arrays.asList(getMenuIdsForItem(file));
	    		// a single file uses its own menu ids
	    		if (files.size() == 1 && !"dir".equals(file.type)) {
	    			menuIds = localMenuIds;
	    		} else {
	    			menuIds = intersectLists(menuIds, localMenuIds);
	    		}
	    	}
	    	String[] menuIdsArray = new String[menuIds.size()];
	    	for (int i = 0; i < menuIds.size(); i++) {
	    		menuIdsArray[i] = menuIds.get(i);
	    	}
	    	return menuIdsArray;
    	} else{
	    	RemoteFile mainFile = null;
	    	if (files.iterator().hasNext()) {
	    		mainFile = files.iterator().next();
	    	}
	    	int fileMenuIds = 0;
	    	// if it's only one file
	    	if (files.size() == 1) {
	    		return getMenuIdsForItem(mainFile);
	    	// if it's an s3 bucket (multiselect supported)
	    	} else if (mainFile.provider.equals("s3drive") && mainFile.path.indexOf("/", 1) == -1) {
	    		fileMenuIds = R.string.s3_buckets_multiselect;
	    	// if any folders are selected
	    	} else if (containsFolder(files)) {
	    		fileMenuIds = R.string.folders_multiselect;
	    	// if only files are selected
	    	} else {
				fileMenuIds = R.string.only_files_pro_multiselect;
	    	}
	    	return getString(fileMenuIds).split(",");
    	}
    }
    
    /**
     * Handle the file operation selected from the menu
     * 
     * @param item the selected menu item
     */
	@Override
    public void handleActionItem(MenuItem item) {
    	int itemId = item.getItemId();
    	if (itemId == R.id.selectAll) {
    		// clear the selection, then check all items of the visible view
    		selectedPositions.clear();
    		selectedFiles.clear();
    		ListView listView = findViewById(R.id.fileList);
    		GridView gridView = findViewById(R.id.filemanagerIconsView);
    		// Visibility is read from the list container rather than from the ListView itself. The
    		// grid is checked only when the list container is hidden.
    		if (findViewById(R.id.filemanagerListView).getVisibility() == View.VISIBLE) {
    			for (int i = 0; i < listAdapter.getCount(); i++) {
    				listView.setItemChecked(i, true);
    			}
    		} else if (gridView.getVisibility() == View.VISIBLE) {
    			for (int i = 0; i < listAdapter.getCount(); i++) {
    				gridView.setItemChecked(i, true);
    			}
    		}
    	} else if (itemId == R.id.deselectAll) {
    		clearSelection();
			listAdapter.notifyDataSetChanged();
    	} else if (itemId == R.id.details) {
			new FileDetailsModal(this).show();
    	} else if (itemId == R.id.rename) {
			new RenameTask(this).showRenameModal();
		} else if (itemId == R.id.copy) {
			new CopyModal(this).showCopyModal();
    	} else if (itemId == R.id.move) {
    		new MoveDialog(this).showModal();
    	} else if (itemId == R.id.delete) {
    		new RemoveFilesTask(this).showRemoveModal();
    	} else if (itemId == R.id.backup) {
    		showFrequencyDialog();
    	} else if (itemId == R.id.edit) {
    		EditModal editModal = new EditModal(this);
    		// The modal is shown first, and the content task starts afterwards.
    		editModal.show();
    		new GetContentTask(editModal).execute();
    	} else if (itemId == R.id.encrypt) {
    		new EncryptModal(this).showEncryptModal();
    	} else if (itemId == R.id.decrypt) {
    		new DecryptDialog(this).showDecryptDialog();
    	} else if (itemId == R.id.download) {
    		downloadFile(selectedFile, NONE);
    	} else if (itemId == R.id.share) {
    		downloadFile(selectedFile, 2);
	    } else if (itemId == R.id.permissions) {
			PermissionsModal permissionsModal = new PermissionsModal(this);
			permissionsModal.show();
			// The permissions task starts only after the modal is showing.
			new GetPermissionsTask(permissionsModal).execute();
	    } else if (itemId == R.id.compress) {
			new CompressModal(this).showCompressModal();
		} else if (itemId == R.id.extract) {
			new ExtractModal(this).showExtractModal();
		} else if (itemId == R.id.shard) {
    		new ShardModal(this).showShardModal();
    	} else if (itemId == R.id.unshard) {
    		new UnshardPresenter(this).showUnshardModal();
    	} else if (itemId == R.id.play) {
    		new PlayModal(this);
    	} else if (itemId == R.id.convert) {
			new ConvertAction(this).showConvertModal();
		} else if (itemId == R.id.shrink) {
    		new ShrinkModal(this).showShrinkModal();
		} else if (itemId == R.id.export) {
    		new ExportModal(this).showExportModal();
		} else if (itemId == R.id.checksum) {
    		ChecksumAction checksumAction = new ChecksumAction(this);
    		try {
    			LayoutInflater layoutInflater = getLayoutInflater();
    			AlertDialog.Builder builder = new AlertDialog.Builder(checksumAction.activity, R.style.CustomAlertDialogLight);
    			builder.setTitle(R.string.checksum);
    			// show a calculating message until the checksum is ready
    			checksumAction.modalView = layoutInflater.inflate(R.layout.modal_checksum, checksumAction.activity.dialogContainer, false);
    			((TextView) checksumAction.modalView.findViewById(R.id.checksumModalText)).setText(R.string.calculating_checksum);
    			builder.setView(checksumAction.modalView);
    			builder.setNegativeButton(R.string.cancel, NoOpClickListener.NO_OP);
    			builder.setPositiveButton(R.string.checksum, NoOpClickListener.NO_OP);
    			// The dialog is shown before calculateChecksum runs, so the calculating text is
    			// visible while the work happens.
    			checksumAction.dialog = builder.create();
    			checksumAction.dialog.setOnShowListener(new ChecksumShowListener(checksumAction));
    			checksumAction.dialog.show();
    			checksumAction.calculateChecksum();
    		} catch (Throwable e) {
    			// Any failure while building or showing the dialog is caught. It becomes a toast
    			// plus a crash report tagged "showChecksumModal", separated from the trace by a
    			// tab.
    			FileManagerActivity activity = checksumAction.activity;
    			Toast.makeText(activity, activity.getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
    			StringWriter stackTrace = new StringWriter();
    			e.printStackTrace(new PrintWriter(stackTrace));
    			checksumAction.activity.reportCrash("showChecksumModal\t" + stackTrace);
    		}
		} else if (itemId == R.id.preview) {
			new PreviewModal(this).showPreviewModal();
		} else if (itemId == R.id.downloadAsZip) {
			downloadSelectedAsZip();
		}
    }

	@Override
	public FileListAdapter createFileAdapter(
			Activity activity, ArrayList<RemoteFile> files,
			String columnCode) {
		return new app.filemanager.pro.model.adapters.FileListAdapter(activity, files, columnCode);
	}

	@Override
	public FileIconAdapter createGridAdapter(
			Activity activity, ArrayList<RemoteFile> files) {
		return new app.filemanager.pro.model.adapters.FileIconAdapter(activity, files);
	}

	@Override
	public Class getHomeActivityClass() {
		return DashboardActivityPro.class;
	}

	@Override
	public PagerAdapter createLoginPagerAdapter() {
		return new ProLoginPagerAdapter(getSupportFragmentManager());
	}

	/** A silent re-login goes back through the launcher, whose role gate routes the server's role. */
	@Override
	public Class getRoleActivityClass() {
		return MainActivityPro.class;
	}
	
	@Override
	public void captureActivity() {
		hostActivity = this;
	}
	
	@Override
	public void loadAccounts(final AppCompatSpinner accountDropdown) {
        // get the request queue
        RequestQueue queue = Volley.newRequestQueue(this);
        // account list service url
        String url = getString(R.string.dashboard_service_url);
        // fetch connected accounts from server
        JSONObject jsonBodyObj = new JSONObject();
        // A failure while filling the body is only reported. The request is still sent with
        // whichever fields were already added.
        try {
    		jsonBodyObj.put("action", "getActiveAccountsByProvider");
    		jsonBodyObj.put("provider", "all");
    		jsonBodyObj.put("username", username);
        } catch (JSONException ex) {
        	StringWriter stackTrace = new StringWriter();
			ex.printStackTrace(new PrintWriter(stackTrace));
			reportCrash("populateActiveDrivesInDropdown " + stackTrace);
        }
        // Progress is shown before the request is queued. The error listener below hides it again.
        showProgress();
        Request<JSONObject> jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBodyObj, 
        		new DriveSpinnerPopulator(this, accountDropdown), 
        		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				StringWriter stackTrace = new StringWriter();
				error.printStackTrace(new PrintWriter(stackTrace));
				reportCrash("populateActiveDrivesInDropdown " + stackTrace);
				
				requestQueue.cancelAll(this);
				// For NoConnectionError, a login is retried when the network is up, and otherwise a
				// no-internet message is shown. Every other error type gets the generic fetch
				// failure message.
				if (error instanceof NoConnectionError) {
					if (isNetworkAvailable()) { 
        				autoLogin();
        			} else {
        				Toast.makeText(hostActivity, getString(R.string.no_internet_available), Toast.LENGTH_LONG).show();
        			}					 
				} else {
					Toast.makeText(hostActivity, getString(R.string.could_not_fetch_drive_list), Toast.LENGTH_LONG).show();
				}
				hideProgress();
			}
        }); 
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0F));
        queue.add(jsObjRequest);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// acceptUploads is cleared before the superclass runs. This happens for every request
			// code, not only 1.
			acceptUploads = false;
			super.onActivityResult(requestCode, resultCode, data);
	        // Only request code 1 with a successful result and returned data leads to an upload.
	        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
	        	// find the selected files
	        	ArrayList<Uri> uris = new ArrayList<Uri>();
	        	// Multiple picks arrive through ClipData, and a single pick through getData. If
	        	// neither is set, an empty list still reaches UploadModal.
	        	if (data.getClipData() != null) {
	        		ClipData clipData = data.getClipData();
		            for (int i = 0; i < clipData.getItemCount(); i++) {
		            	ClipData.Item item = clipData.getItemAt(i);
		            	uris.add(item.getUri());
		            }
	            } else if (data.getData() != null) {
	            	uris.add(data.getData());
	            }
	        	new UploadModal(this, uris, requestQueue).showUploadModal();
	        }
		} catch (Throwable e) {
			// Any Throwable from result handling, including from the superclass, is turned into a
			// toast and a crash report instead of propagating.
			Toast.makeText(hostActivity, getString(R.string.app_crash_error), Toast.LENGTH_LONG).show();
			StringWriter stackTrace = new StringWriter();
			e.printStackTrace(new PrintWriter(stackTrace));
			reportCrash(stackTrace.toString());
		}
    }
}
