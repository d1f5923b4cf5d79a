/*
 * A compass dial: a grey disc with a red half-needle pointing up and a white half pointing down.
 * It only follows the heading between the owner's calls to onResume and onPause. While registered,
 * each orientation reading rotates the whole view, so nothing is redrawn per reading.
 */
package torvirex.vn.lightcplus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dial whose needle points north (red half) while the owner keeps it resumed. The whole view is
 * turned against the heading that the orientation sensor gives.
 */
public class CompassView extends View implements SensorEventListener {
    private final SensorManager sensorManager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void onResume() {
        // The owner must pair this with onPause, or the listener keeps the sensor running after
        // the screen is gone.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
    }

    public void onPause() {
        // Removes this listener from every sensor it was registered with.
        sensorManager.unregisterListener(this);
    }

    /**
     * A heading of 90 (facing east) gives rotation -90, a quarter turn counterclockwise, so the
     * red top points left, where north then lies.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is the heading in degrees, clockwise from north.
        setRotation(-event.values[0]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the shorter side, so the disc fits a non-square view; each needle half is r/4
        // wide and 0.9 r long.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.RED);
        canvas.drawRect(cx - r / 8, cy - r * 0.9f, cx + r / 8, cy, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(cx - r / 8, cy, cx + r / 8, cy + r * 0.9f, paint);
    }
}
