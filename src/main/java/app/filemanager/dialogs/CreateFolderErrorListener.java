package app.filemanager.dialogs;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivinex.onyx.R;

/**
 * Shows a "no Internet available" message in the modal when there is no connection, or a generic error message otherwise,
 *   and re-enables the modal's positive button.
 */
public class CreateFolderErrorListener implements Response.ErrorListener
{
	public final CreateFolderModal owner;

    public CreateFolderErrorListener(CreateFolderModal owner)
	{
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError volleyError)
	{
		TextView errorMessageTextView;
		int messageId;

		// The connection is checked when the error arrives rather than read from the VolleyError,
		// so any failure while offline shows the no-Internet text. Both branches use the same view
		// and differ only in the message.
		if (!owner.activity.isNetworkAvailable())
		{
			errorMessageTextView = this.owner.modalView.findViewById(R.id.errorMessage);
			messageId = R.string.no_internet_available;
		}
		else
		{
            errorMessageTextView = this.owner.modalView.findViewById(R.id.errorMessage);
			messageId = R.string.generic_error;
		}

		errorMessageTextView.setText(messageId);
		owner.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
		this.owner.activity.requestQueue.cancelAll(this);
	}
}
