package app.billing;

import androidx.fragment.app.Fragment;

import app.auth.ProfileFragment;
import app.auth.SignupFragment;
import app.tabs.TabAdapter;

public class ProAuthPagerAdapter extends TabAdapter {

    public ProAuthPagerAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the signup tab. Every later position clears signup errors and gets a
        // ProfileFragment for that position.
        if(position > 0) {
            SignupFragment.clearErrors();
            return new ProfileFragment(position);
        } else {
            return new ProSignupFragment();
        }
    }
}
