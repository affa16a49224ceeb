/*
 * Runs a lottery screen. Each resume fetches the draw and its prizes into the grid. A draw
 * callback picks a random prize and passes its id to the grid, and a win callback shows a gain or
 * loss dialog and reports the result to the server. The shared prizeIndex links the two callbacks,
 * so onDrawItem must run before onWinPrizeItem reads it. Both buttons of either dialog close the
 * screen.
 */
package com.ixvania.healthy.home.activity

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.king.app.dialog.AppDialog
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.home.entity.LuckData
import com.ixvania.healthy.utils.luck.LotteryAdapter
import com.ixvania.healthy.utils.luck.LotteryRecyclerView
import io.reactivex.functions.Consumer
import java.util.Random
import java.util.concurrent.ConcurrentHashMap

class LuckActivity : BaseActivity() {
    override fun doBusiness() {
        // The list must exist before getLuckList's success callback clears and fills it.
        list = ArrayList()
        findViewById<LotteryRecyclerView>(R.id.lrv_get_prize)
            .setOnBtnClickListener(object : LotteryAdapter.OnItemClickListener {
                override fun onDrawItem() {
                    // With no prizes loaded there is nothing to draw, so prizeIndex stays as it
                    // was and the grid is given no winner.
                    if (list.isEmpty()) return
                    // The label is set to zero chances without any count being kept, so this
                    // screen assumes one draw per visit.
                    findViewById<QMUIRoundButton>(R.id.btn_num).text = "您还有0次抽奖机会"
                    // Drawn among the prizes the grid shows, the first eight.
                    prizeIndex = Random().nextInt(minOf(list.size, LotteryAdapter.RING.size))
                    findViewById<LotteryRecyclerView>(R.id.lrv_get_prize)
                        .setWin(list[prizeIndex].id)
                }

                override fun onWinPrizeItem() {
                    // The prize is chosen by its type string: "+walk" and "-walk" show the step
                    // value as a gain or a loss, and any other type counts as nothing won.
                    when (list[prizeIndex].prizeType) {
                        "+walk" -> showLuckSuccessDialog("恭喜您获得${list[prizeIndex].prizeValue}步数")
                        "-walk" -> showLuckFailDialog("很遗憾，您被减去${list[prizeIndex].prizeValue}步数")
                        else -> showLuckFailDialog("很遗憾，您什么也没抽到")

                    }
                    // The chosen item's id is stored in luckyDrawItemId because submit() sends the
                    // fields rather than taking arguments.
                    luckyDrawItemId = list[prizeIndex].id
                    submit()
                }

            })
    }

    override fun initLayout(): Int {
        return R.layout.activity_luck
    }

    override fun onResume() {
        super.onResume()
        // The list is fetched again on every resume, so the grid and luckyDrawId follow the
        // server's latest draw.
        getLuckList()
    }

    private var luckyDrawId: String = ""
    private var luckyDrawItemId: String = ""
    private lateinit var list: ArrayList<LuckData.ListDTO>
    private var prizeIndex = 0
    private fun getLuckList() {
        HttpFactory.getInstance().getLuckList()
            .compose(RetrofitManager.schedulers(aty))
            .`as`(RetrofitManager.life(this))
            .subscribe(Consumer {
                luckyDrawId = it.id
                // Clearing first keeps repeated resumes from adding the prizes twice.
                list.clear()
                list.addAll(it.list)
                findViewById<LotteryRecyclerView>(R.id.lrv_get_prize).setPrizeList(it.list)
            }, Consumer {
                showToast(it.message)
            })
    }

    private fun submit() {
        // Both ids come from earlier steps: luckyDrawId from the last list fetch and
        // luckyDrawItemId from the win callback. If no fetch has succeeded, luckyDrawId is still
        // empty.
        val params = ConcurrentHashMap<String, Any>(2)
        params.put("luckyDrawId", luckyDrawId)
        params.put("luckyDrawItemId", luckyDrawItemId)
        HttpFactory.getInstance().luckSubmit(params)
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe(Consumer {
                // A non-null response is accepted without any further handling, so the user sees
                // only the dialog.
                when {
                    it != null -> {
                    }
                }
            }, Consumer {
                showToast(it.message)
            })
    }

    private fun showLuckSuccessDialog(message: String) {
        val view = LayoutInflater.from(aty).inflate(R.layout.dialog_luck_success, null)
        val sureBtn = view.findViewById<ImageView>(R.id.iv_sure)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val tv_content = view.findViewById<TextView>(com.example.basekotlin.R.id.tv_content)
        tv_content.text = message
        ivClose.setOnClickListener {
            // Closing the dialog also finishes the activity, so a draw ends the visit.
            AppDialog.dismissDialog()
            finish()
        }
        sureBtn.setOnClickListener {
            AppDialog.dismissDialog()
            finish()
        }
        AppDialog.showDialog(aty, view, false)
    }

    private fun showLuckFailDialog(message: String) {
        val view = LayoutInflater.from(aty).inflate(R.layout.dialog_luck_fail, null)
        val sureBtn = view.findViewById<ImageView>(R.id.iv_sure)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        val tv_content = view.findViewById<TextView>(com.example.basekotlin.R.id.tv_content)
        tv_content.text = message
        ivClose.setOnClickListener {
            AppDialog.dismissDialog()
            finish()
        }
        sureBtn.setOnClickListener {
            AppDialog.dismissDialog()
            finish()
        }
        AppDialog.showDialog(aty, view, false)
    }
}
