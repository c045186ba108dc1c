package app.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mivinex.onyx.R;

/**
 * A page of the vertical sign-up pager after the form (position 1 and later). It tells the user
 * where the other account pages are.
 */
public class ProfileFragment extends Fragment {

    public ProfileFragment() {
        // Used by the fragment framework when it restores the page.
    }

    public ProfileFragment(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }
}
