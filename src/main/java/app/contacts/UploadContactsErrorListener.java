package app.contacts;

import android.util.Log;

import c.a.c.q;
import c.a.c.u;

public final class UploadContactsErrorListener implements q.a_2 {
    public final ContactsUploadState state;

    public UploadContactsErrorListener(ContactsUploadState state) {
        super();
        this.state = state;
    }

    @Override
    public final void a(u error) {
        Log.v("Upload Contacts", error.getMessage() != null ? error.getMessage() : "");
        state.activity.hideProgress();
    }
}
