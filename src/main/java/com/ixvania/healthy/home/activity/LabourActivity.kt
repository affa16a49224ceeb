/*
 * Hosts four swipeable tabs in a ViewPager2, each page built on demand from a factory lambda. Two
 * tabs use ApplyLabourRecordsFragment with different arguments. TabLayoutMediator links the tab
 * strip to the pager and labels each tab from tabLeft by position, so tabLeft and data must stay
 * in the same order and length. tv_record opens AssociationRecordsActivity.
 */
package com.ixvania.healthy.home.activity

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.utils.AnkoInternals
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.qmuiteam.qmui.kotlin.onClick
import com.ixvania.healthy.R
import com.ixvania.healthy.home.fragment.ApplyLabourFragment
import com.ixvania.healthy.home.fragment.ApplyLabourRecordsFragment
import com.ixvania.healthy.home.fragment.LabourFrameworkFragment
import kotlinx.android.synthetic.main.activity_labour.*

class LabourActivity : BaseActivity() {
    override fun initLayout(): Int = R.layout.activity_labour
    override fun doBusiness() {
        // Labels are matched to pages by index, one for each entry in data below.
        val tabLeft = arrayOf("入会申请", "申请记录", "调度记录", "工会架构")
        // Factories rather than fragment objects, so createFragment can return a new instance
        // whenever the pager asks.
        val data = arrayListOf<() -> Fragment>()
        data.add { ApplyLabourFragment() }
        // The same fragment class serves two tabs, given "unions" here and "unionsAdjustment" on
        // the next line.
        data.add { ApplyLabourRecordsFragment().newInstance("unions") }
        data.add { ApplyLabourRecordsFragment().newInstance("unionsAdjustment") }
        data.add { LabourFrameworkFragment() }
        // The pager's fragments are kept by the activity's supportFragmentManager and follow its
        // lifecycle.
        viewPager.adapter = object : FragmentStateAdapter(
                supportFragmentManager, lifecycle
            ) {
            override fun getItemCount(): Int {
                return data.size
            }

            override fun createFragment(position: Int): Fragment {
                // position is always below data.size because getItemCount returns data.size. A new
                // fragment each time, as the pager drops pages and asks for them again.
                return data[position % data.size]()
            }
        }
        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // attach calls onConfigureTab once for each page position, so tabLeft needs an entry for
        // every index below data.size.
        TabLayoutMediator(tabLayout, viewPager, object : TabLayoutMediator.TabConfigurationStrategy {
            override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                tab.text = tabLeft[position]
                viewPager.setCurrentItem(tab.position, true)
            }
        }).attach()
        // Opens AssociationRecordsActivity with no extras.
        tv_record.onClick {
            AnkoInternals.internalStartActivity(this, AssociationRecordsActivity::class.java, arrayOf())
        }

    }
}
