/*
 * Robolectric tests of the health chat: the feed tab inside MainActivity, the post editor with its
 * drafts, a post's detail with comments and nested replies, and the user's own posts reached from
 * the me tab. tab logs in, starts MainActivity, taps a tab and returns that tab fragment's root
 * view. feed and myPosts build on tab and leave the activity in main and the chat tab's view in
 * chat, which later steps use for the add button, the search field and the refresh layout. Results
 * are checked on screen through RecyclerView rows and their texts, and on the server through the
 * posts, comments and likes tables, read with post and comment.
 */
package com.ixvania.healthy.chat

import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.ixvania.healthy.*
import com.ixvania.healthy.chat.activity.AddHealthChatActivity
import com.ixvania.healthy.chat.entity.HealthChatListData
import com.ixvania.healthy.me.activity.MeChatActivity
import com.ixvania.healthy.me.activity.MeChatDetailActivity
import com.ixvania.healthy.me.entity.HealthChatEvaluateData
import com.ixvania.healthy.new_.HealthChatFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import unnamed.NewMeFragment

/** The health chat: feed, likes, writing and drafts, a post's comments and replies, my posts. */
class HealthChatTest : AppTest() {
    /**
     * Assigned only in tab, so it holds the activity that was started last; tests read it after
     * feed or myPosts to open child screens.
     */
    private lateinit var main: MainActivity
    /**
     * Assigned only in feed; tests that start from myPosts or tab directly leave it uninitialised,
     * and reading it there would throw.
     */
    private lateinit var chat: View

    /** Logs [user] in, starts the app's main screen and opens the tab [lin] shows; its fragment's view. */
    private fun tab(user: Pair<String, String>, lin: Int, fragment: Class<*>): View {
        loginAs(user)
        main = launch(MainActivity::class.java)
        tap(main.findViewById(lin))
        // first throws if no fragment of that class is attached once the tab tap returns, and
        // requireView throws if that fragment has no view yet.
        return main.supportFragmentManager.fragments.first { fragment.isInstance(it) }.requireView()
    }

    /**
     * Opens the chat tab as the unit-0 user, keeps its view in chat, and returns the list only
     * once its first page has data, so callers can read rows at once.
     */
    private fun feed(): RecyclerView =
        tab(USER_UNIT_0, R.id.lin_chat, HealthChatFragment::class.java).also { chat = it }.findViewById<RecyclerView>(R.id.recycler)
            .also { list -> waitFor { list.data.isNotEmpty() } }

    /**
     * Logs in as user, opens the me tab and taps its chat entry; the posts screen is started from
     * main.
     */
    private fun myPosts(user: Pair<String, String>): MeChatActivity {
        tap(tab(user, R.id.lin_me, NewMeFragment::class.java).findViewById(R.id.tv_chat))
        return open(main, MeChatActivity::class.java)
    }

    /**
     * Both lookups return the first row whose text matches, or null; a null after a delete proves
     * that the row left the server table.
     */
    private fun post(theme: String) = server.table("posts").firstOrNull { it.getString("theme") == theme }
    private fun comment(content: String) = server.table("comments").firstOrNull { it.getString("content") == content }

    @Test
    fun feedListsSearchesAndLikes() {
        val list = feed()
        // The feed order is asserted exactly; row 1 is the walk post used in most tests below.
        assertEquals(listOf("分享一份健康早餐", "今天走了一万步"), list.data.map { (it as HealthChatListData).theme })
        val walk = texts(list.row(1))
        // texts gathers every text in the row; the "1" is the like count that the taps below
        // change.
        assertTrue(walk.containsAll(listOf("王五", "今天走了一万步", "坚持健步走第十天。", "1", "2")))
        // No delete label, because the walk post belongs to 王五 and not to the logged-in user.
        assertFalse(walk.contains("删除"))
        assertEquals(2, list.row(1).findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)

        // On a feed row tv_comment_count is the view that toggles the like, as the like count and
        // the likes table show; the second tap undoes it.
        tap(list.row(1).findViewById(R.id.tv_comment_count))
        waitFor { list.row(1).findViewById<TextView>(R.id.tv_like).text == "2" }
        // Liking adds one row to likes, taking it from 1 to 2; unliking removes that row again.
        assertEquals(2, server.table("likes").size)
        assertTrue(list.row(1).findViewById<View>(R.id.tv_like).isSelected)
        tap(list.row(1).findViewById(R.id.tv_comment_count))
        waitFor { list.row(1).findViewById<TextView>(R.id.tv_like).text == "1" }
        assertEquals(1, server.table("likes").size)
        assertFalse(list.row(1).findViewById<View>(R.id.tv_like).isSelected)

        // Typing into the search field filters the feed with no further tap; waitFor polls until
        // only the matching post is left.
        chat.findViewById<EditText>(R.id.et_content).setText("早餐")
        waitFor { list.data.size == 1 }
        assertTrue(texts(list.row(0)).contains("分享一份健康早餐"))
    }

