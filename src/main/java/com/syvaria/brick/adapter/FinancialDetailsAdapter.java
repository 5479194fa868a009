/*
 * Two pages: position 0 builds an IncomeFragment and any other position an ExpensesFragment, each
 * given its position. getCount of 2 means only positions 0 and 1 are ever requested.
 */
package com.syvaria.brick.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syvaria.brick.fragment.ExpensesFragment;
import com.syvaria.brick.fragment.IncomeFragment;

/**
 * 财务明细 viewpager的adapter：收入、支出
 */
public class FinancialDetailsAdapter extends FragmentPagerAdapter {

    public FinancialDetailsAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return IncomeFragment.newInstance(position);
        }
        return ExpensesFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
