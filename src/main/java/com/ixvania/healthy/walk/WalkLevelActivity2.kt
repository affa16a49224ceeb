/*
 * Shows the walk-challenge checkpoints of one activity and runs a quiz for an unlocked checkpoint
 * in a dialog. doBusiness reads the activity id and loads the list, and reloads it on
 * pull-to-refresh. A tap on a status icon of an unlocked row requests that checkpoint's questions.
 * onProblemClick fills the dialog with the first question and records each choice through
 * getWalkLevelAnswer. It hands its shared state to WalkLevel2NextClick, which handles the next
 * button. activeId is set once in doBusiness and is sent with every list, question and answer
 * request.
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
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.DialogUtils
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.ixvania.healthy.R
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.utils.GlideUtils
import com.ixvania.healthy.walk.adapter.WalkLevelAdapter2
import com.ixvania.healthy.walk.entity.WalkLevelData
import com.ixvania.healthy.walk.entity.WalkLevelDetailData
import com.ixvania.healthy.walk.entity.WalkLevelProblemData
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_walk_level2.*
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref

/*
 *  description：步道闯关
 */
class   WalkLevelActivity2 : BaseActivity() {

    /**
     * Page number sent with the list request; it starts at 1 and pull-to-refresh sets it back to
     * 1.
     */
    private var page = 1
    /**
     * Id of the walk activity from the launching intent; list requests send it as activeId,
     * question and answer requests as walkathonId.
     */
    private var activeId = ""
    /**
     * Holds the rows built by getList. The adapter is created with it, and getList refills it in
     * place before notifying the adapter.
     */
    private   lateinit var mList: ArrayList<WalkLevelData.ListDTO>
    private  lateinit var  mAdapter: WalkLevelAdapter2

    override fun initLayout(): Int {
        return R.layout.activity_walk_level2
    }

    override fun doBusiness() {
        // The "id" extra must be present: a null result fails the cast to String and throws before
        // anything is set up.
        activeId = intent.getStringExtra("id") as String
        mList = ArrayList()
        mAdapter = WalkLevelAdapter2(mList)
        recycler.adapter = mAdapter
        // Pull-to-refresh sets page back to 1 and then reloads the whole list.
        refresh.setOnRefreshListener {
           page=1
            getList()
        }
        getList()
        // Only these three icons in a row react to taps; other parts of the row have no child
        // click handler here.
        mAdapter.addChildClickViewIds(
           R.id.iv_start_status,
            R.id. iv_left_status,
            R.id.iv_right_status
        )
        // Each tap is handled only when fastClick() returns true; i is the tapped row's position
        // in the adapter's data.
        mAdapter.setOnItemChildClickListener { adapter, view, i ->
           if (fastClick()){
               // A lockStatus of 0 means the checkpoint is locked, so only a toast is shown; any
               // other value requests that row's questions by its id.
               if ( mAdapter.data[i].lockStatus==0){
                   showToast("您暂未解锁，无法查看")
               }else{
                   getWalkLevelProblem( mAdapter.data[i].id)
               }

           }

        }
    }
   /**
    * Asks for one page of 10 checkpoints of activeId. On success it replaces every row; on failure
    * it shows the error message, and both paths end the refresh animation.
    */
   private fun getList(){
        // Concurrent map sized for its three keys: page, size and activeId.
        val map = ConcurrentHashMap<String, Any>(3)
        map["page"]= page
        map["size"]=10
        map["activeId"]=activeId
        HttpFactory.getInstance().getWalkLevel(map)
            .compose(RetrofitManager.schedulers(getAty()))
            .`as`(RetrofitManager.life(this))
            .subscribe(Consumer { list ->
                mList.clear()
                // Each response element carries its own list, and the rows are those lists joined
                // in order; groups of 3 and 2 rows give 5 rows. An empty response leaves the list
                // cleared.
                if (list.isNotEmpty())
                    list.forEach {data->
                        mList.addAll(data.list)
                    }
                // Load-more is turned off after every successful load, so only pull-to-refresh
                // fetches again.
                refresh.setEnableLoadMore(false)
                mAdapter.notifyDataSetChanged()
                refresh.finishRefresh()
            },(Consumer{ throwable -> showToast(throwable.message)
                refresh.finishRefresh()}))
    }
   /**
    * Loads one checkpoint's detail by id and passes it to showDetail; a failure only shows the
    * error message.
    */
   private fun getDetail(id:String){
        HttpFactory.getInstance().getWalkLevelDetail(id)
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe(Consumer {
                showDetail(it)
            },(Consumer{ throwable -> showToast(throwable.message)}))
    }

