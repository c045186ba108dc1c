package app.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.adapter.AuthPagerAdapter;

import com.mivinex.onyx.R;

public class AuthPagerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_wrapper, container, false);
        // Pages scroll vertically, starting at page 0.
        ViewPager2 verticalPager = view.findViewById(R.id.verticalViewPager);
        verticalPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        verticalPager.setAdapter(new AuthPagerAdapter(this));
        verticalPager.setCurrentItem(0);
        return view;
    }

    /**
     * Clears signup errors on every visibility change, whether shown or hidden, but only once this
     * fragment is added.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isAdded()) {
            SignupFragment.clearErrors();
        }
    }
}
