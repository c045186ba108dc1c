/*
 * Binds contacts to the platform's single-line list item, showing only each contact's name.
 */
package app.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List rows that show each contact's name.
 */
public class SimpleTextAdapter extends ArrayAdapter<Contact> {

    public SimpleTextAdapter(Activity activity, ArrayList<Contact> items) {
        super(activity, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The simple_list_item_1 root is a TextView, so the cast holds. The text the superclass
        // set from toString() is then replaced by the name.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).name);
        return row;
    }
}
