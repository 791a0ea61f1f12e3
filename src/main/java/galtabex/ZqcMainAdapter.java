package galtabex;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of ZqcMain's ViewPager: one fragment per page, in the order ZqcMain adds them.
 */
public class ZqcMainAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> alFragment;

	public ZqcMainAdapter(FragmentManager fm, ArrayList<Fragment> alFragment) {
		super(fm);
		this.alFragment = alFragment;
	}

	@Override
	public Fragment getItem(int position) {
		return alFragment.get(position);
	}

	@Override
	public int getCount() {
		return alFragment.size();
	}
}
