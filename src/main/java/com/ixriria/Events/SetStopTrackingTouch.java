/*
 * Carries the SeekBar given at construction, so receivers can read that bar's state.
 */
package com.ixriria.Events;

import android.widget.SeekBar;

public class SetStopTrackingTouch {
    SeekBar seekBar;

    public SetStopTrackingTouch(SeekBar seekBar){
        this.seekBar = seekBar;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }
}
