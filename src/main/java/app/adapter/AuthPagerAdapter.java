package app.adapter;

import androidx.fragment.app.Fragment;

import app.auth.ProfileFragment;
import app.auth.SignupFragment;
import app.tabs.TabAdapter;

/**
 * The base sign-up pager: position 0 is the sign-up form, later positions a ProfileFragment. The
 * Pro twin is app.billing.ProAuthPagerAdapter.
 */
public class AuthPagerAdapter extends TabAdapter {

    public AuthPagerAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        if(position > 0) {
            SignupFragment.clearErrors();
            return new ProfileFragment(position);
        }
        return new SignupFragment();
    }
}
