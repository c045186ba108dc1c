package app.common.login;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.auth.AuthPagerFragment;
import app.auth.ForgotPasswordFragment;
import app.auth.LoginFragment;
import app.auth.ResetPasswordFragment;

/**
 * The login pager of the base screens: 0 sign up, 1 log in, 2 ask for a reset code, 3 reset the
 * password. The Pro twin is app.billing.ProLoginPagerAdapter.
 */
public class LoginPagerAdapter extends FragmentStatePagerAdapter {

    public LoginPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch(position) {
            case 0:
                return new AuthPagerFragment();
            case 1:
                return new LoginFragment();
            case 2:
                return new ForgotPasswordFragment();
            default:
                return new ResetPasswordFragment();
        }
    }

    @Override
    public int getCount() {
        return 4;
    }
}
