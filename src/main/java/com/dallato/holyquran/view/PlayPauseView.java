/*
 * Image view that shows either a play or a pause icon and remembers which. Callers set the state
 * with setState and read it back with isPlaying.
 */
package com.dallato.holyquran.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dallato.holyquran.R;

/**
 * State 1 is playing and shows the pause icon; state 2 is paused and shows the play icon.
 */
public class PlayPauseView extends AppCompatImageView {

    private boolean playing;

    public PlayPauseView(Context context) {
        this(context, null);
    }

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Every new view starts paused and shows the play icon.
        setState(2);
    }

    public void setState(int state) {
        // Any value other than 1 counts as paused, not only 2.
        playing = state == 1;
        setImageResource(playing ? R.drawable.icon_surah_pause : R.drawable.icon_surah_play);
    }

    public boolean isPlaying() {
        return playing;
    }
}
