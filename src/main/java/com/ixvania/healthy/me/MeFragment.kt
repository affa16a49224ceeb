/*
 * Builds the "me" tab. doBusiness gives each menu view a click handler that opens its own
 * activity; the psychological-counselling entry only shows a toast. It then calls getInfo, which
 * fetches the user profile over HTTP and fills the header views. The request is composed with
 * RetrofitManager's schedulers and tied to this fragment through RetrofitManager.life.
 */
package com.ixvania.healthy.me

import androidx.core.content.res.ResourcesCompat
import com.example.basekotlin.BaseFragment
import com.example.basekotlin.http.RetrofitManager
import com.qmuiteam.qmui.kotlin.onClick
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.activity.RecuperationRecordsActivity
import com.ixvania.healthy.me.activity.MeActivityListActivity
import com.ixvania.healthy.me.activity.MeAssociationRecordsActivity
import com.ixvania.healthy.me.activity.MeBookActivity
import com.ixvania.healthy.me.activity.MeExaminationActivity
import com.ixvania.healthy.me.activity.MeInfoActivity
import com.ixvania.healthy.me.activity.MeRegistrationRecordActivity
import com.ixvania.healthy.me.activity.MeSetUpActivity
import com.ixvania.healthy.me.activity.WatchHistoryActivity
import com.ixvania.healthy.utils.GlideUtils
import kotlinx.android.synthetic.main.fragment_me.*

/**
 *      功能：我的 fragment
 */
class MeFragment : BaseFragment() {

    // The synthetic view references used below come from fragment_me, so this must return that
    // same layout for them to resolve.
    override fun initLayout(): Int {
        return R.layout.fragment_me
    }

    override fun doBusiness() {

        tv_book.onClick {
            startActivity<MeBookActivity>()
        }

        rl_info.onClick {
            startActivity<MeInfoActivity>()
        }

        tv_me_examination.onClick {
            startActivity<MeExaminationActivity>()
        }

        tv_me_activity.onClick {
            startActivity<MeActivityListActivity>()
        }

        tv_me_treatment.onClick {
            startActivity<MeRegistrationRecordActivity>()
        }
        tv_me_convalescence.onClick {
            startActivity<RecuperationRecordsActivity>()
        }
        tv_me_association.onClick {
            startActivity<MeAssociationRecordsActivity>()
        }
        tv_me_psychological.onClick {
            showToast("心理咨询记录")
        }
        tv_me_education.onClick {
            startActivity<WatchHistoryActivity>()
        }
        tv_me_set.onClick {
            startActivity<MeSetUpActivity>()
        }

        // The profile is requested after all listeners are attached, so the menu works while the
        // request is still in flight.
        getInfo()

    }

    private fun getInfo() {
        HttpFactory.getInstance().getUserInfo()
                .compose(RetrofitManager.schedulers(aty))
                .`as`(RetrofitManager.life(this))
                .subscribe({
                    tv_user_name.text=it.username
                    tv_label.text=it.postName
                    GlideUtils.LoadImageNoHost(aty,it.headPhoto,image)
                    // A sex value of 1 selects the boy icon. Any other value, such as 0 or 2,
                    // falls through to the girl icon. The icon is placed at the right end of the
                    // name.
                    if(it.sex==1){
                        tv_user_name.setCompoundDrawablesWithIntrinsicBounds(null,null,  ResourcesCompat.getDrawable(aty.resources, R.mipmap.icon_boy, null),null)
                    }else{
                        tv_user_name.setCompoundDrawablesWithIntrinsicBounds(null,null,  ResourcesCompat.getDrawable(aty.resources, R.mipmap.icon_girl, null),null)
                    }
                },{
                     // On failure the header views are left unchanged and only the error's message
                     // is shown.
                     showToast(it.message)
                })
    }
}
