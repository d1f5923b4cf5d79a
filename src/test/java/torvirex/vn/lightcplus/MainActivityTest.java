/*
 * Behaviour tests for the light screen, run on the device that LaunchExample.start prepares. Each
 * test works through the views by id with small helpers. Reflection reads the fragment's camera,
 * and the window attributes, backgrounds and Robolectric shadows give the results. Time-based
 * behaviour such as blinking and auto-hiding is checked by advancing the main looper's clock. Some
 * tests destroy the Activity and call start() again, which replaces both fields to model the next
 * launch while system settings and shared preferences carry over.
 */
package torvirex.vn.lightcplus;

import static android.hardware.Camera.Parameters.FLASH_MODE_OFF;
import static android.hardware.Camera.Parameters.FLASH_MODE_TORCH;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import torvirex.vn.lightcplus.activity.MainActivity;
import torvirex.vn.lightcplus.fragment.CameraFragment;
import torvirex.vn.lightcplus.fragment.SettingPreference;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LaunchExample.TorchParameters.class)
public class MainActivityTest {
    /**
     * Reassigned by start(), so after a second start() it refers to the new Activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        controller = LaunchExample.start();
        activity = controller.get();
    }

    /**
     * The return type is inferred from the call site, so a view of another type fails with
     * ClassCastException there and not here.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        // lets ButterKnife's debouncing take the next click
        shadowOf(getMainLooper()).idle();
    }

    private void idleFor(long millis) {
        // Moves the paused main looper's clock forward and runs every task posted to fall due
        // within that time, so blink and hide timers fire in order.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String flashMode() {
        // Only valid while CameraFragment fills the content area; while the settings fragment is
        // shown this cast fails.
        CameraFragment fragment = (CameraFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        // Reads the private field by name, so renaming it in CameraFragment breaks every flash
        // check.
        Camera camera = ReflectionHelpers.getField(fragment, "mCamera");
        return camera.getParameters().getFlashMode();
    }

    private float brightness() {
        // Window brightness is 0 to 1, with a negative value meaning the system setting applies.
        return activity.getWindow().getAttributes().screenBrightness;
    }

    private int panelColor() {
        // Assumes the panel's background is a plain ColorDrawable, which the light screen sets
        // when it colours the panel.
        return ((ColorDrawable) view(R.id.flashcontrol).getBackground()).getColor();
    }

    @Test
    public void launcherStartsTheLightScreen() {
        // Resolves the manifest's launcher entry, so this also checks the intent filter, not only
        // the class.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof CameraFragment);
        assertEquals("BACK", text(R.id.change));
        assertEquals(View.VISIBLE, view(R.id.compass).getVisibility());
        assertEquals(View.GONE, view(R.id.cntr_light).getVisibility());
        assertEquals(View.GONE, view(R.id.flashcontrol).getVisibility());
    }

    @Test
    public void batteryLevelShowsPercentAndIconOrFallsBack() {
        TextView level = view(R.id.power_level);
        // 45 of 50 from LaunchExample's broadcast gives 90% and the ninth power icon.
        assertEquals("90%", level.getText().toString());
        assertEquals(R.drawable.ic_power9, shadowOf(level.getCompoundDrawables()[0]).getCreatedFromResId());
        // An intent without level or scale extras: the test expects the 50% fallback.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        shadowOf(getMainLooper()).idle();
        assertEquals("50%", level.getText().toString());
    }

    @Test
    public void temperatureTapSwitchesBetweenCelsiusAndFahrenheit() {
        // The broadcast's 315 shows as 31; in Fahrenheit 31 × 9 / 5 + 32 = 87.8, shown as 87.
        assertEquals("31°C", text(R.id.temperature));
        click(R.id.temperature);
        assertEquals("87°F", text(R.id.temperature));
        click(R.id.temperature);
        assertEquals("31°C", text(R.id.temperature));
    }

    @Test
    public void lightControlsShowOnTapAndHideFiveSecondsLater() {
        click(R.id.flashBtn);
        assertEquals(View.VISIBLE, view(R.id.cntr_light).getVisibility());
        assertTrue(view(R.id.flashBtn).isSelected());
        // 6000 ms is past the five-second hide, so the controls close and the button is
        // deselected.
        idleFor(6000);
        assertEquals(View.GONE, view(R.id.cntr_light).getVisibility());
        assertFalse(view(R.id.flashBtn).isSelected());
    }

    @Test
    public void powerButtonSwitchesTheTorchSavesItAndVibrates() {
        click(R.id.takepicture);
        assertEquals(FLASH_MODE_TORCH, flashMode());
        // The first click lights the torch, stores the on state, and vibrates for 100 ms.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(CameraFragment.KEY_ISOPENED, false));
        assertEquals(100, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        click(R.id.takepicture);
        assertEquals(FLASH_MODE_OFF, flashMode());
        // The default here is true, so passing proves a false was stored rather than the key being
        // absent.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(CameraFragment.KEY_ISOPENED, true));
    }

    @Test
    public void changeSwitchesToFrontAndBackRestoringTheTorch() {
        // The torch is lit first, so the switch back to the rear camera must light it again.
        click(R.id.takepicture);
        click(R.id.change);
        assertEquals("FRONT", text(R.id.change));
        // Front mode opens camera 1 and shows the screen panel and colour picker, because that
        // mode lights the screen instead of a flash.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.VISIBLE, view(R.id.flashcontrol).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.cntr_color).getVisibility());
        click(R.id.change);
        assertEquals("BACK", text(R.id.change));
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.GONE, view(R.id.flashcontrol).getVisibility());
        assertEquals(View.GONE, view(R.id.cntr_color).getVisibility());
        assertEquals(FLASH_MODE_TORCH, flashMode());
    }

    @Test
    public void powerButtonInFrontModeLightsTheScreenAtTheSlidersBrightness() {
        click(R.id.change);
        ((SeekBar) view(R.id.seekbar_bright)).setProgress(70);
        // The light is already on after the switch to front, so two clicks turn it off, giving
        // brightness 0, and the third turns it on at 70 / 100 = 0.7.
        click(R.id.takepicture);
        click(R.id.takepicture);
        assertEquals(0f, brightness(), 0.001f);
        click(R.id.takepicture);
        assertEquals(0.7f, brightness(), 0.001f);
    }

    @Test
    public void brightnessSliderSetsWindowBrightness() {
        ((SeekBar) view(R.id.seekbar_bright)).setProgress(40);
        // Progress 40 of 100 gives 0.4.
        assertEquals(0.4f, brightness(), 0.001f);
    }

    @Test
    public void colourPickerColoursThePanel() {
        click(R.id.change);
        ((SeekBar) view(R.id.seekbar_color)).setProgress(0);
        assertEquals(Color.RED, panelColor());
    }

    @Test
    public void sosBlinksTheTorchAtTheIntervalAndLeavesItSteadyWhenOff() {
        click(R.id.takepicture);
        click(R.id.sos);
        assertEquals(View.VISIBLE, view(R.id.cntr_time).getVisibility());
        // Turning SOS on starts the blink with the torch off; each phase lasts 100 ms at the
        // default interval.
        assertEquals(FLASH_MODE_OFF, flashMode());
        idleFor(100);
        assertEquals(FLASH_MODE_TORCH, flashMode());
        idleFor(100);
        assertEquals(FLASH_MODE_OFF, flashMode());
        click(R.id.sos);
        assertEquals(View.GONE, view(R.id.cntr_time).getVisibility());
        // After SOS stops, 300 ms covers several former phases, and the torch stays steadily on.
        idleFor(300);
        assertEquals(FLASH_MODE_TORCH, flashMode());
    }

    @Test
    public void sosInFrontModeBlinksColourAndBlackUntilSosOrLightIsOff() {
        click(R.id.change);
        click(R.id.takepicture);
        click(R.id.sos);
        // White is the picker's start colour, at progress 1.
        assertEquals(Color.WHITE, panelColor());
        idleFor(100);
        assertEquals(Color.BLACK, panelColor());
        click(R.id.sos);
        // Stopping SOS puts the picked colour back, not black.
        assertEquals(Color.WHITE, panelColor());
        click(R.id.sos);
        idleFor(100);
        // Turning the light off mid-blink leaves the panel black, and 100 ms later no blink has
        // turned it white again.
        click(R.id.takepicture);
        idleFor(100);
        assertEquals(Color.BLACK, panelColor());
    }

    @Test
    public void closingTheScreenStopsTheColourBlinkAndPutsBackSystemBrightness() {
        // The first Activity is closed so the system brightness can be set before the light screen
        // starts and saves it.
        controller.pause().stop().destroy();
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        start();
        // While the light screen runs, the test expects the system brightness setting at 50.
        assertEquals(50, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        click(R.id.change);
        click(R.id.takepicture);
        click(R.id.sos);
        // Taken before destroy, so its colour can still be read after the Activity is gone.
        View panel = view(R.id.flashcontrol);
        controller.pause().stop().destroy();
        idleFor(100);
        // The panel is still white 100 ms after destroy, so closing cancelled the pending blink
        // step.
        assertEquals(Color.WHITE, ((ColorDrawable) panel.getBackground()).getColor());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0));
        // Both the automatic mode and the value 200 are put back when the screen closes.
        assertEquals(200, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
    }

    @Test
    public void intervalSliderShowsItsValueOnTheThumbAndRestartsTheBlink() {
        click(R.id.takepicture);
        click(R.id.sos);
        SeekBar interval = view(R.id.sostime);
        // A new interval restarts the blink with the torch on. It stays on through 200 ms and goes
        // off at 300 ms.
        interval.setProgress(300);
        assertEquals(FLASH_MODE_TORCH, flashMode());
        idleFor(200);
        assertEquals(FLASH_MODE_TORCH, flashMode());
        idleFor(100);
        assertEquals(FLASH_MODE_OFF, flashMode());
        final List<String> drawn = new ArrayList<>();
        // The Canvas subclass records each drawText call; the only text the bar draws is the
        // interval on its thumb.
        interval.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertEquals(List.of("300"), drawn);
        click(R.id.takepicture);
        // With the light off, changing the interval must not restart the blink or light the torch.
        interval.setProgress(200);
        assertEquals(FLASH_MODE_OFF, flashMode());
    }

    @Implements(Camera.Parameters.class)
    public static class NoFlashParameters extends ShadowCamera.ShadowParameters {
        @Implementation
        protected List<String> getSupportedFlashModes() {
            // Null is how the camera API reports that a camera has no flash at all.
            return null;
        }
    }

    @Test
    @Config(shadows = NoFlashParameters.class)
    public void powerButtonLeavesACameraWithoutFlashAsItIs() {
        // Whatever mode the camera starts in is expected unchanged after the power button.
        String mode = flashMode();
        click(R.id.takepicture);
        assertEquals(mode, flashMode());
    }

    @Test
    public void compassFollowsTheHeadingOnlyWhileResumed() {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // The sensor is added after setup, so the compass found none when it registered; pause and
        // resume register it again with this sensor present.
        shadowOf(sensors).addSensor(orientation);
        controller.pause().resume();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{90, 0, 0}).build());
        // Heading 90 gives rotation -90.
        assertEquals(-90f, view(R.id.compass).getRotation(), 0.001f);
        controller.pause();
        // After pause the compass view must no longer be listening.
        assertFalse(shadowOf(sensors).hasListener(view(R.id.compass)));
    }

    @Test
    public void settingsApplyAtOnceAndAtTheNextStart() {
        click(R.id.setting);
        SettingPreference settings = (SettingPreference) activity.getFragmentManager().findFragmentById(android.R.id.content);
        // Each setChecked stores false, and the light screen underneath is expected to react while
        // settings are still shown.
        for (String key : new String[]{"vibration", "compass", "battery_level", "battery_temperature"})
            ((SwitchPreference) settings.findPreference(key)).setChecked(false);
        assertEquals(View.GONE, view(R.id.compass).getVisibility());
        assertEquals(View.GONE, view(R.id.power_level).getVisibility());
        assertEquals(View.GONE, view(R.id.temperature).getVisibility());
        // Back, as Activity.onBackPressed does it; Robolectric's shadow of it only finishes
        assertTrue(activity.getFragmentManager().popBackStackImmediate());
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof CameraFragment);
        click(R.id.takepicture);
        // With vibration switched off, the power button does not vibrate; 0 means no vibration was
        // recorded.
        assertEquals(0, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        controller.pause().stop().destroy();
        // The preferences outlive the Activity, so the next start reads the switches as off and
        // hides these views from the start.
        start();
        assertEquals(View.GONE, view(R.id.compass).getVisibility());
        assertEquals(View.GONE, view(R.id.power_level).getVisibility());
        assertEquals(View.GONE, view(R.id.temperature).getVisibility());
    }
}