    /**
     * Opens a centered dialog with the checkpoint's title, HTML detail text, unlock text and
     * picture. The callback gets the dialog's root view, v, and looks up each child view from it.
     */
    private fun showDetail(detail: WalkLevelDetailData){
        DialogUtils.getInstance().with(this)
            .setlayoutPosition(Gravity.CENTER)
            .setlayoutPading(70, 70, 70, 70)
            .setlayoutAnimaType(1)
            .setlayoutId(R.layout.dialog_walk_level_detail)
            .setOnChildViewclickListener { v: View, position: Int ->
                val tvUnLock: TextView = v.findViewById(R.id.tv_un_lock)
                val tvActivityName: TextView = v.findViewById(R.id.tv_activity_name)
                val tvContent: TextView = v.findViewById(R.id.tv_content)
                val image: QMUIRadiusImageView = v.findViewById(R.id.image)
                tvActivityName.text = detail.title
                // details is parsed as HTML, so its markup is shown as styled text and not as raw
                // tags.
                tvContent.text =  Html.fromHtml(detail.details)
                tvUnLock. text = detail.unlock
                // The picture URL is passed as it is to GlideUtils.LoadImageNoHost, which loads it
                // into the image view.
                GlideUtils.LoadImageNoHost(getAty(),detail.pictureUrl,image)
                val ivClose: View = v.findViewById(R.id.iv_close)
                // The close icon dismisses through the shared DialogUtils instance and not through
                // a reference to this dialog.
                ivClose.onClick {
                    DialogUtils.getInstance().disimissdialog()
                }
            }.show2()
    }

    /**
     * Requests the questions of checkpoint designId in activity activeId. A non-empty result opens
     * the quiz dialog, an empty one shows a "no questions" toast, and a failure shows the error
     * message.
     */
    private fun   getWalkLevelProblem(designId:String){
        val map = ConcurrentHashMap<String, Any>(2)
        map["walkathonId"]=activeId
        map["designId"]=designId
        HttpFactory.getInstance().getWalkLevelProblem(map)
            .compose(RetrofitManager.schedulers(this))
            .`as`(RetrofitManager.life(this))
            .subscribe(Consumer {
                // This check keeps showWalkLevelProblem from getting an empty list, since
                // onProblemClick reads data[0] directly.
                if (it.isNotEmpty()){
                    showWalkLevelProblem(it,designId)
                }else{
                    showToast("暂无题目")
                }

            },(Consumer{ throwable -> showToast(throwable.message)}))
    }

    /**
     * Opens the quiz dialog with no top or bottom padding. The whole quiz is set up by
     * onProblemClick on the dialog's root view, and the cancel text closes the dialog through
     * DialogUtils.
     */
    private fun showWalkLevelProblem(data:List<WalkLevelProblemData>,designId:String){
        DialogUtils.getInstance().with(this)
            .setlayoutPosition(Gravity.CENTER)
            .setlayoutPading(70, 0, 70, 0)
            .setlayoutAnimaType(1)
            .setlayoutId(R.layout.dialog_problem)
            .setOnChildViewclickListener { v: View, position: Int ->
                onProblemClick(data,v,designId)
                // Cancel closes the dialog at any point, whether or not an answer has been
                // submitted.
                val cancel: View = v.findViewById(R.id.tv_cancel)
                cancel.onClick {
                    DialogUtils.getInstance().disimissdialog()
                }

            }.show()
    }

