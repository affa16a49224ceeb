/*
 * Shows one health-chat post with its photos and a paged list of comments, and lets the user like
 * it, delete it, comment on it, reply to comments and delete comments. doBusiness wires the views
 * and calls getDetail, which loads the first comment page and the post together. Every send goes
 * through addHealthChatComment, which on success resets to page 1 and reloads both. byReplyId and
 * topComment choose what the main input replies to; sendType holds the anonymity toggle;
 * mCommentCount and mGoodCount mirror server counters so labels can change locally after a delete
 * or like.
 */
package com.ixvania.healthy.me.activity

import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.basekotlin.BaseActivity
import com.example.basekotlin.http.RetrofitManager
import com.example.basekotlin.utils.BCPhotoUtils
import com.example.basekotlin.utils.DialogUtils
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ixvania.healthy.R
import com.ixvania.healthy.chat.entity.ChatDetailData
import com.ixvania.healthy.common.BaseSizeData
import com.ixvania.healthy.common.HttpFactory
import com.ixvania.healthy.me.adapter.MeChatDetailAdapter
import com.ixvania.healthy.me.adapter.MeChatEvaluateMoreAdapter
import com.ixvania.healthy.me.entity.HealthChatEvaluateData
import com.ixvania.healthy.me.entity.HealthChatEvaluateData.ReplyListBean
import com.ixvania.healthy.utils.GlideUtils
import com.ixvania.healthy.utils.SoftKeyBoardListener
import com.ixvania.healthy.widget.BasePhotoAdapter
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_me_chat_detail.*
import java.util.concurrent.ConcurrentHashMap

class MeChatDetailActivity : BaseActivity() {
    /**
     * Seeded from the post's goodCount in setData, then moved by one per like result in giveGood.
     */
    private var mGoodCount = 0
    /**
     * Comment id the main input replies to; "0" targets the post itself. Set by tapping a
     * comment's text and reset to "0" when the keyboard hides.
     */
    var byReplyId = "0"
    /**
     * Top-level comment a reply is filed under; same life cycle as byReplyId, "0" for a plain
     * comment on the post.
     */
    var topComment = "0"
    /**
     * "1" while the anonymity icon shows as selected, else "0"; sent as is and reset to "0" by
     * addHealthChatComment after each send.
     */
    private var sendType = "0"
    /**
     * Seeded from the post's commentCount and decremented once per deleted comment.
     */
    private var mCommentCount = 0
    private lateinit var mPhotoAdapter: BasePhotoAdapter
    private lateinit var mPhotoList: ArrayList<String>
    lateinit var mAdapter: MeChatDetailAdapter
    /**
     * Post id from the intent; sent as articleId for comments and as sourceId for likes.
     */
    var id: String = ""
    private lateinit var mList: ArrayList<HealthChatEvaluateData>
    /**
     * One-based page of the comment list; load more increments it before the request and a failed
     * request rolls it back.
     */
    private var page = 1
    /**
     * Copied from the post; 0 blocks both anonymity toggles. It starts at 1, so the toggle works
     * until the detail arrives.
     */
    var mAnonymityComment: Int = 1
    override fun initLayout(): Int = R.layout.activity_me_chat_detail


