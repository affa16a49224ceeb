// Stand-in for DKVideoPlayer's VideoView (com.dueeeke.videoplayer, not served by any registry here): the platform's VideoView under a controller.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.dueeeke.videocontroller.StandardVideoController;

public class VideoView extends FrameLayout {
    private final android.widget.VideoView surface;
    private String url;
    private boolean started;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new android.widget.VideoView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The controller lies over the picture and drives this view. */
    public void setVideoController(StandardVideoController controller) {
        controller.setVideoView(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Opens the url on the first start, then plays. */
    public void start() {
        if (!started) surface.setVideoURI(Uri.parse(url));
        started = true;
        surface.start();
    }

    public boolean isPlaying() {
        return surface.isPlaying();
    }

    public void pause() {
        surface.pause();
    }

    /** Plays on after a pause, once playback was started. */
    public void resume() {
        if (started) surface.start();
    }

    public void release() {
        surface.stopPlayback();
        started = false;
    }

    /** There is no full screen here, so Back is never the player's. */
    public boolean onBackPressed() {
        return false;
    }
}
