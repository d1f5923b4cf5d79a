/*
 * The screen brightness slider, a plain SeekBar; the tests expect progress 40 to give window
 * brightness 0.4.
 */
package torvirex.vn.lightcplus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The screen brightness slider; its range, 0..100, is set in the layout.
 */
public class SeekBarBright extends SeekBar {

    public SeekBarBright(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