    /**
     * Shows question one of data in the dialog view v. If question.pass is 1, the saved choice is
     * shown read-only; otherwise it attaches one tap handler to each answer button. Every question
     * needs at least two answers, because answer[0] and answer[1] are always read.
     */
    private fun onProblemClick(data:List<WalkLevelProblemData>,v: View,designId:String){
        // Mutable holders let the button lambdas and the next handler share state. currentQuestion
        // is 1 while data[0] is shown.
        val currentQuestion = Ref.IntRef().apply { element = 1 }
        // isNext becomes true once question one has an answer, either saved earlier or just
        // chosen.
        val isNext = Ref.BooleanRef()
        val tvNext: TextView = v.findViewById(R.id.tv_next)
        val tvTitle: TextView = v.findViewById(R.id.tv_title)
        val tvContent: TextView = v.findViewById(R.id.tv_content)
        val btnOne: QMUIRoundButton = v.findViewById(R.id.btn_answer_one)
        val btnTwo: QMUIRoundButton = v.findViewById(R.id.btn_answer_two)
        val btnThree: QMUIRoundButton = v.findViewById(R.id.btn_answer_three)
        val btnFour: QMUIRoundButton = v.findViewById(R.id.btn_answer_four)
        val ivStatus:ImageView=v.findViewById(R.id.iv_status)
        tvTitle.text="问题一"
        tvContent.text=data[0].question.question
        btnOne.text=data[0].answer[0].optionItem
        btnTwo.text=data[0].answer[1].optionItem
        // Buttons three and four are shown only if those answers exist: three answers show
        // btnThree and hide btnFour, two answers hide both.
        if (data[0].answer.size>2){
            btnThree.visibility=View.VISIBLE
            btnThree.text=data[0].answer[2].optionItem
        }else{
            btnThree.visibility=View.GONE
        }
        if (data[0].answer.size>3){
            btnFour.visibility=View.VISIBLE
            btnFour.text=data[0].answer[3].optionItem
        }else{
            btnFour.visibility=View.GONE
        }
   // If pass is 1 the question was answered before. All four buttons are locked, the status icon
   // shows the saved result (1 is correct), and the button whose text equals the saved answer is
   // colored.
   if (data[0].question.pass==1){
       isNext.element=true
       btnOne.setClickable(false)
       btnTwo.setClickable(false)
       btnThree.setClickable(false)
       btnFour.setClickable(false)
       ivStatus.visibility=View.VISIBLE
       if (data[0].question.result==1){
           ivStatus.setImageResource(R.mipmap.icon_good01)
       }else{
           ivStatus.setImageResource(R.mipmap.icon_wrong02)
       }
       // The saved answer is matched to a button by comparing its text with each button's option
       // text. A matched button turns white-on-color, with the first color when that option's
       // isCorrect is 1 and the second color otherwise.
       if (data[0].question.answer==btnOne.text.toString()){
           btnOne.setTextColor(ContextCompat.getColor(getAty()!!, R.color.color_white))
           if (data[0].answer[0].isCorrect==1){  btnOne.setBackgroundColor(Color.parseColor("#FEC778")) }
           else{btnOne.setBackgroundColor(Color.parseColor("#FF6F6F"))}
       }
       if (data[0].question.answer==btnTwo.text.toString()){
           btnTwo.setTextColor(ContextCompat.getColor(getAty()!!, R.color.color_white))
           if (data[0].answer[1].isCorrect==1){  btnTwo.setBackgroundColor(Color.parseColor("#FEC778")) }
           else{btnTwo.setBackgroundColor(Color.parseColor("#FF6F6F"))}
       }
       if (data[0].question.answer==btnThree.text.toString()){
           btnThree.setTextColor(ContextCompat.getColor(getAty()!!, R.color.color_white))
           if (data[0].answer[2].isCorrect==1){  btnThree.setBackgroundColor(Color.parseColor("#FEC778")) }
           else{btnThree.setBackgroundColor(Color.parseColor("#FF6F6F"))}
       }
       if (data[0].question.answer==btnFour.text.toString()){
           btnFour.setTextColor(ContextCompat.getColor(getAty()!!, R.color.color_white))
           if (data[0].answer[3].isCorrect==1){  btnFour.setBackgroundColor(Color.parseColor("#FEC778")) }
           else{btnFour.setBackgroundColor(Color.parseColor("#FF6F6F"))}
       }
   }else{
       // If not yet answered, nothing counts as answered and the status icon stays hidden until a
       // choice is made. The image set below is replaced by each tap handler.
       isNext.element=false
       ivStatus.visibility=View.GONE

       if (data[0].question.result==1){
           ivStatus.setImageResource(R.mipmap.icon_good01)
       }else{
           ivStatus.setImageResource(R.mipmap.icon_wrong02)
       }

       // Tapping option one locks all buttons, colors it by its own isCorrect, and shows the
       // matching icon. It resets the other three to the plain background and text colors, then
       // submits the choice with designId as the checkpoint.
       btnOne.onClick {
           isNext.element=true
           btnOne.setClickable(false)
           btnTwo.setClickable(false)
           btnThree.setClickable(false)
           btnFour.setClickable(false)
           btnOne.setTextColor(ContextCompat.getColor(getAty()!!, R.color.color_white))
           if (data[0].answer[0].isCorrect==1){
               btnOne.setBackgroundColor(Color.parseColor("#FEC778"))
               ivStatus.visibility=View.VISIBLE
               ivStatus.setImageResource(R.mipmap.icon_good01)
           }
           else{ ivStatus.visibility=View.VISIBLE
               ivStatus.setImageResource(R.mipmap.icon_wrong02)
               btnOne.setBackgroundColor(Color.parseColor("#FF6F6F"))
           }
           // Resetting the other buttons clears any color they had before, leaving only the chosen
           // one highlighted.
           btnTwo.setBackgroundColor(ContextCompat.getColor(getAty()!!, R.color.bg_color))
           btnTwo.setTextColor(ContextCompat.getColor(getAty()!!, R.color.font_ff66))
           btnThree.setBackgroundColor(ContextCompat.getColor(getAty()!!, R.color.bg_color))
           btnThree.setTextColor(ContextCompat.getColor(getAty()!!, R.color.font_ff66))
           btnFour.setBackgroundColor(ContextCompat.getColor(getAty()!!, R.color.bg_color))
           btnFour.setTextColor(ContextCompat.getColor(getAty()!!, R.color.font_ff66))
       // The submitted result is the option's isCorrect value, so the correct/wrong decision is
       // made from the downloaded data, not by the server's reply.
       getWalkLevelAnswer(designId,data[0].question.id,data[0].answer[0].optionItem,data[0].answer[0].isCorrect,false)
       }
       // Same steps as option one, for the second answer.
       btnTwo.onClick {
           isNext.element=true
           btnOne.setClickable(false)
           btnTwo.setClickable(false)
           btnThree.setClickable(false)
           btnFour.setClickable(false)
           btnTwo.setTextColor(ContextCompat.getColor(getAty()!!, R.color.color_white))
           if (data[0].answer[1].isCorrect==1){
               btnTwo.setBackgroundColor(Color.parseColor("#FEC778"))
               ivStatus.visibility=View.VISIBLE
               ivStatus.setImageResource(R.mipmap.icon_good01)
           }
           else{ ivStatus.visibility=View.VISIBLE
               ivStatus.setImageResource(R.mipmap.icon_wrong02)
               btnTwo.setBackgroundColor(Color.parseColor("#FF6F6F"))
           }
           btnOne.setBackgroundColor(ContextCompat.getColor(getAty()!!, R.color.bg_color))
           btnOne.setTextColor(ContextCompat.getColor(getAty()!!, R.color.font_ff66))
           btnThree.setBackgroundColor(ContextCompat.getColor(getAty()!!, R.color.bg_color))
           btnThree.setTextColor(ContextCompat.getColor(getAty()!!, R.color.font_ff66))
           btnFour.setBackgroundColor(ContextCompat.getColor(getAty()!!, R.color.bg_color))
           btnFour.setTextColor(ContextCompat.getColor(getAty()!!, R.color.font_ff66))
           getWalkLevelAnswer(designId,data[0].question.id,data[0].answer[1].optionItem,data[0].answer[1].isCorrect,false)

       }
       // Same steps for the third answer; this handler is attached even when btnThree is hidden.
       btnThree.onClick {
           isNext.element=true
           btnOne.setClickable(false)
           btnTwo.setClickable(false)
           btnThree.setClickable(false)
           btnFour.setClickable(false)
           btnThree.setTextColor(ContextCompat.getColor(getAty()!!, R.color.color_white))
           if (data[0].answer[2].isCorrect==1){
               btnThree.setBackgroundColor(Color.parseColor("#FEC778"))
               ivStatus.visibility=View.VISIBLE
               ivStatus.setImageResource(R.mipmap.icon_good01)
           }
           else{ ivStatus.visibility=View.VISIBLE
               ivStatus.setImageResource(R.mipmap.icon_wrong02)
               btnThree.setBackgroundColor(Color.parseColor("#FF6F6F"))
           }
           btnOne.setBackgroundColor(ContextCompat.getColor(getAty()!!, R.color.bg_color))
           btnOne.setTextColor(ContextCompat.getColor(getAty()!!, R.color.font_ff66))
           btnTwo.setBackgroundColor(ContextCompat.getColor(getAty()!!, R.color.bg_color))
           btnTwo.setTextColor(ContextCompat.getColor(getAty()!!, R.color.font_ff66))
           btnFour.setBackgroundColor(ContextCompat.getColor(getAty()!!, R.color.bg_color))
           btnFour.setTextColor(ContextCompat.getColor(getAty()!!, R.color.font_ff66))
           getWalkLevelAnswer(designId,data[0].question.id,data[0].answer[2].optionItem,data[0].answer[2].isCorrect,false)
       }
       // Same steps for the fourth answer, which reads answer[3].
       btnFour.onClick {
           isNext.element=true
           btnOne.setClickable(false)
           btnTwo.setClickable(false)
           btnThree.setClickable(false)
           btnFour.setClickable(false)
           btnFour.setTextColor(ContextCompat.getColor(getAty()!!, R.color.color_white))
           if (data[0].answer[3].isCorrect==1){
               btnFour.setBackgroundColor(Color.parseColor("#FEC778"))
               ivStatus.visibility=View.VISIBLE
               ivStatus.setImageResource(R.mipmap.icon_good01)
           }
           else{ ivStatus.visibility=View.VISIBLE
               ivStatus.setImageResource(R.mipmap.icon_wrong02)
               btnFour.setBackgroundColor(Color.parseColor("#FF6F6F"))
           }
           btnOne.setBackgroundColor(ContextCompat.getColor(getAty()!!, R.color.bg_color))
           btnOne.setTextColor(ContextCompat.getColor(getAty()!!, R.color.font_ff66))
           btnTwo.setBackgroundColor(ContextCompat.getColor(getAty()!!, R.color.bg_color))
           btnTwo.setTextColor(ContextCompat.getColor(getAty()!!, R.color.font_ff66))
           btnThree.setBackgroundColor(ContextCompat.getColor(getAty()!!, R.color.bg_color))
           btnThree.setTextColor(ContextCompat.getColor(getAty()!!, R.color.font_ff66))
           getWalkLevelAnswer(designId,data[0].question.id,data[0].answer[3].optionItem,data[0].answer[3].isCorrect,false)
       }
   }
        // A single question is the last one: labelled as the handlers label the last
        if (data.size == 1) tvNext.text = if (data[0].question.pass == 1) "关闭" else "提交"
        // The next button gets a WalkLevel2NextClick built from the shared holders, every view it
        // updates, the full question list and designId. isNext and currentQuestion are passed as
        // the same objects the answer handlers change.
        tvNext.onClick(block = WalkLevel2NextClick(this, isNext, btnOne, btnTwo, btnThree, btnFour, currentQuestion, tvTitle, tvContent, data, ivStatus, designId, tvNext))
    }


    /**
     * Sends one answer for activity activeId: the checkpoint id, question id, chosen option text
     * and its isCorrect value. A successful reply is ignored; a failure shows the error message.
     */
    fun getWalkLevelAnswer(checkpointId:String,quesId: String,answer:String,result:Int,isRefresh:Boolean){
            val map = ConcurrentHashMap<String, Any>(5)
            map["walkathonId"]=activeId
            map["checkpointId"]=checkpointId
            map["quesId"]=quesId
            map["answer"]=answer
            map["result"]=result
            // The request goes through the shared schedulers and lifecycle binding like the other
            // calls here, so it is tied to this activity's lifecycle.
            HttpFactory.getInstance().getWalkLevelAnswer(map)
                .compose(RetrofitManager.schedulers(getAty()))
                .`as`(RetrofitManager.life(this))
                .subscribe(Consumer { },(Consumer{ throwable -> showToast(throwable.message)}))

    }

}
