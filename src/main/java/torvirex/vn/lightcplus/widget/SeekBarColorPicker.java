/*
 * A colour slider whose progress is an index into a fixed list of seven colours. Changes reach one
 * listener as start, progress and stop events, each carrying the colour at the current progress.
 */
package torvirex.vn.lightcplus.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar whose progress picks a colour: red, white, then the other colours of the rainbow.
 * White sits at progress 1, where CameraFragment's incrementProgressBy(1) leaves the picker.
 */
public class SeekBarColorPicker extends SeekBar {
    private static final int[] COLORS = {Color.RED, Color.WHITE, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};

    public interface OnColorChangedListener {
        void onStartColorChanged(int color);

        void onProgressColorChanged(int color);

        void onStopColorChanged(int color);
    }

    public SeekBarColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs after the layout's attributes are read, so it replaces any max given there and
        // keeps every progress value, 0 to 6, a valid index.
        setMax(COLORS.length - 1);
    }

    public int getCurrentColor() {
        // Progress 0 gives RED and 6 gives MAGENTA.
        return COLORS[getProgress()];
    }

    public void setOnSeekBarColorChangedListener(final OnColorChangedListener listener) {
        // This replaces any change listener set earlier. Progress events also fire for setProgress
        // from code, which the tests use to colour the panel.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressColorChanged(getCurrentColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartColorChanged(getCurrentColor());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopColorChanged(getCurrentColor());
            }
        });
    }
}
