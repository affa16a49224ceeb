// Stand-in for DKVideoPlayer's PrepareView (com.dueeeke.videocontroller, not served by any registry here): the cover (id thumb) and a play button.
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvania.healthy.R;

public class PrepareView extends FrameLayout {

    public PrepareView(Context context) {
        super(context);
        ImageView thumb = new ImageView(context);
        thumb.setId(R.id.thumb);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumb.setBackgroundColor(Color.BLACK);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView play = new TextView(context);
        play.setText("播放");
        play.setTextColor(Color.WHITE);
        play.setTextSize(18);
        play.setBackgroundColor(0x99000000);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        play.setPadding(padding * 2, padding, padding * 2, padding);
        addView(play, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The first tap hides the cover and passes the tap on to the controller, which starts playing.
        setOnClickListener(v -> {
            setVisibility(View.GONE);
            ((View) getParent()).performClick();
        });
    }
}
