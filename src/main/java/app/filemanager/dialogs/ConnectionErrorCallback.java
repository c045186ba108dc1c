package app.filemanager.dialogs;

import android.widget.TextView;

import com.mivinex.onyx.R;

import c.a.c.u;

public class ConnectionErrorCallback implements c.a.c.q.a_2 {
    public final ExtractModal extractModal;

    public ConnectionErrorCallback(ExtractModal extractModal) {
        this.extractModal = extractModal;
    }

    @Override // c.a.c.q.a_2
    public void a(u volleyError) {
        // Progress is hidden first so the spinner disappears even if the views below fail.
        this.extractModal.hideProgress();
        // Distinguishes having no connection from a server-side failure so the user sees the
        // relevant message.
        if (!this.extractModal.activity.isNetworkAvailable()) {
            ((TextView) this.extractModal.modalView.findViewById(R.id.errorMessage)).setText(R.string.no_internet_available);
        } else {
            ((TextView) this.extractModal.modalView.findViewById(R.id.errorMessage)).setText(R.string.generic_error);
        }
        this.extractModal.dialog.c(-1).setEnabled(true);
        this.extractModal.activity.requestQueue.b(this);
    }
}
