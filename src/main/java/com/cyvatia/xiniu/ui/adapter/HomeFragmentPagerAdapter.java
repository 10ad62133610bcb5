/*
 * Provides one MaterialItemFragment page per material category, built from the category id and
 * titled with the category name. Each fragment getItem creates is also kept in a position map, so
 * callers can reach a live page through getFragment. getItemPosition returns POSITION_NONE, so on
 * notifyDataSetChanged every page counts as stale and is rebuilt from the current categories list.
 */
package com.cyvatia.xiniu.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cyvatia.xiniu.bean.MaterialCategoryResp;
import com.cyvatia.xiniu.ui.fragment.MaterialItemFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class HomeFragmentPagerAdapter extends FragmentStatePagerAdapter {
    public List<MaterialCategoryResp.DataBean> categories;
    /**
     * Keeps the latest fragment created for each position; getItem overwrites the entry on each
     * call, and no code here removes entries.
     */
    public Map<Integer, MaterialItemFragment> fragments = new HashMap();

    public HomeFragmentPagerAdapter(FragmentManager fm, List<MaterialCategoryResp.DataBean> categories) {
        super(fm);
        this.categories = categories;
    }

    public MaterialItemFragment getFragment(int position) {
        // Returns null when no fragment has been made for this position yet.
        if (fragments.containsKey(position)){
            return fragments.get(position);
        }else {
            return null;
        }
    }

    @Override
    public int getCount() {
        // A null category list yields zero pages rather than an exception.
        if (categories != null) {
            return categories.size();
        }else {
            return 0;
        }
    }

    @Override
    public Fragment getItem(int position) {

        // The numeric category id becomes a string by concatenation with "" before it is passed to
        // newInstance.
        MaterialItemFragment fragment = MaterialItemFragment.Companion.newInstance("" + categories.get(position).getId());
        fragments.put(position, fragment);
        if (fragments.containsKey(position)) {
            return Objects.requireNonNull(fragments.get(position));
        } else {
            return MaterialItemFragment.Companion.newInstance("" + categories.get(position).getId());
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
