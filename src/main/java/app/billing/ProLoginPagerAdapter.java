package app.billing;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.auth.ForgotPasswordFragment;
import app.auth.ResetPasswordFragment;

public class ProLoginPagerAdapter extends FragmentStatePagerAdapter {

    public ProLoginPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 3 map to fixed fragments and any other position returns null. getCount()
        // must match these cases.
        switch(position) {
            case 0:
                return new ProAuthPagerFragment();
            case 1:
                return new ProLoginFragment();
            case 2:
                return new ForgotPasswordFragment();
            case 3:
                return new ResetPasswordFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must equal the number of cases in getItem, or the pager asks for a null fragment.
        return 4;
    }
}
