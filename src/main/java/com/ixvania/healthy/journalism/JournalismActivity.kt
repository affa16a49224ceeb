/*
 * Shows a horizontal ViewPager2 of JournalismListFragment pages with matching tabs, and the "type"
 * intent extra picks which set of pages appears. Type "0" gets four pages (issue, diet, health,
 * mission), and any other value gets two (issue, health). In each branch the titles array and the
 * fragments list are built in the same order, because TabLayoutMediator labels tab N with
 * titles[N] while the adapter shows fragments[N].
 */
package com.ixvania.healthy.journalism

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.example.basekotlin.BaseActivity
import com.google.android.material.tabs.TabLayoutMediator
import com.ixvania.healthy.R
import com.ixvania.healthy.journalism.fragment.JournalismListFragment
import kotlinx.android.synthetic.main.activity_journalism.*

class JournalismActivity : BaseActivity() {
    override fun initLayout(): Int = R.layout.activity_journalism

    override fun doBusiness() {

        // The extra is cast to String, so it must be present; only the exact string "0" selects
        // the four-page set.
        when (intent.getStringExtra("type") as String) {
            "0" -> {
                val titles = arrayOf("站内宣传", "饮食健康", "职业健康", "健康宣教")

                val fragments = ArrayList<Fragment>()
                // Each page gets its category code through newInstance; the order must match
                // titles, so the tab at index 1 shows the "diet" list.
                fragments.add(JournalismListFragment().newInstance("issue"))
                fragments.add(JournalismListFragment().newInstance("diet"))
                fragments.add(JournalismListFragment().newInstance("health"))
                fragments.add(JournalismListFragment().newInstance("mission"))

                viewPager.adapter = object :
                    FragmentStateAdapter(supportFragmentManager, lifecycle) {
                    // The item count equals fragments.size, so a position is always in range and
                    // the modulo leaves it as it is; for example, position 3 of 4 stays 3.
                    override fun getItemCount(): Int = fragments.size
                    override fun createFragment(position: Int): Fragment =
                        fragments[position % fragments.size]

                }
                viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL

                // attach links tab taps and swipes, and the lambda runs once per tab to set its
                // label from titles at the same index.
                TabLayoutMediator(
                    tabLayout,
                    viewPager
                ) { tab, position ->
                    tab.text = titles[position]
                    viewPager.setCurrentItem(tab.position, true)
                }.attach()
            }
            else -> {
                // Two-page set for any type other than "0", using the same "issue" and "health"
                // codes as the first branch.
                val titles = arrayOf("站内宣传", "职业健康")

                val fragments = ArrayList<Fragment>()
                fragments.add(JournalismListFragment().newInstance("issue"))
                fragments.add(JournalismListFragment().newInstance("health"))

                viewPager.adapter = object :
                    FragmentStateAdapter(supportFragmentManager, lifecycle) {
                    override fun getItemCount(): Int = fragments.size
                    override fun createFragment(position: Int): Fragment =
                        fragments[position % fragments.size]

                }
                viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL

                TabLayoutMediator(
                    tabLayout,
                    viewPager
                ) { tab, position ->
                    tab.text = titles[position]
                    viewPager.setCurrentItem(tab.position, true)
                }.attach()
            }
        }


    }
}
