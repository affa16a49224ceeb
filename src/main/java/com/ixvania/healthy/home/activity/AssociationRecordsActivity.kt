/*
 * Hosts two AssociationRecordsFragment pages, created with type "1" and "2", in a horizontal
 * ViewPager2 linked to a TabLayout. The fragments list and the title array are matched by index.
 * Position 0 pairs "入会申请记录" with type "1", and position 1 pairs "场地申请记录" with type "2".
 */
package com.ixvania.healthy.home.activity

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.example.basekotlin.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixvania.healthy.R
import com.ixvania.healthy.home.fragment.AssociationRecordsFragment

import kotlinx.android.synthetic.main.activity_association_records.*

class AssociationRecordsActivity : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_association_records
    }

    override fun doBusiness() {
        //Fragment集合
        var  fragments: ArrayList<Fragment> = ArrayList()

        //Tab的标题
        var   title = arrayOf("入会申请记录", "场地申请记录")

        // Adding or removing a page here needs a matching entry in title, since onConfigureTab
        // indexes title by the same position.
        fragments.add(AssociationRecordsFragment().newInstance("1"))
        fragments.add(AssociationRecordsFragment().newInstance("2"))


        //设置适配器
        viewPager.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {

            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                // position is always below fragments.size here, so the modulo leaves it unchanged,
                // e.g. 1 % 2 = 1.
                return fragments[position % fragments.size]
            }
        }


        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL// 滑动方向，默认为水平


        //联动设置
        TabLayoutMediator(tabLayout, viewPager, object : TabLayoutMediator.TabConfigurationStrategy {
            override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                tab.text = title[position]
                viewPager.setCurrentItem(tab.position, true)
            }
        }).attach()

    }
}
