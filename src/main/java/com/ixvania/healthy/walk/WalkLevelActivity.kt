/*
 * Lists the levels of one walk activity in a pull-to-refresh list and opens dialogs for a level's
 * details and its question set. The activity id comes from the intent extra "id", is kept in
 * activeId and is sent with every request. EventBus events carrying a level's ListDTO are routed
 * by event() either to the detail request or, for unlocked levels, to the question request. Each
 * request goes through HttpFactory with RetrofitManager scheduling and lifecycle binding, and its
 * result either refills the shared list or opens a DialogUtils dialog. The question dialog renders
 * the first question here, posts each chosen answer through getWalkLevelAnswer, and hands its
 * views, an answered flag and a question counter to WalkLevelNextClick for the next button.
 */
package com.ixvania.healthy.walk

import android.graphics.Color
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.Flag
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.BaseEventData
import com.example.basekotlin.utils.DialogUtils
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.utils.GlideUtils
import com.ixvania.healthy.walk.adapter.WalkLevelAdapter
import com.ixvania.healthy.walk.entity.WalkLevelData
import com.ixvania.healthy.walk.entity.WalkLevelDetailData
import com.ixvania.healthy.walk.entity.WalkLevelProblemData
import java.util.concurrent.ConcurrentHashMap
import kotlinx.android.synthetic.main.activity_walk_level.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.jvm.internal.Ref

class WalkLevelActivity : BaseActivity() {
    /**
     * The same list instance is handed to the adapter, so getList changes it in place and notifies
     * the adapter instead of assigning a new list.
     */
    private lateinit var mList:ArrayList<WalkLevelData>
    private lateinit var mAdapter: WalkLevelAdapter
    /**
     * Sent as the "page" request parameter; pull-to-refresh and a refreshing answer submission
     * both set it back to 1.
     */
    private var page=1
    /**
     * Filled from the intent in doBusiness and sent as "activeId" or "walkathonId", so it must be
     * set before any request is made.
     */
    private var activeId=""

    override fun initLayout(): Int {
        return R.layout.activity_walk_level
    }

