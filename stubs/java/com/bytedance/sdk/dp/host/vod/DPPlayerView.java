// Stand-in for the feed SDK (com.bytedance.sdk.dp), which no package registry serves: the player of one feed
// page. It shows the drama's title on a colour that tells its state: playing, paused or stopped.
package com.bytedance.sdk.dp.host.vod;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.bytedance.sdk.dp.IDPDrawListener;

import java.util.Map;

public class DPPlayerView extends TextView {
    private static final int PLAYING = Color.rgb(0x1B, 0x5E, 0x20);
    private final Map<String, Object> drama;
    private final IDPDrawListener listener;
    private boolean playing;
    private boolean paused;

    public DPPlayerView(Context context, Map<String, Object> drama, IDPDrawListener listener) {
        super(context);
        this.drama = drama;
        this.listener = listener;
        setText(String.valueOf(drama.get("title")));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        stop();
    }

    public void start() {
        playing = true;
        paused = false;
        setBackgroundColor(PLAYING);
        listener.onDPVideoPlay(drama);
    }

    public void stop() {
        playing = false;
        paused = false;
        setBackgroundColor(Color.DKGRAY);
    }

    /** Resumes a paused video. */
    public void g() {
        if (paused) {
            paused = false;
            playing = true;
            setBackgroundColor(PLAYING);
            listener.onDPVideoContinue(drama);
        }
    }

    /** Pauses a playing video. */
    public void h() {
        if (playing) {
            playing = false;
            paused = true;
            setBackgroundColor(Color.rgb(0xB7, 0x1C, 0x1C));
            listener.onDPVideoPause(drama);
        }
    }
}