    @Test
    fun writesDraftResumesAndPublishes() {
        val list = feed()
        tap(chat.findViewById(R.id.tv_add))
        val editor = open(main, AddHealthChatActivity::class.java)
        tap(editor.findViewById(R.id.tv_type))
        // Type and scope come from pickers chosen by their visible label; the saved draft below
        // stores them as sport and unit.
        choose("运动打卡")
        editor.findViewById<EditText>(R.id.et_label).setText("晨跑")
        tap(editor.findViewById(R.id.tv_receive_scope))
        choose("本单位可见")
        editor.findViewById<EditText>(R.id.et_context).setText("跑了五公里")
        tap(editor.findViewById(R.id.tv_show))
        // Only the anonymous switch is tapped; open comments is already on, and the draft stores
        // both as 1.
        tap(editor.findViewById(R.id.sw_anonymity_comment))
        assertTrue(editor.findViewById<Switch>(R.id.sw_open_comment).isChecked)
        // Row 0 of the photo list opens the picker; pick supplies an image, whose URL is saved
        // under files/u/.
        tap(editor.findViewById<RecyclerView>(R.id.recycler).row(0))
        pick(editor)
        // Saving keeps the post as a draft, stored with submitState 0.
        tap(editor.findViewById(R.id.btn_save))
        waitFor { editor.isFinishing }
        assertEquals("操作成功", lastToast())
        val draft = post("晨跑")!!
        assertEquals(listOf("0", "sport", "unit", "跑了五公里", "1", "1"),
            listOf("submitState", "topic", "receiveScope", "content", "anonymityComment", "openComment").map { draft.getString(it) })
        assertTrue(draft.getString("images").startsWith(server.baseUrl() + "files/u/"))

        // With a draft on the server, tv_add first asks whether to resume it; confirming reopens
        // the editor filled from the draft.
        tap(chat.findViewById(R.id.tv_add))
        choose("确定")
        val again = open(main, AddHealthChatActivity::class.java)
        assertEquals("运动打卡", again.findViewById<TextView>(R.id.tv_type).text.toString())
        assertEquals("晨跑", again.findViewById<EditText>(R.id.et_label).text.toString())
        // The photo list holds the saved image URL followed by a "-1" entry.
        assertEquals(listOf(draft.getString("images"), "-1"), again.findViewById<RecyclerView>(R.id.recycler).data)
        // Submitting the resumed draft sets that post's submitState to 1 and keeps its image URL.
        tap(again.findViewById(R.id.btn_submit))
        waitFor { again.isFinishing }
        assertEquals("1", post("晨跑")!!.getString("submitState"))
        assertEquals(draft.getString("images"), post("晨跑")!!.getString("images"))
        // A refresh is forced before checking; the published post must come first of three.
        chat.findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        waitFor { list.data.size == 3 }
        assertTrue(texts(list.row(0)).containsAll(listOf("张三", "晨跑", "跑了五公里")))
    }

