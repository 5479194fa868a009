/*
 * Supplies the three pages of a ViewPager, mapping page index 0, 1 and 2 to a receive, send and
 * evaluation fragment, each built by its newInstance factory with that index.
 */
package com.syvaria.brick.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.syvaria.brick.fragment.DeliverOrderEvluationFragment;
import com.syvaria.brick.fragment.DeliverOrderReceiveFragment;
import com.syvaria.brick.fragment.DeliverOrderSendFragment;
import com.syvaria.brick.widget.LazyFragment;

/**
 * 我的发货单 viewpager的adapter
 */
public class MyDeliverOrderVPAdapter extends FragmentStatePagerAdapter {

	public MyDeliverOrderVPAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		LazyFragment fragment = null;
		// The switch has no default, so any position outside 0 to 2 returns null; getCount must
		// stay at 3 to match the cases.
		switch (position) {
		case 0:
			fragment = DeliverOrderReceiveFragment.newInstance(position);
			break;
		case 1:
			fragment = DeliverOrderSendFragment.newInstance(position);
			break;
		case 2:
			fragment = DeliverOrderEvluationFragment.newInstance(position);
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}

}
