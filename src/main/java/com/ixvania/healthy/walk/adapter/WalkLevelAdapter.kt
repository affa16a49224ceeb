/*
 * Binds one row per WalkLevelData by setting the row title and giving the row's nested
 * RecyclerView a new WalkLevelChildAdapter filled from the item's list. Taps on a child's picture
 * views post a WALK_LEVEL_DETAIL event, and taps on its status icons post a WALK_LEVEL_PROBLEM
 * event. Both events go through the default EventBus and carry the tapped child entry. A single
 * timestamp in fastClick throttles these posts for every row of this adapter.
 */
package com.ixvania.healthy.walk.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.basekotlin.Flag
import com.example.basekotlin.utils.BaseEventData
import com.ixvania.healthy.R
import com.ixvania.healthy.walk.entity.WalkLevelData
import org.greenrobot.eventbus.EventBus

class WalkLevelAdapter(data: ArrayList<WalkLevelData>?) :
    BaseQuickAdapter<WalkLevelData, BaseViewHolder>(R.layout.item_walk_level_layout, data) {

    /**
     * These fields hold only the child adapter and list of the most recently bound row, because
     * every convert call replaces them.
     */
    private lateinit var mAdapter: WalkLevelChildAdapter
    private lateinit var mList: ArrayList<WalkLevelData.ListDTO>

    override fun convert(holder: BaseViewHolder, item: WalkLevelData) {
        holder.setText(R.id.tv_level_type, item.modelTitle)
        mList = ArrayList()
        mAdapter = WalkLevelChildAdapter(mList)
        val recycler = holder.getView<RecyclerView>(R.id.recycler)
        recycler.adapter = mAdapter
        mList.clear()
        // item.list must not be null here, or the !! throws before the child list is filled.
        mList.addAll(item.list!!)
        mAdapter.notifyDataSetChanged()

        mAdapter.addChildClickViewIds(
            R.id.iv_status_right,
            R.id.iv_status_left,
            R.id.image_right,
            R.id.image_left
        )

        // The lambda captures this row's item, so position indexes the same list that this row's
        // child adapter displays.
        mAdapter.setOnItemChildClickListener(OnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.image_right, R.id.image_left -> {
                    if (fastClick())
                        EventBus.getDefault().post(
                            BaseEventData(
                                Flag.Event.WALK_LEVEL_DETAIL,
                                item.list!![position]
                            )
                        )
                }
                R.id.iv_status_left, R.id.iv_status_right -> {
                    if (fastClick())
                        EventBus.getDefault().post(
                            BaseEventData(
                                Flag.Event.WALK_LEVEL_PROBLEM,
                                item.list!![position]
                            )
                        )
                }
            }
        })

    }

    private var lastClick: Long = 0
    /**
     * Accepts a click only if more than 1000 ms have passed since the last accepted one. For
     * example, with lastClick at 5000, a click at 5800 returns false and keeps 5000, and a click
     * at 6001 returns true. The timestamp is shared by all rows.
     */
    internal fun fastClick(): Boolean {
        if (System.currentTimeMillis() - lastClick <= 1000) {
            return false
        }
        lastClick = System.currentTimeMillis()
        return true
    }
}
