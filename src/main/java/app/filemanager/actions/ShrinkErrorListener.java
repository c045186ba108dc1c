package app.filemanager.actions;

import android.content.DialogInterface;
import android.widget.TextView;

import com.mivinex.onyx.R;

/**
 * Handles a failed shrink request by showing an error in the modal and re-enabling the confirm
 * button on the dialog it was given.
 */
public class ShrinkErrorListener implements c.a.c.q.a_2 {
    public final ShrinkModal presenter;
    public final b.b.c.g_2 dialog;

    @Override
    public void a(c.a.c.u error) {
        this.presenter.hideProgress();
        TextView errorMessage;
        int message;

        // Network state is checked when the error arrives. Both branches use the same view and
        // differ only in the message.
        if (!this.presenter.activity.isNetworkAvailable()) {
            errorMessage = (TextView) this.presenter.modalView.findViewById(R.id.errorMessage);
            message = R.string.no_internet_available;
        } else {
            errorMessage = (TextView) this.presenter.modalView.findViewById(R.id.errorMessage);
            message = R.string.generic_error;
        }
        errorMessage.setText(message);

        // re-enable confirm button
        this.dialog.c(DialogInterface.BUTTON_POSITIVE).setEnabled(true);

        this.presenter.activity.requestQueue.b(this);
    }

    public ShrinkErrorListener(ShrinkModal shrinkModal, b.b.c.g_2 dialog) {
        this.presenter = shrinkModal;
        this.dialog = dialog;
    }
}
