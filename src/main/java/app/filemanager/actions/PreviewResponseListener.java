/*
 * Turns the bytes delivered by the preview request into a bitmap and puts it into the modal's
 * image view. An empty, null or undecodable reply leaves the image cleared and shows the
 * not-an-image text.
 */
package app.filemanager.actions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.mivinex.onyx.R;

/**
 * Shows the downloaded preview image, or the not-an-image message when it cannot be decoded.
 */
public final class PreviewResponseListener implements Response.Listener<byte[]> {
    public final PreviewModal modal;

    public PreviewResponseListener(PreviewModal modal) {
        this.modal = modal;
    }

    @Override
    public void onResponse(byte[] data) {
        // decodeByteArray returns null when the bytes are not a decodable image, so null data and
        // bad data both reach the same branch below.
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        ImageView image = modal.view.findViewById(R.id.previewImage);
        // A null bitmap here clears any image left from the previous item.
        image.setImageBitmap(bitmap);
        if (bitmap == null) {
            ((TextView) modal.view.findViewById(R.id.errorMessage)).setText(R.string.not_an_image);
        }
        // Runs after both outcomes.
        modal.hideProgress();
    }
}
