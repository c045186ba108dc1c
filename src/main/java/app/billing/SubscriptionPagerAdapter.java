package app.billing;

import androidx.fragment.app.Fragment;

import b.k.a.r;

import app.auth.ForgotPasswordFragment;
import app.auth.ResetPasswordFragment;

public class SubscriptionPagerAdapter extends r {

    public SubscriptionPagerAdapter(b.k.a.j fm) {
        super(fm);
    }

    @Override
    public Fragment f(int position) {
        // Positions 0 to 3 map to fixed fragments and any other position returns null. c() must
        // match these cases.
        switch(position) {
            case 0:
                return new PagerFragment();
            case 1:
                return new RoleFragment();
            case 2:
                return new ForgotPasswordFragment();
            case 3:
                return new ResetPasswordFragment();
            default:
                return null;
        }
    }

    @Override
    public int c() {
        // Must equal the number of cases in f, or the pager asks for a null fragment.
        return 4;
    }
}
