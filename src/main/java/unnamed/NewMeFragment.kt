/*
 * Drives a profile screen that fills a header with the current user's data and opens an activity
 * from each entry view. doBusiness wires the click handlers, and getInfo requests the user info
 * and writes the result into the header views. The request runs on every onResume and again each
 * time the fragment becomes visible through onHiddenChanged, so the header is reloaded after
 * returning from any of the opened screens.
 */
package unnamed

import androidx.core.content.res.ResourcesCompat
import com.example.basekotlin.BaseFragment
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.AnkoInternals
import com.qmuiteam.qmui.kotlin.onClick
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.me.activity.MeAddressActivity
import com.ixvania.healthy.me.activity.MeBookActivity
import com.ixvania.healthy.me.activity.MeChatActivity
import com.ixvania.healthy.me.activity.MeInfoActivity
import com.ixvania.healthy.me.activity.MeIntegralActivity
import com.ixvania.healthy.me.activity.MeLuckRecordActivity
import com.ixvania.healthy.me.activity.MeSetUpActivity
import com.ixvania.healthy.utils.GlideUtils
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_new_me.*

class NewMeFragment : BaseFragment() {
    override fun initLayout(): Int = R.layout.fragment_new_me


    override fun doBusiness() {


        tv_book.onClick {

            AnkoInternals.internalStartActivity(getAty(), MeBookActivity::class.java, emptyArray())
        }
        rl_info.onClick {
            // rl_info and tv_info both open MeInfoActivity with the pair "type" to "0". The value
            // is the string "0", not an integer.
            AnkoInternals.internalStartActivity(getAty(), MeInfoActivity::class.java, arrayOf("type" to "0"))

        }
        tv_info.onClick {
            AnkoInternals.internalStartActivity(getAty(), MeInfoActivity::class.java, arrayOf("type" to "0"))

        }

        tv_change_address.onClick {
            AnkoInternals.internalStartActivity(getAty(), MeAddressActivity::class.java, emptyArray())
        }
        tv_set.onClick {
            AnkoInternals.internalStartActivity(getAty(), MeSetUpActivity::class.java, emptyArray())
        }
        tv_chat.onClick {
            AnkoInternals.internalStartActivity(getAty(), MeChatActivity::class.java, emptyArray())
        }
        tv_integral.onClick {
            AnkoInternals.internalStartActivity(getAty(), MeIntegralActivity::class.java, emptyArray())
        }
        tv_luck.onClick {
            AnkoInternals.internalStartActivity(getAty(), MeLuckRecordActivity::class.java, emptyArray())
        }


    }

    // The request goes through RetrofitManager.schedulers() and then RetrofitManager.life(this)
    // before subscribe. On success the header views are overwritten, and on failure only a toast
    // is shown, so earlier header values stay on screen.
    private fun getInfo() {
        HttpFactory
            .getInstance()
            .getUserInfo()
            .compose(RetrofitManager.schedulers())
            .`as`(RetrofitManager.life(this))
            .subscribe(Consumer {
                tv_user_name.text = it.username
                tv_label.text = it.officeName
                GlideUtils.LoadImageNoHost(getAty(), it.headPhoto, image)
                // Only sex == 1 puts icon_boy at the end (right) of the name. Any other value,
                // including 0, gets icon_girl.
                if (it.sex == 1) {
                    tv_user_name.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ResourcesCompat.getDrawable(getAty().resources, R.mipmap.icon_boy, null),
                        null
                    )
                } else {
                    tv_user_name.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ResourcesCompat.getDrawable(getAty().resources, R.mipmap.icon_girl, null),
                        null
                    )
                }

            }, Consumer {
                // The toast shows the error's message, which can be null when the throwable has
                // none.
                showToast(it.message)
            })
    }

    override fun onResume() {
        super.onResume()
        getInfo()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only the change to visible triggers a reload. Hiding the fragment sends no request.
        if (!hidden) {
            //刷新数据方法
            getInfo()
        }
    }
}
