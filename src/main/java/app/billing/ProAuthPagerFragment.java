/*
 * Builds the fragment's view from the wrapper layout and sets up its pager to swipe vertically
 * through pages supplied by ProAuthPagerAdapter, starting on the first page.
 */
package app.billing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import app.auth.AuthPagerFragment;

import com.mivinex.onyx.R;

/**
 * Hosts a vertical ViewPager2 whose pages come from ProAuthPagerAdapter.
 */
public class ProAuthPagerFragment extends AuthPagerFragment {

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // attachToRoot is false because the fragment framework adds the returned view to container
    // itself.
    final View view = inflater.inflate(R.layout.fragment_wrapper, container, false);

    ViewPager2 vertical = view.findViewById(R.id.verticalViewPager);

    vertical.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
    vertical.setAdapter(new ProAuthPagerAdapter(this));

    vertical.setCurrentItem(0);

    return view;
  }
}