    override fun doBusiness() {
        // The activity must be started with a string extra "id"; the cast throws if it is absent.
        id = intent.getStringExtra("id") as String

        mPhotoList = ArrayList()
        mPhotoAdapter = BasePhotoAdapter(mPhotoList)
        recycler_photo.adapter = mPhotoAdapter
        recycler_photo.setHasFixedSize(true)
        recycler_photo.layoutManager = GridLayoutManager(this, 3)
        // Zero change duration stops rows from cross-fading each time notifyDataSetChanged runs.
        recycler_photo.itemAnimator!!.changeDuration = 0
        // Wraps every photo URL as a JPEG LocalMedia so the previewer opens on the tapped image
        // and can swipe through all of them.
        mPhotoAdapter.setOnItemClickListener { _, _, position ->
            val list = ArrayList<LocalMedia>()
            for (url in mPhotoAdapter.data) {
                list.add(LocalMedia(url, 0, PictureConfig.TYPE_IMAGE, "image/jpeg"))
            }
            BCPhotoUtils.getInstance().previewImg(this, position, list)
        }

        mList = ArrayList()
        mAdapter = MeChatDetailAdapter(mList)
        recycler.adapter = mAdapter
        recycler.setHasFixedSize(true)
        recycler.itemAnimator!!.changeDuration = 0


        // Pull-to-refresh restarts at page 1, which replaces the list; load more asks for the next
        // page, which is appended.
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getEvaluate()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                getEvaluate()
            }
        })
        // Child views must be registered here, or the child-click listener below is never called
        // for them.
        mAdapter.addChildClickViewIds(R.id.tv_content, R.id.tv_del, R.id.tv_follow)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tv_del -> {
                    QMUIDialog.MessageDialogBuilder(getAty())
                            .setTitle("提示")
                            .setSkinManager(QMUISkinManager.defaultInstance(this))
                            .setMessage("确定删除吗?")
                            .addAction("取消") { dialog, _ ->
                                dialog?.dismiss()
                            }
                            .addAction("确定") { dialog, _ ->
                                dialog?.dismiss()
                                // Uses the position captured when the dialog opened, so the row
                                // removed is the one that was tapped.
                                delChatEvaluate(mAdapter.data[position].id, position)
                            }
                            .create(R.style.DialogTheme2).show()
                }
                // Tapping a comment's text makes it both the reply target and the top comment,
                // then opens the keyboard on the main input.
                R.id.tv_content -> {
                    et_input.hint = "回复：" + mAdapter.data[position].username
                    byReplyId = mAdapter.data[position].id
                    topComment = mAdapter.data[position].id
                    QMUIKeyboardHelper.showKeyboard(et_input, true)
                }
                R.id.tv_follow -> {
                    showPop(mAdapter.data[position], position)
                }
            }

        }
        // Runs before the buttons are wired; it fetches the post and page 1 of comments.
        getDetail()
        btn_del.onClick {
            QMUIDialog.MessageDialogBuilder(getAty())
                    .setTitle("提示")
                    .setSkinManager(QMUISkinManager.defaultInstance(this))
                    .setMessage("确定删除吗?")
                    .addAction("取消") { dialog, _ ->
                        dialog?.dismiss()
                    }
                    .addAction("确定") { dialog, _ ->
                        dialog?.dismiss()
                        delChatDetail(id)
                    }
                    .create(R.style.DialogTheme2).show()
        }

        // Tapping the like count toggles the like; the server result decides the new state.
        tv_look_num.onClick {
            giveGood(id)
        }

        bt_send.onClick {
            if (et_input.text.toString().isBlank()) {
                showToast("请输入内容")
                return@onClick
            }
            // Input is cleared right after the request starts, whether or not it succeeds.
            // byReplyId and topComment are not reset here but when the keyboard hides.
            val map = ConcurrentHashMap<String, Any>(5)
            map["articleId"] = id
            map["content"] = et_input.text.toString()
            map["sendType"] = sendType
            map["byReplyId"] = byReplyId
            map["topComment"] = topComment
            addHealthChatComment(map)
            et_input.setText("")
            et_input.hint = "说点什么吧"
        }

        // Flips sendType between "0" and "1" and swaps the icon to match, unless the post forbids
        // anonymous comments.
        tv_hide.onClick {
            if (mAnonymityComment == 0) {
                showToast("本健康帖不允许匿名评论")
                return@onClick
            }
            if (sendType == "0") {
                tv_hide.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getAty().resources, R.mipmap.icon_selected, null), null, null)
                sendType = "1"
            } else {
                sendType = "0"
                tv_hide.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getAty().resources, R.mipmap.icon_default, null), null, null)
            }
        }
        // Hiding the keyboard drops any reply target, so the next send comments on the post
        // itself.
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {

            }

            override fun keyBoardHide(height: Int) {
                et_input.hint = "说点什么吧"
                byReplyId = "0"
                topComment = "0"
            }

        })
    }

    /**
     * The server answers 1 on success; any other value changes nothing and shows no message. On
     * success the row is removed and both count labels fall by one, e.g. 5 comments become
     * "全部评论(4)" and "4".
     */
    fun delChatEvaluate(id: String, position: Int) {
        HttpFactory.getInstance().delChatEvaluate(id)
                .compose(RetrofitManager.schedulers(this))
                .`as`(RetrofitManager.life(this))
                .subscribe(Consumer {
                    if (it != null && it == 1) {
                        showToast("删除成功")
                        mAdapter.removeAt(position)
                        mCommentCount--
                        tv_evaluate_num.text = "全部评论(" + mCommentCount + ")"
                        tv_follow.text = mCommentCount.toString()
                    }
                }, Consumer {
                    showToast(it.message)
                })
    }

    /**
     * Page 1 replaces the list and later pages append. Load more is turned off once page equals
     * the total pages, e.g. with pages = 3 it stops after page 3.
     */
    private fun getEvaluate() {
        val map = ConcurrentHashMap<String, Any>(2)
        map["page"] = page
        map["size"] = 10
        map["articleId"] = id
        HttpFactory.getInstance().getHealthChatEvaluateList(map)
                .compose(RetrofitManager.schedulers(getAty()))
                .`as`(RetrofitManager.life(this))
                .subscribe(Consumer<BaseSizeData<HealthChatEvaluateData>> {

                    if (page == 1) {
                        mList.clear()
                        mList.addAll(it.records)
                    } else {
                        mList.addAll(it.records)
                    }
                    if (page == it.pages) {
                        refresh.setEnableLoadMore(false)
                    } else {
                        refresh.setEnableLoadMore(true)
                    }

                    // Both finish calls run because this method serves refresh and load more
                    // alike.
                    mAdapter.notifyDataSetChanged()
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                }, Consumer<Throwable> {
                    // Rolling back page makes the next load more retry the same page; page 1 is
                    // never lowered below 1.
                    if (page > 1) page--
                    showToast(it.message)
                    refresh.finishRefresh()
                    refresh.finishLoadMore()
                })
    }


    /**
     * Closes the screen only when the server answers 1; other values leave it open without a
     * message.
     */
    fun delChatDetail(id: String) {
        HttpFactory.getInstance().delChatDetail(id)
                .compose(RetrofitManager.schedulers(this))
                .`as`(RetrofitManager.life(this))
                .subscribe(Consumer {
                    if (it != null && it == 1) {
                        showToast("删除成功")
                        finish()
                    }

                }, Consumer {
                    showToast(it.message)
                })
    }

    /**
     * Starts the comment reload before the detail request; the two answers can arrive in either
     * order.
     */
    private fun getDetail() {
        getEvaluate()
        HttpFactory.getInstance().getChatDetail(id)
                .compose(RetrofitManager.schedulers(this))
                .`as`(RetrofitManager.life(this))
                .subscribe(Consumer<ChatDetailData>
                {
                    setData(it)
                }, Consumer<Throwable> {
                    showToast(it.message)
                })

    }

    /**
     * A null detail is ignored. Visibility changes only ever show the delete button or hide the
     * input, never the reverse.
     */
    private fun setData(detail: ChatDetailData?) {
        if (detail != null) {
            tv_evaluate_num.text = "全部评论(" + detail.commentCount + ")"
            mGoodCount = detail.goodCount
            mAnonymityComment = detail.anonymityComment
            // openComment 0 removes the comment input bar.
            if (detail.openComment == 0) {
                rl_input.visibility = View.GONE
            }
            //允许用户复制内容(0:允许,1:不允许)
            if (detail.allowCopy == 0) {
                tv_content.setTextIsSelectable(true)

            }

            mCommentCount = detail.commentCount
            GlideUtils.LoadImageNoHost(this, detail.headPhoto, image)
            tv_user_name.text = detail.createName
            tv_time.text = detail.createTimeStr
            tv_content.text = detail.content
            tv_look_num.isSelected = detail.isGood != 0
            tv_look_num.text = detail.goodCount.toString()
            tv_follow.text = detail.commentCount.toString()
            tv_label.text = "#" + detail.theme
            // personal 0 shows the delete button for the post.
            if (detail.personal == 0) {
                btn_del.visibility = View.VISIBLE
            }
            // Photos are replaced, not appended, so a reload after commenting does not duplicate
            // them.
            mPhotoList.clear()
            if (detail.imagesUrlArr != null && detail.imagesUrlArr.size > 0) {
                mPhotoList.addAll(detail.imagesUrlArr)
            }

            mPhotoAdapter.notifyDataSetChanged()
        }
    }

    /**
     * A result of 1 means the post is now liked and the count goes up; any other value is read as
     * unliked and the count goes down, e.g. 7 becomes 8, then 7 on the next tap.
     */
    private fun giveGood(id: String) {
        HttpFactory.getInstance().giveGood(mapOf(Pair("sourceId", id)))
                .compose(RetrofitManager.schedulers(getAty()))
                .`as`(RetrofitManager.life(this))
                .subscribe(Consumer<Int>
                {
                    if (it != null && it == 1) {
                        tv_look_num.isSelected = true
                        tv_look_num.text = (++mGoodCount).toString()
                    } else {
                        tv_look_num.isSelected = false
                        tv_look_num.text = (--mGoodCount).toString()

                    }
                }, Consumer<Throwable> {
                    showToast(it.message)
                })
    }

    /**
     * On success it resets to page 1 and calls getDetail, reloading both the post and the
     * comments. The sendType reset below runs at once, not after the reply, and also clears the
     * main toggle when the popup sends.
     */
    fun addHealthChatComment(map: ConcurrentHashMap<String, Any>) {
        HttpFactory.getInstance().addHealthChatComment(map)
                .compose(RetrofitManager.schedulers(this))
                .`as`(RetrofitManager.life(this))
                .subscribe(Consumer<Int>
                {
                    page = 1
                    getDetail()
                }, Consumer<Throwable> {
                    showToast(it.message)
                })
        sendType = "0"
        tv_hide.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getAty().resources, R.mipmap.icon_default, null), null, null)
    }

    /**
     * Bottom dialog showing one comment and its replies. The local sendType and byReplyId shadow
     * the fields, so the popup's toggle and reply target are separate from the main input's.
     * byReplyId stays "" until a reply is tapped. The main input bar is hidden while the dialog is
     * open and shown again on send, close or delete.
     */
    fun showPop(data: HealthChatEvaluateData, position: Int) {
        var sendType = "0"
        var byReplyId = ""
        rl_input.visibility = View.GONE
        // A fresh list each time, so replies from an earlier popup do not carry over.
        mMoreList = ArrayList()
        val adapter = MeChatEvaluateMoreAdapter(mMoreList)
        DialogUtils.getInstance().with(this).setlayoutPosition(Gravity.BOTTOM).setlayoutPading(0, 200, 0, 0).setlayoutAnimaType(0).setlayoutId(R.layout.pop_evaluate).setOnChildViewclickListener(object : DialogUtils.ViewInterface {
            override fun getChildView(view: View, layoutId: Int) {
                GlideUtils.LoadImageNoHost(this@MeChatDetailActivity, data.headPhoto, view.findViewById(R.id.image))

                val tv_comment_num = view.findViewById(R.id.tv_comment_num) as TextView
                val tv_user_name = view.findViewById(R.id.tv_user_name) as TextView
                val tv_time = view.findViewById(R.id.tv_time) as TextView
                val tv_content = view.findViewById(R.id.tv_content) as TextView
                val tv_del = view.findViewById(R.id.tv_del) as TextView
                val tv_pop_hide = view.findViewById(R.id.tv_pop_hide) as TextView
                val et_pop_input = view.findViewById(R.id.et_pop_input) as EditText
                val recycler_more = view.findViewById(R.id.recycler_more) as RecyclerView
                if (data.personal == 0) {
                    tv_del.visibility = View.VISIBLE
                }
                // Count comes from the replyList already held by the comment, not from a request.
                tv_comment_num.text = data.replyList.size.toString() + "条回复"
                tv_user_name.text = data.username
                tv_time.text = data.createTimeStr
                tv_content.text = data.content

                recycler_more.adapter = adapter
                recycler_more.setHasFixedSize(true)
                mMoreList.addAll(data.replyList)
                adapter.notifyDataSetChanged()

                tv_pop_hide.onClick {
                    if (mAnonymityComment == 0) {
                        showToast("本健康帖不允许匿名评论")
                        return@onClick
                    }
                    if (sendType == "0") {
                        tv_pop_hide.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getAty().resources, R.mipmap.icon_selected, null), null, null)
                        sendType = "1"
                    } else {
                        sendType = "0"
                        tv_pop_hide.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getAty().resources, R.mipmap.icon_default, null), null, null)
                    }
                }
                // Tapping a reply makes it the target of the popup's send.
                adapter.setOnItemClickListener { _, _, position ->
                    byReplyId = adapter.data[position].id
                    et_pop_input.hint = "回复：" + adapter.data[position].username

                }
                view.findViewById<View>(R.id.bt_pop_send).onClick {
                    if (et_pop_input.text.toString().isBlank()) {
                        showToast("请输入内容")
                        return@onClick
                    }
                    val map = ConcurrentHashMap<String, Any>(5)
                    map["articleId"] = id
                    map["content"] = et_pop_input.text.toString()
                    map["sendType"] = sendType
                    map["byReplyId"] = byReplyId
                    // topComment is always the popup's comment, whichever reply is targeted.
                    map["topComment"] = data.id
                    addHealthChatComment(map)
                    et_pop_input.setText("")
                    et_pop_input.hint = "说点什么吧"
                    DialogUtils.dismiss()
                    rl_input.visibility = View.VISIBLE
                }
                view.findViewById<View>(R.id.iv_close).onClick {

                    DialogUtils.dismiss()
                    rl_input.visibility = View.VISIBLE
                }
                // Deletes the popup's comment through delChatEvaluate, using its row position in
                // the main list.
                view.findViewById<View>(R.id.tv_del).onClick {
                    DialogUtils.dismiss()
                    delChatEvaluate(data.id,position)
                    rl_input.visibility = View.VISIBLE

                }
            }
        }).show()
    }

    /**
     * Reassigned by each showPop before the dialog's view callback fills it.
     */
    private lateinit var mMoreList: ArrayList<ReplyListBean>

}
