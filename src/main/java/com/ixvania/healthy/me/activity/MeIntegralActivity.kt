/*
 * Shows a points screen with two swipeable tabbed pages, a link to a ranking screen, and a header
 * with the user's total and today's points. doBusiness builds the pager, tabs and click handler
 * once. onResume asks the server for the points again each time the screen comes back to the
 * foreground. The result is written into the header text views, or the error is shown as a toast.
 */
package com.ixvania.healthy.me.activity

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.google.android.material.tabs.TabLayoutMediator
import com.qmuiteam.qmui.kotlin.onClick
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.me.fragment.IntegralDetailedFragment
import com.ixvania.healthy.me.fragment.IntegralTaskFragment

class MeIntegralActivity : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_me_integral
    }

    override fun doBusiness() {
        val title = arrayOf("积分任务", "积分明细")
        // Each fragment is created once here, and the adapter hands back these same instances
        // instead of building new ones per position.
        val list= ArrayList<Fragment>()
        list.add(IntegralTaskFragment())
        list.add(IntegralDetailedFragment())

        val viewPager = findViewById<ViewPager2>(R.id.viewPager)
        viewPager.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            /**
             * @return 滑动的数量
             */
            override fun getItemCount(): Int {
                return list.size
            }

            override fun createFragment(position: Int): Fragment {
                // The item count equals list.size, so positions 0 and 1 map to themselves and the
                // modulo never wraps.
                return list[position % list.size]
            }
        }
        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL//水平
        TabLayoutMediator(findViewById(R.id.tabLayout), findViewById<ViewPager2>(R.id.viewPager), TabLayoutMediator.TabConfigurationStrategy { tab, position ->
            tab.text = title[position]
            viewPager.setCurrentItem(tab.position, true)
        }).attach()

        findViewById<TextView>(R.id.tv_integral_ranking).onClick {
            AnkoInternals.internalStartActivity(this, MeIntegralRankingActivity::class.java, arrayOf())
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in doBusiness refreshes the header after returning from the
        // ranking screen or any other page.
        getMeIntegral()
    }



    private fun getMeIntegral(){
        HttpFactory.getInstance().getMeIntegral()
            .compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                findViewById<TextView>(R.id.tv_title).text="${it.integral}"
                // Today's gain is shown with a plus prefix, so a todayIntegral of 5 is displayed
                // as "+5" after the label.
                findViewById<TextView>(R.id.tv_today_integral).text="今日收益 +${it.todayIntegral}"
            }){
                showToast(it.message)
            }
    }
}
