/*
 * Wires up a menu of archive rows. doBusiness finds each row in the fragment's view and gives it a
 * click handler. Most rows start another activity through AnkoInternals with no extras, while the
 * others only show a toast. Because every lookup uses requireView, doBusiness needs the fragment's
 * view to exist.
 */
package com.ixvania.healthy.new_

import com.example.basekotlin.BaseFragment
import com.example.basekotlin.utils.AnkoInternals
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.ixvania.healthy.R
import com.ixvania.healthy.home.activity.HealthyProjectActivity
import com.ixvania.healthy.me.activity.MeActivityListActivity
import com.ixvania.healthy.me.activity.MeExaminationActivity
import com.ixvania.healthy.me.activity.MeRegistrationRecordActivity
import com.ixvania.healthy.me.activity.WatchHistoryActivity
import android.widget.RelativeLayout

class NewArchivesFragment: BaseFragment() {

    /**
     * The returned layout must contain every id that doBusiness looks up, or those lookups find
     * nothing.
     */
    override fun initLayout(): Int {
        return R.layout.fragment_new_archives
    }

    /**
     * requireView throws IllegalStateException when the fragment has no view, so this must run
     * while the view exists.
     */
    override fun doBusiness() {
        requireView().findViewById<RelativeLayout>(R.id.tv_me_examination).onClick {
            // aty is the launching context, and the empty array means the intent carries no
            // extras.
            AnkoInternals.internalStartActivity(aty, MeExaminationActivity::class.java, arrayOf())
        }

        requireView().findViewById<RelativeLayout>(R.id.tv_me_activity).onClick {
            AnkoInternals.internalStartActivity(aty, MeActivityListActivity::class.java, arrayOf())
        }

        requireView().findViewById<RelativeLayout>(R.id.tv_me_treatment).onClick {
            AnkoInternals.internalStartActivity(aty, MeRegistrationRecordActivity::class.java, arrayOf())
        }

        requireView().findViewById<RelativeLayout>(R.id.tv_me_convalescence).onClick {
            showToast("功能开发中，敬请期待")
        }

        requireView().findViewById<RelativeLayout>(R.id.tv_me_psychological).onClick {
            showToast("功能开发中，敬请期待")
        }


        // This row is looked up as a QMUIRoundButton rather than a RelativeLayout, so the layout
        // must declare it with that type.
        requireView().findViewById<QMUIRoundButton>(R.id.tv_file).onClick {
            showToast("功能开发中，敬请期待")
        }

        requireView().findViewById<RelativeLayout>(R.id.tv_me_education).onClick {
            AnkoInternals.internalStartActivity(aty, WatchHistoryActivity::class.java, arrayOf())
        }

        requireView().findViewById<RelativeLayout>(R.id.tv_project).onClick {
            AnkoInternals.internalStartActivity(aty, HealthyProjectActivity::class.java, arrayOf())
        }
    }
}
