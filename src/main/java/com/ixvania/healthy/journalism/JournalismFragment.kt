/*
 * Builds tabbed list pages at runtime from a category list fetched from the server. Each returned
 * item yields one JournalismListFragment keyed by its code and one tab title from its name. Both
 * are added in the same loop, so index N in fragments and in mTitle describe the same category.
 * The ViewPager2 adapter and TabLayoutMediator are set up only after the response arrives; a
 * failed request shows a toast and leaves the pager without an adapter.
 */
package com.ixvania.healthy.journalism

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.example.basekotlin.BaseFragment
import com.example.basekotlin.http.RetrofitManager
import com.google.android.material.tabs.TabLayoutMediator
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.journalism.fragment.JournalismListFragment
import kotlinx.android.synthetic.main.fragment_journalism.*

class JournalismFragment : BaseFragment() {

    private lateinit var mTitle: ArrayList<String>

    override fun initLayout(): Int = R.layout.fragment_journalism

    override fun doBusiness() {

        mTitle = ArrayList()
        mTitle.clear()

        val fragments = ArrayList<Fragment>()

        HttpFactory.getInstance().getJournalismTypeList()
            .compose(RetrofitManager.schedulers())
            .`as`(RetrofitManager.life(this))
            .subscribe(

                { list ->
                    for (data in list) {
                        // The code selects the page's content and the name becomes its tab label;
                        // an empty response gives no pages and no tabs.
                        fragments.add(JournalismListFragment().newInstance((data.code)))
                        mTitle.add(data.name)
                    }

                    // The pages are nested in this fragment, so childFragmentManager and this
                    // fragment's lifecycle manage them.
                    viewPager.adapter = object :
                        FragmentStateAdapter(childFragmentManager, lifecycle) {
                        override fun getItemCount(): Int = fragments.size
                        override fun createFragment(position: Int): Fragment =
                            fragments[position % fragments.size]
                    }

                    viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL

                    // Tab titles are read from mTitle by position, which matches fragments because
                    // both lists were filled in one loop.
                    TabLayoutMediator(
                        tabLayout,
                        viewPager
                    ) { tab, position ->
                        tab.text = mTitle[position]
                        viewPager.setCurrentItem(tab.position, true)
                    }.attach()

                },
                { e -> showToast(e.message) }

            )

    }

}