    @Test
    fun discardsDraft() {
        // A draft by u1 with submitState 0, so tv_add finds it and asks.
        server.table("posts").add(JSONObject(mapOf("id" to "d1", "createId" to "u1", "theme" to "旧草稿", "content" to "草稿", "topic" to "life",
            "receiveScope" to "all", "images" to "", "submitState" to 0, "createTime" to System.currentTimeMillis())))
        feed()
        tap(chat.findViewById(R.id.tv_add))
        // Cancelling deletes the draft on the server, which happens asynchronously, hence the
        // wait; the editor then opens empty.
        choose("取消")
        waitFor { post("旧草稿") == null }
        val editor = open(main, AddHealthChatActivity::class.java)
        assertEquals("", editor.findViewById<EditText>(R.id.et_label).text.toString())
    }

    @Test
    fun postFormRefusesMissingFields() {
        loginAs(USER_UNIT_0)
        // The editor is launched directly to test its checks, which run in a fixed order: each
        // toast names the first field still missing.
        val editor = launch(AddHealthChatActivity::class.java)
        val publish = editor.findViewById<View>(R.id.btn_submit)
        tap(publish)
        assertEquals("请选择帖子类型", lastToast())
        tap(editor.findViewById(R.id.tv_type))
        choose("健康生活")
        tap(publish)
        assertEquals("请输入发布话题", lastToast())
        editor.findViewById<EditText>(R.id.et_label).setText("早睡")
        tap(publish)
        assertEquals("请选择可见范围", lastToast())
        tap(editor.findViewById(R.id.tv_receive_scope))
        choose("全部可见")
        tap(publish)
        assertEquals("发布内容不能为空", lastToast())
        // None of the refused attempts may have reached the posts table.
        assertNull(post("早睡"))
        // Turning comments off also turns anonymous comments off.
        tap(editor.findViewById(R.id.sw_anonymity_comment))
        // Anonymous is switched on first so that turning open comments off has something to reset.
        tap(editor.findViewById(R.id.sw_open_comment))
        assertFalse(editor.findViewById<Switch>(R.id.sw_anonymity_comment).isChecked)
    }

