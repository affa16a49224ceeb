/*
 * Lists health exercises in two tabs and a scrolling notice strip. A ViewPager2 holds two
 * HealthyExerciseFragment pages made with "1" and "2", and TabLayoutMediator names the tabs from
 * the tabs array. The exercise list is then requested, and each item's name is fed to the marquee.
 * Clicking a marquee entry opens HealthyExerciseDetailActivity with that item's id.
 */
package com.ixvania.healthy.home.activity

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayoutMediator
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.entity.HealthyExerciseData
import com.ixvania.healthy.home.fragment.HealthyExerciseFragment
import kotlinx.android.synthetic.main.activity_healthy_exercise.*

/**
 * Description：健康运动
 */
class HealthyExerciseActivity : BaseActivity() {
    // Marquee names, kept in the same order as the response list so a marquee position points to
    // the matching item.
    private lateinit var mNoticeList: ArrayList<String>

    override fun initLayout(): Int = R.layout.activity_healthy_exercise

    override fun doBusiness() {
        // Titles are read by position, so their order must match fragList.
        val tabs = arrayOf("活动列表","我的活动")

        val fragList = arrayListOf<Fragment>(
                HealthyExerciseFragment().newInstance("1"),
                HealthyExerciseFragment().newInstance("2")
        )

        viewPager.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int = fragList.size

            // With two pages, position 0 gives the "1" fragment and position 1 the "2" fragment;
            // the modulo keeps any index inside the list.
            override fun createFragment(position: Int): Fragment = fragList[position % fragList.size]
        }
        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = tabs[position]
            viewPager.setCurrentItem(tab.position, true)
        }.attach()

        getList()
    }

    private fun getList() {
        mNoticeList = arrayListOf()
        mNoticeList.clear()
        // The schedulers are given the activity, and the request is bound to its lifecycle.
        HttpFactory.getInstance().getHealthyExercise()
                .compose(RetrofitManager.schedulers(aty))
                .`as`(RetrofitManager.life<List<HealthyExerciseData>>(this))
                .subscribe({
                    it.forEach { bean: HealthyExerciseData ->
                        mNoticeList.add(bean.name)
                    }
                    marqueeView.startWithList(mNoticeList)
                    // The listener indexes the response list it captured with the marquee
                    // position; for example, clicking the third name opens the detail for it[2].
                    marqueeView.setOnItemClickListener { position, _ ->
                        // 点击公告
                        AnkoInternals.internalStartActivity(this@HealthyExerciseActivity,
                                HealthyExerciseDetailActivity::class.java, arrayOf("id" to it[position].id))
                    }
                }, {
                    // On failure only the message is shown, and the marquee is never started.
                    showToast(it.message)
                })
    }
}
