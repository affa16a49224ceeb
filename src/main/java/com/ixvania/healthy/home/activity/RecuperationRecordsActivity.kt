/*
 * Shows two tabbed pages in a horizontal ViewPager2: apply records first and recuperation records
 * second. TabLayoutMediator ties the tab strip to the pager, and each tab takes its title from
 * mTitles at the same index. The two fragment instances are created once here and are the ones
 * createFragment returns.
 */
package com.ixvania.healthy.home.activity

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.example.basekotlin.BaseActivity
import com.google.android.material.tabs.TabLayoutMediator
import com.ixvania.healthy.R
import com.ixvania.healthy.me.fragment.RecuperationApplyRecordsFragment
import com.ixvania.healthy.me.fragment.RecuperationRecordsFragment
import kotlinx.android.synthetic.main.activity_recuperation_records.*

// 疗养记录
class RecuperationRecordsActivity : BaseActivity() {
    override fun doBusiness() {
        // Titles are index-aligned with mFragments, so the order of the two lists must match.
        val mTitles = arrayOf("申请记录", "疗养记录")
        val mFragments = ArrayList<Fragment>()
        mFragments.add(RecuperationApplyRecordsFragment())
        mFragments.add(RecuperationRecordsFragment())

        viewPager.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return mFragments.size
            }

            override fun createFragment(position: Int): Fragment {
                // The modulo keeps the index in range. With two pages, positions 0 and 1 map to
                // themselves, for example 1 % 2 = 1.
                return mFragments[position % mFragments.size]
            }
        }
        //页面设置为水平方向
        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // attach() builds the tabs from the pager adapter and runs this lambda once per position
        // to set each title.
        TabLayoutMediator(tabLayout, viewPager, TabLayoutMediator.TabConfigurationStrategy { tab, position ->
            tab.text = mTitles[position]
            viewPager.setCurrentItem(tab.position, true)
        }).attach()
    }

    override fun initLayout(): Int {
        return R.layout.activity_recuperation_records
    }
}
