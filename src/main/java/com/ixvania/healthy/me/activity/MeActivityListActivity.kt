/*
 * Shows a five-tab pager of MeActivityFragment pages, one per category key, and on start may
 * report today's step count. The title array and fragment list are matched by index, so a new
 * category must go into both at the same position. TabLayoutMediator labels each tab from the
 * title array. doBusiness then passes StepUtil's count for today to upSetUp, which posts it only
 * when a refresh token is set, the count is positive and StepUtil.isUploadStep allows it.
 */
package com.ixvania.healthy.me.activity

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixvania.healthy.R
import com.ixvania.healthy.common.AppDiskCache
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.me.fragment.MeActivityFragment
import com.ixvania.healthy.step.StepUtil
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_me_activity_list.*

class MeActivityListActivity : BaseActivity() {

    override fun doBusiness() {
        val title =
            arrayOf("全部", "体育类", "文艺类", "心理类", "宣教类")
        val mList = arrayListOf<Fragment>()
        mList.add(MeActivityFragment().newInstance("1"))
        mList.add(MeActivityFragment().newInstance("sportAct"))
        mList.add(MeActivityFragment().newInstance("literatureAct"))
        mList.add(MeActivityFragment().newInstance("mindAct"))
        mList.add(MeActivityFragment().newInstance("educationAct"))
        viewPager.adapter =
            object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
                override fun getItemCount(): Int = mList.size
                // Positions run from 0 to itemCount − 1, so the modulo returns the same index and
                // picks the matching prebuilt fragment.
                override fun createFragment(position: Int): Fragment =
                    mList[position % mList.size]
            }
        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        TabLayoutMediator(tabLayout, viewPager, object : TabLayoutMediator.TabConfigurationStrategy{
            override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                tab.text = title[position]
                viewPager.setCurrentItem(tab.position, true)
            }

        }).attach()
        val step = StepUtil.getTodayStep(this)
        upSetUp(step)
    }

    override fun initLayout(): Int = R.layout.activity_me_activity_list
    fun upSetUp(lastCount: Int){
        // Returns without a request when no refresh token is stored or the count is zero or
        // negative.
        if ((AppDiskCache.refresh_token.isBlank()) || lastCount <= 0)return
        if (!StepUtil.isUploadStep())return
        HttpFactory.getInstance().upSetUp(lastCount).compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe(Consumer {
                // Success and error results are only logged; the user sees nothing either way.
                showLog(it)
            }, Consumer {
                showLog(it)
            })
    }
}