    /**
     * Runs on the main thread, so it can show toasts and dialogs directly; it receives every
     * BaseEventData posted on the default bus while registered, and keys other than the two below
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(data: BaseEventData<*, *>) {
        when(data.key){
            Flag.Event.WALK_LEVEL_PROBLEM->{
                // An event with this key but a payload of another type fails this cast with a
                // ClassCastException.
                val dto=data.value  as WalkLevelData.ListDTO
                // A lockStatus of 0 only shows a toast; any other value fetches the questions for
                // this level's id.
                if(dto.lockStatus==0){
                    showToast("您暂未解锁，无法查看")
                }else{
                    getWalkLevelProblem(dto.id)
                }
                }
            // Unlike the question path, the detail dialog opens whatever the level's lock status
            // is.
            Flag.Event.WALK_LEVEL_DETAIL->getDetail((data.value as WalkLevelData.ListDTO).id)
        }
    }
    override fun doBusiness() {
        // This registration is paired with the unregister in onDestroy; without that pairing the
        // bus would keep delivering events to a finished activity.
        EventBus.getDefault().register(this)
        // The cast to String makes a missing "id" extra throw here instead of leaving activeId
        // empty.
        activeId=intent.getStringExtra("id") as String
        mList=ArrayList()
        // The adapter is attached before the first getList, so the first result only needs a
        // notify to appear.
        mAdapter=WalkLevelAdapter(mList)
        recycler.adapter=mAdapter
        refresh.setOnRefreshListener { page=1;getList() }
        getList()
    }

    private fun getList(){
        // Capacity 3 matches the three parameters put below.
        val params = ConcurrentHashMap<String, Any>(3)
        params["page"] = page
        params["size"] = 10
        params["activeId"] = activeId
        HttpFactory.getInstance().getWalkLevel(params)
            .compose(RetrofitManager.schedulers(getAty()))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // Clear plus addAll replaces the contents; a list of 10 followed by a response of
                // 4 leaves exactly 4 rows.
                mList.clear()
                mList.addAll(it)
                // Load-more is switched off after every successful load, so new data arrives only
                // through a refresh.
                refresh.setEnableLoadMore(false)
                mAdapter.notifyDataSetChanged()
                // Both the success and the error path finish the refresh, so the spinner stops
                // either way.
                refresh.finishRefresh()
            },{
                showToast(it.message)
                refresh.finishRefresh()
            })
    }

    /**
     * Loads one level's details by id and shows them in a dialog; a failure only toasts the error
     * message.
     */
    private fun getDetail(id: String){
        HttpFactory.getInstance().getWalkLevelDetail(id)
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                showDetail(it)
            },{
                showToast(it.message)
            })
    }

    /**
     * Builds a centred dialog with 70px margins on every side and fills it from the detail data
     * inside the child-view callback.
     */
    private fun showDetail(data:WalkLevelDetailData){
        DialogUtils.getInstance()
            .with(this)//上下文参数
            .setlayoutPosition(Gravity.CENTER)//居中
            .setlayoutPading(70, 70, 70, 70)//四周边距70px
            .setlayoutAnimaType(1)
            .setlayoutId(R.layout.dialog_walk_level_detail)//设置子布局
            .setOnChildViewclickListener(object : DialogUtils.ViewInterface{
                override fun getChildView(v: View, layoutResId: Int) {
                    val tvUnLock=v.findViewById<TextView>(R.id.tv_un_lock)
                    val tvName=v.findViewById<TextView>(R.id.tv_activity_name)
                    val tvContent=v.findViewById<TextView>(R.id.tv_content)
                    val iv=v.findViewById<QMUIRadiusImageView>(R.id.image)
                    tvName.text=data.title
                    // The details field is parsed as HTML markup, not shown as plain text.
                    tvContent.text=Html.fromHtml(data.details)
                    tvUnLock.text=data.unlock
                    GlideUtils.LoadImageNoHost(getAty(),data.pictureUrl,iv)
                    val ivClose=v.findViewById<View>(R.id.iv_close)
                    ivClose.onClick {
                       // Closing goes through the static DialogUtils.dismiss, not through a
                       // reference to this dialog.
                       DialogUtils.dismiss()
                    }
                }

            }).show2()
    }


    /**
     * designId is the level id; it is passed on unchanged as checkpointId and becomes the
     * "checkpointId" parameter of every answer submission.
     */
    private fun getWalkLevelProblem(designId: String){
        val params = ConcurrentHashMap<String, Any>(2)
        params["walkathonId"] =activeId
        params["designId"] = designId
        HttpFactory.getInstance().getWalkLevelProblem(params)
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // An empty list only shows a toast, so showWalkLevelProblem and onProblemClick,
                // which index data[0], never receive an empty list from here.
                if(it.isNotEmpty()){
                    showWalkLevelProblem(it,designId)
                }else{
                    showToast("暂无题目")
                }

            },{
                showToast(it.message)
            })
    }

    /**
     * Same dialog setup as the detail dialog but with no top or bottom margin, and it uses show()
     * instead of show2().
     */
    private fun showWalkLevelProblem(data:List<WalkLevelProblemData>,designId:String){
        DialogUtils.getInstance()
            .with(this)//上下文参数
            .setlayoutPosition(Gravity.CENTER)//居中
            .setlayoutPading(70, 0, 70, 0)//左右边距70px
            .setlayoutAnimaType(1)
            .setlayoutId(R.layout.dialog_problem)//设置子布局
            .setOnChildViewclickListener(object : DialogUtils.ViewInterface{
                override fun getChildView(v: View, layoutResId: Int) {
                    // The question views are wired before the cancel button, and both happen
                    // inside the callback, once the dialog layout exists.
                    onProblemClick(data,v,designId)
                    val ivClose=v.findViewById<View>(R.id.tv_cancel)
                    ivClose.onClick {
                        DialogUtils.dismiss()
                    }
                }

            }).show()
    }

    /**
     * Shows data[0] and wires its answer buttons; answers 0 and 1 are read unconditionally, so the
     * first question needs at least two options.
     */
    private fun onProblemClick(data:List<WalkLevelProblemData>,v: View,checkpointId:String){
        val tvNext=v.findViewById<TextView>(R.id.tv_next)
        val tvTitle=v.findViewById<TextView>(R.id.tv_title)
        val tvContent=v.findViewById<TextView>(R.id.tv_content)
        val btnAnswerOne=v.findViewById<QMUIRoundButton>(R.id.btn_answer_one)
        val btnAnswerTwo=v.findViewById<QMUIRoundButton>(R.id.btn_answer_two)
        val btnAnswerThree=v.findViewById<QMUIRoundButton>(R.id.btn_answer_three)
        val btnAnswerFour=v.findViewById<QMUIRoundButton>(R.id.btn_answer_four)
        val ivStatus=v.findViewById<ImageView>(R.id.iv_status)
        // Ref boxes let the button lambdas and WalkLevelNextClick share and change the same
        // values; isNext becomes true once the shown question has an answer.
        val isNext=Ref.BooleanRef()
        // Starts at 1 while data[0] is on screen.
        val questionIndex=Ref.IntRef().apply { element=1 }
        tvTitle.text="问题一"
        tvContent.text=data[0].question.question
        btnAnswerOne.text=data[0].answer[0].optionItem
        btnAnswerTwo.text=data[0].answer[1].optionItem
        // The third and fourth buttons appear only when those options exist; with 3 options the
        // third is visible and the fourth is gone.
        if(data[0].answer.size>2){
            btnAnswerThree.visibility= View.VISIBLE
            btnAnswerThree.text=data[0].answer[2].optionItem
        }else{
            btnAnswerThree.visibility= View.GONE
        }
        if(data[0].answer.size>3){
            btnAnswerFour.visibility= View.VISIBLE
            btnAnswerFour.text=data[0].answer[3].optionItem
        }else{
            btnAnswerFour.visibility= View.GONE
        }
        // pass == 1 marks a question already answered: all buttons are locked, the stored result
        // icon is shown and the stored answer is highlighted, with nothing posted.
        if(data[0].question.pass==1){
            isNext.element=true
            btnAnswerOne.setClickable(false)
            btnAnswerTwo.setClickable(false)
            btnAnswerThree.setClickable(false)
            btnAnswerFour.setClickable(false)
            ivStatus.visibility=View.VISIBLE
            // result == 1 picks the good icon, any other value the wrong icon.
            if(data[0].question.result==1)
                ivStatus.setImageResource(R.mipmap.icon_good01)
            else
                ivStatus.setImageResource(R.mipmap.icon_wrong02)
            // The stored answer is matched against each button's text, which holds that option's
            // optionItem; the highlight colour follows the option's own isCorrect, not result.
            if(data[0].question.answer==btnAnswerOne.text.toString()){
                btnAnswerOne.setTextColor(ContextCompat.getColor(getAty(),R.color.color_white))
                if(data[0].answer[0].isCorrect==1){
                    btnAnswerOne.setBackgroundColor(Color.parseColor("#FEC778"))
                }else{
                    btnAnswerOne.setBackgroundColor(Color.parseColor("#FF6F6F"))
                }
            }
            if(data[0].question.answer==btnAnswerTwo.text.toString()){
                btnAnswerTwo.setTextColor(ContextCompat.getColor(getAty(),R.color.color_white))
                if(data[0].answer[1].isCorrect==1){
                    btnAnswerTwo.setBackgroundColor(Color.parseColor("#FEC778"))
                }else{
                    btnAnswerTwo.setBackgroundColor(Color.parseColor("#FF6F6F"))
                }
            }
            if(data[0].question.answer==btnAnswerThree.text.toString()){
                btnAnswerThree.setTextColor(ContextCompat.getColor(getAty(),R.color.color_white))
                if(data[0].answer[2].isCorrect==1){
                    btnAnswerThree.setBackgroundColor(Color.parseColor("#FEC778"))
                }else{
                    btnAnswerThree.setBackgroundColor(Color.parseColor("#FF6F6F"))
                }
            }
            if(data[0].question.answer==btnAnswerFour.text.toString()){
                btnAnswerFour.setTextColor(ContextCompat.getColor(getAty(),R.color.color_white))
                if(data[0].answer[3].isCorrect==1){
                    btnAnswerFour.setBackgroundColor(Color.parseColor("#FEC778"))
                }else{
                    btnAnswerFour.setBackgroundColor(Color.parseColor("#FF6F6F"))
                }
            }
        }else{
            // Unanswered question: isNext stays false and the status icon stays hidden until a
            // button is tapped, even though an image is already set.
            isNext.element=false
            ivStatus.visibility=View.GONE
            if(data[0].question.result==1)
                ivStatus.setImageResource(R.mipmap.icon_good01)
            else
                ivStatus.setImageResource(R.mipmap.icon_wrong02)
            // All four handlers follow one pattern: mark answered, lock all buttons so only one
            // answer counts, colour the tapped button by its isCorrect, reset the other three to
            // bg_color and font_ff66, then post the choice.
            btnAnswerOne.onClick {
                isNext.element=true
                btnAnswerOne.setClickable(false)
                btnAnswerTwo.setClickable(false)
                btnAnswerThree.setClickable(false)
                btnAnswerFour.setClickable(false)
                btnAnswerOne.setTextColor(ContextCompat.getColor(getAty(),R.color.color_white))
                if(data[0].answer[0].isCorrect==1){
                    btnAnswerOne.setBackgroundColor(Color.parseColor("#FEC778"))
                    ivStatus.visibility=View.VISIBLE
                    ivStatus.setImageResource(R.mipmap.icon_good01)
                }else{
                    ivStatus.visibility=View.VISIBLE
                    ivStatus.setImageResource(R.mipmap.icon_wrong02)
                    btnAnswerOne.setBackgroundColor(Color.parseColor("#FF6F6F"))
                }
                btnAnswerTwo.setBackgroundColor(ContextCompat.getColor(getAty(),R.color.bg_color))
                btnAnswerTwo.setTextColor(ContextCompat.getColor(getAty(),R.color.font_ff66))
                btnAnswerThree.setBackgroundColor(ContextCompat.getColor(getAty(),R.color.bg_color))
                btnAnswerThree.setTextColor(ContextCompat.getColor(getAty(),R.color.font_ff66))
                btnAnswerFour.setBackgroundColor(ContextCompat.getColor(getAty(),R.color.bg_color))
                btnAnswerFour.setTextColor(ContextCompat.getColor(getAty(),R.color.font_ff66))
                // The option text is posted as the answer and its isCorrect value as the result;
                // isRefresh is false, so the level list is not reloaded.
                getWalkLevelAnswer(checkpointId,data[0].question.id,data[0].answer[0].optionItem,  data[0].answer[0].isCorrect,false)
            }

            btnAnswerTwo.onClick {
                isNext.element=true
                btnAnswerOne.setClickable(false)
                btnAnswerTwo.setClickable(false)
                btnAnswerThree.setClickable(false)
                btnAnswerFour.setClickable(false)
                btnAnswerTwo.setTextColor(ContextCompat.getColor(getAty(),R.color.color_white))
                if(data[0].answer[1].isCorrect==1){
                    btnAnswerTwo.setBackgroundColor(Color.parseColor("#FEC778"))
                    ivStatus.visibility=View.VISIBLE
                    ivStatus.setImageResource(R.mipmap.icon_good01)
                }else{
                    ivStatus.visibility=View.VISIBLE
                    ivStatus.setImageResource(R.mipmap.icon_wrong02)
                    btnAnswerTwo.setBackgroundColor(Color.parseColor("#FF6F6F"))
                }
                btnAnswerOne.setBackgroundColor(ContextCompat.getColor(getAty(),R.color.bg_color))
                btnAnswerOne.setTextColor(ContextCompat.getColor(getAty(),R.color.font_ff66))
                btnAnswerThree.setBackgroundColor(ContextCompat.getColor(getAty(),R.color.bg_color))
                btnAnswerThree.setTextColor(ContextCompat.getColor(getAty(),R.color.font_ff66))
                btnAnswerFour.setBackgroundColor(ContextCompat.getColor(getAty(),R.color.bg_color))
                btnAnswerFour.setTextColor(ContextCompat.getColor(getAty(),R.color.font_ff66))
                getWalkLevelAnswer(checkpointId,data[0].question.id,data[0].answer[1].optionItem,data[0].answer[1].isCorrect,false)
            }
            // Only reachable when the third option exists, because the button is hidden otherwise.
            btnAnswerThree.onClick {
                isNext.element=true
                btnAnswerOne.setClickable(false)
                btnAnswerTwo.setClickable(false)
                btnAnswerThree.setClickable(false)
                btnAnswerFour.setClickable(false)
                btnAnswerThree.setTextColor(ContextCompat.getColor(getAty(),R.color.color_white))
                if(data[0].answer[2].isCorrect==1){
                    btnAnswerThree.setBackgroundColor(Color.parseColor("#FEC778"))
                    ivStatus.visibility=View.VISIBLE
                    ivStatus.setImageResource(R.mipmap.icon_good01)
                }else{
                    ivStatus.visibility=View.VISIBLE
                    ivStatus.setImageResource(R.mipmap.icon_wrong02)
                    btnAnswerThree.setBackgroundColor(Color.parseColor("#FF6F6F"))
                }
                btnAnswerOne.setBackgroundColor(ContextCompat.getColor(getAty(),R.color.bg_color))
                btnAnswerOne.setTextColor(ContextCompat.getColor(getAty(),R.color.font_ff66))
                btnAnswerTwo.setBackgroundColor(ContextCompat.getColor(getAty(),R.color.bg_color))
                btnAnswerTwo.setTextColor(ContextCompat.getColor(getAty(),R.color.font_ff66))
                btnAnswerFour.setBackgroundColor(ContextCompat.getColor(getAty(),R.color.bg_color))
                btnAnswerFour.setTextColor(ContextCompat.getColor(getAty(),R.color.font_ff66))
                getWalkLevelAnswer(checkpointId,data[0].question.id,data[0].answer[2].optionItem,data[0].answer[2].isCorrect,false)
            }
            // Only reachable when the fourth option exists, because the button is hidden
            // otherwise.
            btnAnswerFour.onClick {
                isNext.element=true
                btnAnswerOne.setClickable(false)
                btnAnswerTwo.setClickable(false)
                btnAnswerThree.setClickable(false)
                btnAnswerFour.setClickable(false)
                btnAnswerFour.setTextColor(ContextCompat.getColor(getAty(),R.color.color_white))
                if(data[0].answer[3].isCorrect==1){
                    btnAnswerFour.setBackgroundColor(Color.parseColor("#FEC778"))
                    ivStatus.visibility=View.VISIBLE
                    ivStatus.setImageResource(R.mipmap.icon_good01)
                }else{
                    ivStatus.visibility=View.VISIBLE
                    ivStatus.setImageResource(R.mipmap.icon_wrong02)
                    btnAnswerFour.setBackgroundColor(Color.parseColor("#FF6F6F"))
                }
                btnAnswerOne.setBackgroundColor(ContextCompat.getColor(getAty(),R.color.bg_color))
                btnAnswerOne.setTextColor(ContextCompat.getColor(getAty(),R.color.font_ff66))
                btnAnswerTwo.setBackgroundColor(ContextCompat.getColor(getAty(),R.color.bg_color))
                btnAnswerTwo.setTextColor(ContextCompat.getColor(getAty(),R.color.font_ff66))
                btnAnswerThree.setBackgroundColor(ContextCompat.getColor(getAty(),R.color.bg_color))
                btnAnswerThree.setTextColor(ContextCompat.getColor(getAty(),R.color.font_ff66))
                getWalkLevelAnswer(checkpointId,data[0].question.id,data[0].answer[3].optionItem,data[0].answer[3].isCorrect,false)
            }

        }

        // A single question is the last one: labelled as the handlers label the last
        if (data.size == 1) tvNext.text = if (data[0].question.pass == 1) "关闭" else "提交"
        // The next button is delegated to WalkLevelNextClick, which gets the activity, the shared
        // Ref boxes, the views, the full question list and checkpointId.
        tvNext.onClick(block = WalkLevelNextClick(this, isNext, btnAnswerOne, btnAnswerTwo, btnAnswerThree, btnAnswerFour, questionIndex, tvTitle, tvContent, data, ivStatus, checkpointId, tvNext))
    }

    /**
     * Posts one answer with five parameters; it is not private, and the calls in this file pass
     * isRefresh false, so a list reload only happens for a caller that passes true.
     */
    fun getWalkLevelAnswer(checkpointId:String, quesId:String, answer:String, result:Int, isRefresh: Boolean){
        // Capacity 5 matches the five parameters put below.
        val params = ConcurrentHashMap<String, Any>(5)
        params["walkathonId"] =activeId
        params["checkpointId"] =checkpointId
        params["quesId"] =quesId
        params["answer"] =answer
        params["result"] =result
        HttpFactory.getInstance().getWalkLevelAnswer(params)
            .compose(RetrofitManager.schedulers())
            .`as`(RetrofitManager.life(this))
            .subscribe({
                // Only a response of 1 combined with isRefresh reloads the list from page 1; any
                // other response is ignored without a message.
                if(it == 1){
                    if(isRefresh){
                        page=1
                        getList()
                    }
                }
            },{
                // A failed submission only toasts the error; the buttons already tapped stay
                // locked.
                showToast(it.message)
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering after super.onDestroy stops event() from being called on a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }

}
