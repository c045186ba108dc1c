package app.tabs;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * Pages of the vertical sign-up pager: the form, then one more page. Subclasses say which fragment
 * each position shows.
 */
public abstract class TabAdapter extends FragmentStateAdapter {

    public TabAdapter(Fragment fragment) {
        super(fragment);
    }

    public abstract Fragment getItem(int position);

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return getItem(position);
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
