/*
 * Serves a fixed list of fragments to a ViewPager and titles each page from a parallel list at the
 * same index.
 */
package com.cyvatia.xiniu.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class CommonFragmentPagerAdapter(fm: FragmentManager, fragmentList: List<Fragment>, titleList: List<String>) : FragmentPagerAdapter(fm) {
    val fragments: List<Fragment> = fragmentList
    private val titles: List<String> = titleList

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        // titleList needs an entry for every fragment, or getPageTitle throws for that position.
        return titles[position]
    }
}
