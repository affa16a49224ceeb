/*
 * Hosts three membership tabs in a ViewPager2 linked to a TabLayout, plus a separate link to the
 * association records screen. The fragments are created once here and handed out by position, and
 * TabLayoutMediator names each tab from tabTitles by the same index. Both arrays must therefore
 * stay in the same order and length.
 */
package com.ixvania.healthy.home.activity

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.utils.startActivity
import com.google.android.material.tabs.TabLayoutMediator
import com.qmuiteam.qmui.kotlin.onClick
import com.ixvania.healthy.R
import com.ixvania.healthy.home.fragment.ApplyMembershipFragment
import com.ixvania.healthy.home.fragment.ApplyMembershipRecordsFragment
import com.ixvania.healthy.home.fragment.MeMembershipFragment
import kotlinx.android.synthetic.main.activity_guild_association.*
import java.util.ArrayList

class GuildAssociationActivity : BaseActivity(){
    override fun doBusiness() {
        val tabTitles = arrayOf("入会申请", "我的协会", "申请记录")
        val fragments = ArrayList<Fragment>()
        fragments.add(ApplyMembershipFragment())
        fragments.add(MeMembershipFragment())
        fragments.add(ApplyMembershipRecordsFragment())
        viewPager.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return fragments.size
            }
            override fun createFragment(position: Int): Fragment {
                // ViewPager2 asks only for positions below getItemCount, so the modulo leaves the
                // index unchanged. The same instance is returned each time a position is
                // requested.
                return fragments[(position) % fragments.size]
            }
        }
        viewPager.orientation = LinearLayoutCompat.HORIZONTAL

        // attach() builds one tab per page and runs this block for each, naming the tab by its
        // index.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = tabTitles[position]
            viewPager.setCurrentItem(tab.position, true)
        }.attach()
        tv_record.onClick {
            startActivity<AssociationRecordsActivity>()
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_guild_association
    }
}
