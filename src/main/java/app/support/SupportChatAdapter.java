package app.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivinex.onyx.R;

import java.util.ArrayList;

/**
 * Rows are drawn from this class's own array copy; the list passed to super sets the item count.
 */
public class SupportChatAdapter extends ArrayAdapter<SupportChat> {
	public SupportChat[] chats;

	public SupportChatAdapter(Context context, ArrayList<SupportChat> chats) {
		super(context, 0, chats);

		// An empty list stores null here. Then getCount is 0, and getView returns convertView
		// unchanged.
		if (chats.size() != 0) {
			this.chats = chats.toArray(new SupportChat[chats.size()]);
		}
		else {
			this.chats = null;
		}
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Check if an existing view is being reused, otherwise inflate the view
		if ((this.chats != null) && (convertView == null)) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.support_list_item, parent, false);
		}

		if (this.chats != null) {
			// Lookup view for data population
			TextView supportTextView = convertView.findViewById(R.id.supportTextView);
			// Populate the data into the template view using the data object
			supportTextView.setText(this.chats[position].entryTime + "\n" + this.chats[position].chatText);
			// true draws the row end-aligned with the accent background, false start-aligned.
			int gravity = this.chats[position].sendToUser ? Gravity.END : Gravity.START;
			// cleared for the other side, as rows are reused
			supportTextView.setBackgroundResource(this.chats[position].sendToUser ? R.color.colorAccent : 0);
			supportTextView.setGravity(gravity);
		}
		return convertView;
	}
}