    @Test
    fun detailShowsCommentsTakesCommentsAndReplies() {
        val list = feed()
        // Row 1 is the walk post, with two photos and a comment that has one reply.
        tap(list.row(1))
        val detail = open(main, MeChatDetailActivity::class.java)
        val comments = detail.findViewById<RecyclerView>(R.id.recycler)
        // The list shows one top-level comment while the header counts two, so the header counts
        // replies as well.
        waitFor { comments.data.size == 1 && detail.findViewById<TextView>(R.id.tv_evaluate_num).text == "全部评论(2)" }
        assertEquals(2, detail.findViewById<RecyclerView>(R.id.recycler_photo).adapter!!.itemCount)
        assertTrue(texts(comments.row(0)).containsAll(listOf("赵六", "太厉害了！", "查看1条回复")))
        // Delete is hidden because the viewer does not own the post.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.btn_del).visibility)

        val input = detail.findViewById<EditText>(R.id.et_input)
        // tv_hide makes the next comment anonymous; it is stored with sendType 1 and topComment 0
        // as a top-level comment.
        tap(detail.findViewById(R.id.tv_hide))
        input.setText("我也想去")
        tap(detail.findViewById(R.id.bt_send))
        // The list and the count come back from two calls.
        waitFor { comments.data.size == 2 && detail.findViewById<TextView>(R.id.tv_evaluate_num).text == "全部评论(3)" }
        assertEquals(listOf("1", "0"), listOf("sendType", "topComment").map { comment("我也想去")!!.getString(it) })
        // A new top-level comment goes to the top of the list under the anonymous name.
        assertTrue(texts(comments.row(0)).containsAll(listOf("匿名用户", "我也想去")))

        // Tapping a comment's text targets it for a reply: the reply stores cm1 as both byReplyId
        // and topComment, the list stays at two rows and that comment's reply count goes from 1 to
        // 2.
        tap(comments.row(1).findViewById(R.id.tv_content))
        input.setText("谢谢")
        tap(detail.findViewById(R.id.bt_send))
        waitFor { comments.data.size == 2 && texts(comments.row(1)).contains("查看2条回复") }
        assertEquals(listOf("0", "cm1", "cm1"), listOf("sendType", "byReplyId", "topComment").map { comment("谢谢")!!.getString(it) })

        // tv_follow opens the replies popup and hides the page's input bar, which is visible again
        // once the popup reply is saved.
        tap(comments.row(1).findViewById(R.id.tv_follow))
        assertEquals(View.GONE, detail.findViewById<View>(R.id.rl_input).visibility)
        // The latest dialog is read straight after the tap, so the popup must be shown
        // synchronously.
        val pop = ShadowDialog.getLatestDialog().window!!.decorView
        val replies = pop.findViewById<RecyclerView>(R.id.recycler_more)
        assertTrue(texts(pop).containsAll(listOf("2条回复", "赵六", "太厉害了！")))
        assertTrue(texts(replies.row(0)).containsAll(listOf("张三", "一起加油")))
        assertTrue(texts(replies.row(1)).containsAll(listOf("张三", "谢谢")))
        // Replying to the first reply stores byReplyId cm2, that reply's id, while topComment
        // stays cm1, the thread's top comment.
        tap(replies.row(0))
        pop.findViewById<EditText>(R.id.et_pop_input).setText("好的")
        tap(pop.findViewById(R.id.bt_pop_send))
        waitFor { comment("好的") != null }
        assertEquals(listOf("cm2", "cm1"), listOf("byReplyId", "topComment").map { comment("好的")!!.getString(it) })
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.rl_input).visibility)
        waitFor { texts(comments.row(1)).contains("查看3条回复") }
    }

    @Test
    fun commentAfterLoadMoreReloadsFirstPage() {
        // Eleven extra comments on pt2 with rising createTime; the first load shows ten and
        // load-more adds the eleventh.
        repeat(11) {
            server.table("comments").add(JSONObject(mapOf("id" to "x$it", "articleId" to "pt2", "createId" to "u3", "content" to "第${it}条",
                "sendType" to "0", "byReplyId" to "0", "topComment" to "0", "createTime" to 1000L + it)))
        }
        loginAs(USER_UNIT_0)
        val detail = launch(MeChatDetailActivity::class.java, "id" to "pt2")
        val comments = detail.findViewById<RecyclerView>(R.id.recycler)
        waitFor { comments.data.size == 10 }
        detail.findViewById<SmartRefreshLayout>(R.id.refresh).autoLoadMore()
        later(1000)
        waitFor { comments.data.size == 11 }
        detail.findViewById<EditText>(R.id.et_input).setText("新评论")
        tap(detail.findViewById(R.id.bt_send))
        // After sending, the list is reloaded from the first page: the new comment on top and the
        // size back to 10, not 12 appended.
        waitFor { (comments.data[0] as HealthChatEvaluateData).content == "新评论" }
        assertEquals(10, comments.data.size)
    }

    @Test
    fun detailRefusesBlankAndForbiddenAnonymousComments() {
        // pt2 forbids anonymous comments and pt1 closes comments, both set on the server before
        // launch.
        server.table("posts").first { it.getString("id") == "pt2" }.put("anonymityComment", 0)
        server.table("posts").first { it.getString("id") == "pt1" }.put("openComment", 0)
        loginAs(USER_UNIT_0)
        val detail = launch(MeChatDetailActivity::class.java, "id" to "pt2")
        waitFor { detail.findViewById<TextView>(R.id.tv_user_name).text == "赵六" }
        tap(detail.findViewById(R.id.bt_send))
        // Sending an empty input is refused with a toast.
        assertEquals("请输入内容", lastToast())
        tap(detail.findViewById(R.id.tv_hide))
        assertEquals("本健康帖不允许匿名评论", lastToast())
        val closed = launch(MeChatDetailActivity::class.java, "id" to "pt1")
        waitFor { closed.findViewById<TextView>(R.id.tv_user_name).text == "王五" }
        // With comments closed, the whole input bar is hidden.
        assertEquals(View.GONE, closed.findViewById<View>(R.id.rl_input).visibility)
    }

    @Test
    fun myPostsListLikeAndOpenDetail() {
        // Logging in with 王五's pair shows only that user's post.
        val mine = myPosts("110101199205200013" to "王五")
        val list = mine.findViewById<RecyclerView>(R.id.recycler)
        waitFor { list.data.size == 1 }
        assertEquals("王五", mine.findViewById<TextView>(R.id.tv_user_name).text)
        assertEquals("生产部", mine.findViewById<TextView>(R.id.tv_label).text)
        assertTrue(texts(list.row(0)).containsAll(listOf("今天走了一万步", "1", "2")))
        // In this list the like toggle is ll_good, not the view the feed uses.
        tap(list.row(0).findViewById(R.id.ll_good))
        waitFor { list.row(0).findViewById<TextView>(R.id.tv_like).text == "2" }
        assertEquals(2, server.table("likes").size)

        tap(list.row(0))
        val detail = open(mine, MeChatDetailActivity::class.java)
        // The detail reflects the like made in the list: count 2, tv_look_num selected, and delete
        // visible to the owner.
        waitFor { detail.findViewById<TextView>(R.id.tv_look_num).text == "2" }
        assertTrue(detail.findViewById<View>(R.id.tv_look_num).isSelected)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.btn_del).visibility)
        // On the detail, tv_look_num toggles the like, as the count and the likes table show.
        tap(detail.findViewById(R.id.tv_look_num))
        waitFor { detail.findViewById<TextView>(R.id.tv_look_num).text == "1" }
        assertEquals(1, server.table("likes").size)
    }

    @Test
    fun deletesMyPostAndMyComment() {
        // 赵六 wrote the breakfast post and the top comment on the walk post, so both can be deleted
        // here.
        val mine = myPosts("110101198808150049" to "赵六")
        val list = mine.findViewById<RecyclerView>(R.id.recycler)
        waitFor { list.data.size == 1 }
        // Deleting asks for confirmation; after it the row, the server post and a success toast
        // are checked.
        tap(list.row(0).findViewById(R.id.iv_del))
        choose("确定")
        waitFor { list.data.isEmpty() }
        assertEquals("删除成功", lastToast())
        assertNull(post("分享一份健康早餐"))

        tap(main.findViewById(R.id.lin_chat))
        // Back on the chat tab of the same main, the feed holds only the walk post.
        val feed = main.supportFragmentManager.fragments.first { it is HealthChatFragment }.requireView().findViewById<RecyclerView>(R.id.recycler)
        waitFor { feed.data.size == 1 }
        tap(feed.row(0))
        val detail = open(main, MeChatDetailActivity::class.java)
        val comments = detail.findViewById<RecyclerView>(R.id.recycler)
        waitFor { comments.data.size == 1 }
        // Deleting the top comment also removes its reply from the server; the header must read
        // 全部评论(1) afterwards.
        tap(comments.row(0).findViewById(R.id.tv_del))
        choose("确定")
        waitFor { comments.data.isEmpty() }
        assertEquals("删除成功", lastToast())
        assertNull(comment("太厉害了！"))
        assertNull(comment("一起加油"))
        assertEquals("全部评论(1)", detail.findViewById<TextView>(R.id.tv_evaluate_num).text)
    }

    @Test
    fun myPostsAndCommentsBringTheFailedPageOnTheNextLoadMore() {
        // HashMap copies the seeded row, so fluentPut changes only the copy; 11 copies owned by u1
        // fill his own list past one page.
        copies("posts", JSONObject(HashMap(post("今天走了一万步")!!)).fluentPut("createId", "u1"), 11)
        copies("comments", JSONObject(HashMap(comment("太厉害了！")!!)).fluentPut("articleId", "pt2"), 11)
        loginAs(USER_UNIT_0)
        // The number is the row count each list must reach once the page that failed is loaded
        // again.
        nextPageAfterAFailure(launch(MeChatActivity::class.java).window.decorView, 11)
        nextPageAfterAFailure(launch(MeChatDetailActivity::class.java, "id" to "pt2").window.decorView, 11)
    }

    @Test
    fun feedBringsTheFailedPageOnTheNextLoadMore() {
        // 9 copies plus the 2 seeded posts give the 11 rows expected in the feed.
        copies("posts", "pt1", 9)
        nextPageAfterAFailure(tab(USER_UNIT_0, R.id.lin_chat, HealthChatFragment::class.java), 11)
    }
}
