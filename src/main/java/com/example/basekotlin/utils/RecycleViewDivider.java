/*
 * Reserves and paints separators between the children of a RecyclerView laid out as a vertical or
 * horizontal list. getItemOffsets leaves a gap of mDividerHeight after each child, and onDraw
 * fills that same gap, so both read the same orientation and size. The constructors choose the
 * look: the theme's list divider, a drawable resource, or a filled colour. With a colour, both the
 * theme drawable and the rectangle are drawn.
 */
package com.example.basekotlin.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    /**
     * Null when the theme or the resource yields no drawable; the draw loops then skip it.
     */
    private Drawable mDivider;

    /**
     * Used as the strip's width in a horizontal list.
     */
    private int mDividerHeight = 2;//分割线高度，默认为2

    private int mOrientation = LinearLayoutManager.VERTICAL;//列表的方向：LinearLayoutManager.VERTICAL或LinearLayoutManager.HORIZONTAL

    /**
     * Applied as a left offset in both orientations; the draw loops still start their lines at the
     * parent's left padding.
     */
    private int mLeftMargin = 0;

    /**
     * Set only by the colour constructors; while it is null no rectangle is drawn.
     */
    private Paint mPaint;

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};


    /**
     * Any orientation other than the two LinearLayoutManager constants throws. The TypedArray is
     * recycled right after its one read.
     */
    public RecycleViewDivider(Context context, int orientation) {
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        mOrientation = orientation;
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    public RecycleViewDivider(Context context, int orientation, int drawableId) {
        this(context, orientation);
        mDivider = ContextCompat.getDrawable(context, drawableId);
        // The gap now follows the drawable, so a 1px-tall shape gives 1px gaps.
        mDividerHeight = mDivider.getIntrinsicHeight();
    }

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        this(context, orientation);
        mDividerHeight = dividerHeight;
        // The theme drawable set by this(...) is kept, so it is drawn first and this rectangle
        // goes over it.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor, int leftMargin){
        this(context, orientation);
        mDividerHeight = dividerHeight;
        mLeftMargin = leftMargin;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A vertical list keeps the gap below each item, a horizontal one the gap at its right.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(mLeftMargin, 0, 0, mDividerHeight);
        } else {
            outRect.set(mLeftMargin, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // drawHorizontal draws lines across a vertical list, drawVertical strips in a horizontal one.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        // Only attached children are visited, so the last visible item also gets a strip.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts below the child's bottom margin, where the decoration offset was
            // added: bottom 300, margin 8 and height 2 give y 308 to 310.
            final int topDraw = child.getBottom() + params.bottomMargin;
            final int bottomDraw = topDraw + mDividerHeight;
            if(mDivider != null) {
                mDivider.setBounds(left, topDraw, right, bottomDraw);
                mDivider.draw(canvas);
            }
            if(mPaint != null){
                canvas.drawRect(left, topDraw, right, bottomDraw, mPaint);
            }
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors drawHorizontal: right 200, margin 4 and width 2 give x 204 to 206, spanning
            // the parent's inner height.
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + mDividerHeight;
            if(mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }
            if(mPaint != null){
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

}
