package app.filemanager.dialogs;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivinex.onyx.R;

/**
 * Hides the progress of the decrypt modal and shows a "no Internet available" message when there is no connection,
 *   or a generic error message otherwise, then re-enables the dialog's positive button.
 */
public class DecryptErrorListener implements Response.ErrorListener
{
	public final DecryptDialog dialog;
	public final AlertDialog alertDialog;
	
	public DecryptErrorListener(DecryptDialog dialog, AlertDialog alertDialog)
	{
		this.dialog = dialog;
		this.alertDialog = alertDialog;
	}

	@Override
	public void onErrorResponse(VolleyError volleyError)
	{
		// Progress is hidden first so the spinner goes away on every error.
		this.dialog.hideProgress();
		TextView errorMessageTextView;
		int messageId;
		// Connectivity is checked at error time. Both branches use the same errorMessage view and
		// differ only in the text shown.
		if (!dialog.activity.isNetworkAvailable())
		{
			errorMessageTextView = this.dialog.modalView.findViewById(R.id.errorMessage);
			messageId = R.string.no_internet_available;
		}
		else
		{
			errorMessageTextView = this.dialog.modalView.findViewById(R.id.errorMessage);
			messageId = R.string.generic_error;
		}
		errorMessageTextView.setText(messageId);
		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
		this.dialog.activity.requestQueue.cancelAll(this);
	}
}
