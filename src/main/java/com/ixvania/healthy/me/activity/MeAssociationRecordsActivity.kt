/*
 * Shows three record lists as tabs over a ViewPager2. Each list is an AssociationRecordsFragment
 * created with "1", "2" or "3". The pager adapter returns these prebuilt fragments by position.
 * TabLayoutMediator links each tab to its page and takes the tab's title from titles at the same
 * index.
 */
package com.ixvania.healthy.me.activity

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.example.basekotlin.BaseActivity
import com.google.android.material.tabs.TabLayoutMediator
import com.ixvania.healthy.R
import com.ixvania.healthy.home.fragment.AssociationRecordsFragment
import kotlinx.android.synthetic.main.activity_me_association_records.*

class MeAssociationRecordsActivity : BaseActivity() {

    override fun initLayout(): Int {
        return R.layout.activity_me_association_records
    }

    // Tabs and fragments are matched by index, so titles and fragments must keep the same length.
    override fun doBusiness() {
        val titles = arrayOf<String>("入会申请记录", "协会评比记录", "场地申请记录")
        val fragments = ArrayList<Fragment>()
        // The arguments "1" to "3" follow the order of titles. The first tab therefore gets "1".
        fragments.add(AssociationRecordsFragment().newInstance("1"))
        fragments.add(AssociationRecordsFragment().newInstance("2"))
        fragments.add(AssociationRecordsFragment().newInstance("3"))

        // The adapter is tied to the activity's fragment manager and lifecycle, which manage the
        // pages.
        viewPager.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                // Here that is 3, one page per title.
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                // Positions run from 0 to fragments.size - 1, so the modulo leaves the index unchanged.
                return fragments[position % fragments.size]
            }
        }
        // Horizontal paging matches the side-by-side tab row.
        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        TabLayoutMediator(
            tabLayout, viewPager,
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.text = titles[position]
                viewPager.setCurrentItem(
                    tab.getPosition(),
                    true
                )
            }).attach()
    }
}
