/*
 * A flashlight screen that drives either the back camera's torch or, in front mode, the screen
 * itself as a coloured light, with battery, temperature and compass readouts around it. onAttach
 * forces manual, full window brightness, and onCreateView inflates and binds the layout once.
 * initView then wires the sliders, the battery receiver and the preference listener, which
 * onDestroy undoes along with restoring the saved brightness. Taps go through onClick, which
 * toggles the selected state of the power, SOS and front/back buttons; those selected flags are
 * the shared state that every other method reads to decide what turnOnFlashLight does. Blinking is
 * a self-rescheduling chain on one Handler: flash posts a task that calls flash again, so stopping
 * it means removing the latest posted task.
 */
package torvirex.vn.lightcplus.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.lang.reflect.Method;
import java.util.List;

import torvirex.vn.lightcplus.R;
import torvirex.vn.lightcplus.helper.CameraHelper;
import torvirex.vn.lightcplus.helper.Util;
import torvirex.vn.lightcplus.widget.CompassView;
import torvirex.vn.lightcplus.widget.SeekBarBright;
import torvirex.vn.lightcplus.widget.SeekBarColorPicker;
import torvirex.vn.lightcplus.widget.TextThumbSeekbar;

public class CameraFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Preference key under which toggleFlashLight saves whether the light is on.
     */
    public static final String KEY_ISOPENED = "is_open";

    @Bind(R.id.flashBtn)
    ImageView flashBtn;

    @Bind(R.id.temperature)
    TextView temperature;

    @Bind(R.id.power_level)
    TextView powerLevel;

    @Bind(R.id.surfaceView)
    SurfaceView surfaceView;

    @Bind(R.id.compass)
    CompassView compass;

    @Bind(R.id.takepicture)
    ImageView takepicture;
    @Bind(R.id.flashcontrol)
    View flashControl;

    @Bind(R.id.seekbar_bright)
    SeekBarBright seekBarBright;

    @Bind(R.id.seekbar_color)
    SeekBarColorPicker seekBarColor;

    @Bind(R.id.sostime)
    TextThumbSeekbar seekBarTime;

    @Bind(R.id.sos)
    TextView sos;


    @Bind(R.id.cntr_time)
    View cntr_time;

    @Bind(R.id.cntr_color)
    View cntr_color;

    @Bind(R.id.cntr_light)
    View cntr_light;

    @Bind(R.id.imageview_flashlight)
    ImageView mImageView_flashLight;

    @Bind(R.id.change)
    TextView mBtnSwitchCamera;

    /**
     * Default preferences, loaded in initView and listened to for the compass, battery and
     * vibration keys.
     */
    private SharedPreferences sharedPref;

    /**
     * Bound to the looper of the thread that constructs the fragment; every blink step and
     * auto-hide task is posted here.
     */
    private Handler mHandler = new Handler();
    private CameraHelper mCameraHelper;
    private Camera mCamera;
    /**
     * Camera id passed to getCameraInfo and openCamera; switchCamera advances it modulo the camera
     * count.
     */
    private int mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Last battery temperature in whole degrees Celsius, kept so that the unit toggle in onClick
     * can redraw without waiting for a new broadcast.
     */
    private int mtemperature;


    /**
     * Boxed so that null can mean the brightness could not be read, in which case onDestroy skips
     * the restore.
     */
    private Integer oriBrightnessValue;
    private int oriBrightnessMode;
    /**
     * Flash mode of the back camera, saved when switching to the front. It is null until the first
     * switch, and turnLight treats null as a request to toggle.
     */
    private String backupFlashMode = null;

    private Vibrator vibe;
    /**
     * Whether the light is currently on; turnOnFlashLight sets it and toggleFlashLight inverts it.
     */
    private Boolean flashlightStatus = false;
    private View view;
    private boolean useCelsius = true;
    private boolean isVibration = true;

    /**
     * Latest pending blink step for the torch and for the screen colour. Each flash call replaces
     * the field, so removeCallbacks on it cancels the chain. They are Threads used only as
     * Runnables: the Handler calls run directly and never starts them.
     */
    private Thread flashRunable;
    private Thread flashColorRunable;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Reads the user's brightness and mode before they are overwritten below; onDestroy
            // puts them back.
            oriBrightnessMode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            oriBrightnessValue = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            // views are bound only after onCreateView
            if (seekBarBright != null)
                seekBarBright.setProgress(oriBrightnessValue);
        } catch (Settings.SettingNotFoundException e) {
        }
        // enable manual brightness setting for setScreenBrightness
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        // set brightness avoid get max by select back first
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 50);
        // A window brightness of 1.0 is full brightness for this window only, overriding the
        // system value written just above while this screen is shown.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.screenBrightness = 1.0f;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * Shared auto-hide task for the light controls. Every path that shows them removes it and
     * posts it again, so only the last 5-second timer fires.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            showOrHide();
        }
    };
    /**
     * Handles ACTION_BATTERY_CHANGED, which is a sticky broadcast, so a value arrives right after
     * registration in initView and again on each change.
     */
    private BroadcastReceiver myBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int rawlevel = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            String levelStr;
            if (rawlevel != -1 && scale != -1) {
                // For level 45 and scale 100 this gives "45%"; if either extra is missing, a fixed
                // "50%" text is used instead.
                levelStr = rawlevel * 100 / scale + "%";
            } else {
                levelStr = "50%";
            }
            try {
                // The icon name is ic_power plus the tenths digit of the charge: 45/100 gives 4.5,
                // which truncates to 4, so the name is ic_power4. If no drawable has that name,
                // getIdentifier returns 0, getDrawable throws, and the catch leaves the icon as it
                // was.
                int imgId = getResources().getIdentifier("ic_power" + ((int) (((float) rawlevel / scale) * 10)), "drawable",
                        getActivity().getPackageName());
                Drawable im = getResources().getDrawable(imgId);
                im.setBounds(0, 0, im.getIntrinsicWidth(), im.getIntrinsicHeight());
                powerLevel.setCompoundDrawables(im, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            powerLevel.setText(levelStr);
            // The extra is in tenths of a degree Celsius, so 312 becomes 31 after integer
            // division.
            mtemperature = intent.getIntExtra("temperature", 0) / 10;
            if (!useCelsius) {
                int ftemperature = (int) Util.convertCelciusToFahrenheit(mtemperature);
                temperature.setText(ftemperature + "°" + "F");
            } else temperature.setText(mtemperature + "°" + "C");


        }
    };

    /**
     * Runs once per inflated view and after binding, so every bound field is non-null here. It
     * configures the preview surface, the three sliders, the switch button and the
     * preference-driven readouts. It then registers the battery receiver and the preference
     * listener that onDestroy unregisters.
     */
    private void initView() {

        final SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.setKeepScreenOn(true);
        surfaceView.setFocusable(true);
        surfaceView.setBackgroundColor(40);
        // SurfaceCallback opens the camera once the surface exists and releases it when the
        // surface goes away.
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        mCameraHelper = new CameraHelper(getActivity());
        seekBarBright.incrementProgressBy(1);
        seekBarBright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setBrightness(progress);
            }

            // Showing the controls and cancelling the pending hide keeps them up while the finger
            // is down. onStopTrackingTouch restarts the 5-second timer, and the other two sliders
            // do the same.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                view.findViewById(R.id.cntr_light).setVisibility(View.VISIBLE);
                mHandler.removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.postDelayed(hideRunnable, 5000L);
            }
        });


        // Progress is the blink period in milliseconds. It starts at 100, so the light changes
        // state every 100 ms.
        seekBarTime.incrementProgressBy(20);
        seekBarTime.setProgress(100);
        seekBarTime.setThumbText("100");
        seekBarTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBarTime.setThumbText(String.valueOf(progress));
                // Back mode restarts the torch blink with the new period and front mode restarts
                // the colour blink; the pending step is removed first so that only one chain runs.
                // When SOS or the power button is off, the light is simply set to match the power
                // button.
                if (!mBtnSwitchCamera.isSelected()) {
                    mHandler.removeCallbacks(flashRunable);
                    if (view.findViewById(R.id.sos).isSelected() && takepicture.isSelected())
                        flash(progress);
                    else
                        turnOnFlashLight(takepicture.isSelected(), mBtnSwitchCamera.isSelected());
                } else {
                    mHandler.removeCallbacks(flashColorRunable);
                    if (view.findViewById(R.id.sos).isSelected() && takepicture.isSelected())
                        flash(new int[]{seekBarColor.getCurrentColor(), Color.BLACK}, 0, progress);
                    else
                        turnOnFlashLight(takepicture.isSelected(), mBtnSwitchCamera.isSelected());
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                view.findViewById(R.id.cntr_light).setVisibility(View.VISIBLE);
                mHandler.removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.postDelayed(hideRunnable, 5000L);

            }
        });
        seekBarColor.incrementProgressBy(1);

        seekBarColor.setOnSeekBarColorChangedListener(new SeekBarColorPicker.OnColorChangedListener() {

            @Override
            public void onProgressColorChanged(int color) {
                // The picked colour shows on flashControl immediately. In SOS the colour chain is
                // restarted, so the new colour alternates with black.
                flashControl.setBackgroundColor(color);
                if (sos.isSelected()) {
                    mHandler.removeCallbacks(flashColorRunable);
                    flash(new int[]{seekBarColor.getCurrentColor(), Color.BLACK}, 0, seekBarTime.getProgress());
                }
            }

            @Override
            public void onStartColorChanged(int color) {
                view.findViewById(R.id.cntr_light).setVisibility(View.VISIBLE);

                mHandler.removeCallbacks(hideRunnable);


            }

            @Override
            public void onStopColorChanged(int color) {
                mHandler.postDelayed(hideRunnable, 5000L);

            }
        });


        // Switching needs both a front and a back camera. If the check throws, canSwitch stays
        // false and the button is hidden.
        boolean canSwitch = false;
        try {
            if (mCameraHelper.hasFrontCamera() && mCameraHelper.hasBackCamera()) {
                canSwitch = true;
            } else {
                canSwitch = false;
            }
        } catch (Exception e) {
        }

        if (!canSwitch) {
            mBtnSwitchCamera.setVisibility(View.GONE);
        }

        //get sharedpreference MODE_PRIVATE
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        //restoring whether the vibration button is restored
        isVibration = sharedPref.getBoolean("vibration", true);

        //restoring compass
        if (sharedPref.getBoolean("compass", true))
            compass.setVisibility(View.VISIBLE);
        else compass.setVisibility(View.GONE);
        //restoring battery level
        if (sharedPref.getBoolean("battery_level", true))
            powerLevel.setVisibility(View.VISIBLE);
        else powerLevel.setVisibility(View.GONE);
        if (sharedPref.getBoolean("battery_temperature", true))
            temperature.setVisibility(View.VISIBLE);
        else temperature.setVisibility(View.GONE);

        vibe = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        getActivity().registerReceiver(myBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        //register listener for shared pref change
        sharedPref.registerOnSharedPreferenceChangeListener(this);


    }

    /**
     * Matches the control containers to the current mode: the blink-period slider shows only while
     * SOS is selected, and the colour picker only in front mode, meaning the switch button is
     * selected.
     */
    private void resetLightControl() {
        if (sos.isSelected())
            cntr_time.setVisibility(View.VISIBLE);
        else cntr_time.setVisibility(View.GONE);

        if(!mBtnSwitchCamera.isSelected())
            cntr_color.setVisibility(View.GONE);
        else
            cntr_color.setVisibility(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is cached across calls, so binding, initView and the two initial blink tasks
        // happen only on the first inflation. On later calls the same view is first detached from
        // its old parent, since a view that still has a parent cannot be added to another.
        if (view == null) {
            view = inflater.inflate(R.layout.view_camera, container, false);
            ButterKnife.bind(this, view);
            initView();
            // Initial tasks that give the removeCallbacks calls something to remove before the
            // first flash; each flash call replaces them.
            flashRunable = new Thread(new OneShotTask(seekBarTime.getProgress()));
            flashColorRunable = new Thread(new TwoShotTask(new int[]{seekBarColor.getCurrentColor(), Color.BLACK}, 0, seekBarTime.getProgress()));
        } else {
            //removing the parent view
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        return view;
    }

    @OnClick({
            R.id.change, R.id.flashBtn, R.id.sos, R.id.takepicture, R.id.setting, R.id.temperature
    })
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.temperature:
                // Only the display unit flips. mtemperature stays in Celsius, and the battery
                // receiver also redraws in whichever unit is chosen.
                useCelsius = !useCelsius;

                if (!useCelsius) {
                    int ftemperature = (int) Util.convertCelciusToFahrenheit(mtemperature);
                    temperature.setText(ftemperature + "°" + "F");
                } else temperature.setText(mtemperature + "°" + "C");
                break;


            case R.id.flashBtn:
                // The flash button shows or hides the light controls, not the light itself.
                showOrHide();

                break;

            case R.id.sos:
                v.playSoundEffect(SoundEffectConstants.CLICK);
                // The selected state of the SOS view is the SOS mode flag that the sliders and the
                // power button read.
                v.setSelected(!v.isSelected());
                resetLightControl();
                //special case
                if (v.isSelected() && takepicture.isSelected()) {

                    // With SOS on and the light on, blinking starts at once: the colour alternates
                    // with black in front mode, and the torch toggles in back mode.
                    if (mBtnSwitchCamera.isSelected())
                        flash(new int[]{seekBarColor.getCurrentColor(), Color.BLACK}, 0, seekBarTime.getProgress());
                    else
                        flash(seekBarTime.getProgress());
                    break;
                }
                // This branch runs when SOS was just turned off while the light is on. The running
                // chain for the current mode is cancelled and the light is set steadily on.
                if (takepicture.isSelected()) {
                    if (mBtnSwitchCamera.isSelected())
                        mHandler.removeCallbacks(flashColorRunable);
                    else
                        mHandler.removeCallbacks(flashRunable);

                    turnOnFlashLight(takepicture.isSelected(), mBtnSwitchCamera.isSelected());
                }

                break;

            case R.id.change:
                // switchCamera flips the button's selected state, so the containers and the colour
                // panel are reset to the new mode afterwards.
                switchCamera();
                resetLightControl();
                if (!mBtnSwitchCamera.isSelected())
                    flashControl.setVisibility(View.GONE);
                else
                    flashControl.setVisibility(View.VISIBLE);
                break;

            case R.id.takepicture:
                v.setSelected(!v.isSelected());
                // flashlightStatus is set to the opposite of the new button state, so the
                // inversion in toggleFlashLight turns the light on exactly when the button is now
                // selected. Example: the button becomes selected, the status is set to false,
                // toggleFlashLight passes true, and the light goes on.
                flashlightStatus = !v.isSelected();
                // In SOS both chains are cancelled before the toggle, and flash(int) restarts
                // blinking only if the light ended up on.
                if (sos.isSelected()) {
                    mHandler.removeCallbacks(flashRunable);
                    mHandler.removeCallbacks(flashColorRunable);
                    //toggle the flash light
                    toggleFlashLight(true);
                    //turn on flash blink
                    if(flashlightStatus)
                        flash(seekBarTime.getProgress());
                } else {
                    v.playSoundEffect(SoundEffectConstants.CLICK);
                    // Vibration follows the vibration preference, which onSharedPreferenceChanged
                    // updates whenever it changes.
                    if (vibe != null && isVibration)
                        vibe.vibrate(100);
                    toggleFlashLight(true);
                }
                break;

            case R.id.setting:
                // The settings screen is added over the activity content rather than replacing
                // this fragment, and it goes on the back stack, so the back button returns here.
                getFragmentManager().beginTransaction()
                        .add(android.R.id.content, new SettingPreference())
                        .addToBackStack(null)
                        .commit();

                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards resume to the compass; onPause forwards the matching pause.
        compass.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        compass.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These calls undo the registrations made in initView, stop the colour blink and put
        // back the brightness that onAttach overwrote.
        getActivity().unregisterReceiver(myBatteryReceiver);
        sharedPref.unregisterOnSharedPreferenceChangeListener(this);
        releaseCamera();
        mHandler.removeCallbacks(flashColorRunable);
        // Restores only when onAttach managed to read the original brightness value.
        if (oriBrightnessValue != null) {
            Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, oriBrightnessMode);
            Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, oriBrightnessValue);
        }


    }

    /**
     * The torch blink is cancelled first because each of its steps changes the camera's flash
     * mode. The preview callback is cleared before release, and the field is nulled so later code
     * sees no camera.
     */
    private void releaseCamera() {
        mHandler.removeCallbacks(flashRunable);
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * The facing is read for the id in use before the id advances, so it describes the camera
     * being left; with two cameras the id alternates 0, 1, 0. Leaving the back camera saves its
     * flash mode and marks front mode. Leaving the front camera reopens first and then restores
     * the saved mode on the new camera.
     */
    private void switchCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCurrentCameraId, info);
        mCurrentCameraId = (mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            backupFlashMode = mCamera.getParameters().getFlashMode();
            mBtnSwitchCamera.setSelected(true);
            mBtnSwitchCamera.setText("FRONT");
            ((TransitionDrawable) mImageView_flashLight.getDrawable()).reverseTransition(200);

            // The icon transition above is reversed because releasing the back camera here turns
            // its torch off.
            restartCamera();

        } else {
            restartCamera();
            mBtnSwitchCamera.setSelected(false);
            mBtnSwitchCamera.setText("BACK");

            // turnLight works on the reopened camera, so it must come after restartCamera.
            turnLight(mCamera, backupFlashMode);
        }
    }

    /**
     * Release comes first, so the old camera and its pending torch blink are gone before
     * setUpCamera opens the new id.
     */
    private void restartCamera() {
        releaseCamera();
        setUpCamera(mCurrentCameraId);
    }

    /**
     * A null camera from getCameraInstance is skipped and leaves mCamera null. Preview errors are
     * only printed, so the camera stays open without a preview.
     */
    private void setUpCamera(int id) {
        mCamera = getCameraInstance(id);
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(surfaceView.getHolder());
                mCamera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Looks up setDisplayOrientation by reflection and invokes it with the angle; any failure in
     * the lookup or the call is printed and otherwise ignored.
     */
    private void setDisplayOrientation(Camera camera, int angle) {
        Method setDisplayOrientationMethod;
        try {
            setDisplayOrientationMethod = camera.getClass().getMethod("setDisplayOrientation", new Class[]{int.class});
            if (setDisplayOrientationMethod != null)
                setDisplayOrientationMethod.invoke(camera, new Object[]{angle});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Camera getCameraInstance(int camera_id) {
        Camera c = null;
        try {
            c = mCameraHelper.openCamera(camera_id); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            e.printStackTrace();
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * Shows the colour at f_idx now and posts a TwoShotTask that shows the next colour the same
     * way after time ms. With {c, BLACK}, index 0 and 100 ms, the panel shows c, then black at 100
     * ms, then c again at 200 ms, and so on until the latest task is removed.
     */
    public void flash(int[] flash_colors, int f_idx, int time) {
        flashControl.setBackgroundColor(flash_colors[f_idx]);
        flashColorRunable = new Thread(new TwoShotTask(flash_colors, f_idx, time));
        mHandler.postDelayed(flashColorRunable, time);
    }
    //simple flash

    public void flash(int time) {
        // Toggles the light once and schedules the same call after time ms, so with 100 the light
        // changes state every 100 ms. The chain stops only when flashRunable, which always holds
        // the latest posted step, is removed.
        toggleFlashLight(false);
        flashRunable = new Thread(new OneShotTask(time));
        mHandler.postDelayed(flashRunable, time);
    }

    /**
     * Inverts the light by passing the opposite of flashlightStatus. The flag is read again after
     * turnOnFlashLight has updated it, so the saved value is the new state. Blink steps pass
     * false, so the saved on/off state is not rewritten on every step.
     */
    public void toggleFlashLight(boolean changeOnoffButtonState) {
        turnOnFlashLight(!flashlightStatus, mBtnSwitchCamera.isSelected());
        // saving the state of the flashlight in preference
        if (changeOnoffButtonState)
            sharedPref.edit().putBoolean(KEY_ISOPENED, flashlightStatus).commit();
    }

    /**
     * When the controls are visible, fades them out, then hides them and deselects the flash
     * button at the end of the animation. Otherwise it shows them, fades them in, selects the
     * button and restarts the 5-second auto-hide. hideRunnable calls this same method, so its
     * firing toggles the controls.
     */
    private void showOrHide() {
        if (cntr_light.getVisibility() == View.VISIBLE) {
            // Any running fade is cleared first, so the new one starts from the current state.
            cntr_light.clearAnimation();
            Animation fadeOut = AnimationUtils.loadAnimation(getActivity(),
                    android.R.anim.fade_out);
            fadeOut.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    cntr_light.setVisibility(View.GONE);
                    flashBtn.setSelected(false);
                }
            });
            cntr_light.startAnimation(fadeOut);

        } else {
            cntr_light.setVisibility(View.VISIBLE);
            cntr_light.clearAnimation();
            Animation fadeIn = AnimationUtils.loadAnimation(getActivity(),
                    android.R.anim.fade_in);
            cntr_light.startAnimation(fadeIn);
            mHandler.removeCallbacks(hideRunnable);
            mHandler.postDelayed(hideRunnable, 5000L);
            flashBtn.setSelected(true);
        }
    }

    /**
     * Front mode lights the screen in the picked colour at the slider's brightness, or sets
     * brightness 0 for off. Back mode switches the torch and plays the icon transition.
     */
    public void turnOnFlashLight(boolean isSelectedFlashLight, boolean isFront) {

        if (isSelectedFlashLight) {
            if (isFront) {
                setBrightness(seekBarBright.getProgress());
                flashControl.setBackgroundColor(seekBarColor.getCurrentColor());
            } else {
                //then on and change camera flash mode
                gotoFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                //change image
                ((TransitionDrawable) mImageView_flashLight.getDrawable()).startTransition(200);
            }
            // The flag is set in both modes, so toggleFlashLight flips correctly whichever light
            // is in use.
            flashlightStatus = true;
        } else {
            if (isFront) {
                setBrightness(0);
            } else {
                gotoFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                ((TransitionDrawable) mImageView_flashLight.getDrawable()).reverseTransition(200);
            }
            flashlightStatus = false;
        }
    }

    /**
     * One step of the colour blink. It wraps the index, so {c, BLACK} at index 1 goes back to
     * index 0, and it calls flash, which posts the following step.
     */
    class TwoShotTask implements Runnable {
        int[] colors;
        int idx;
        int delay;

        TwoShotTask(int[] colors, int idx, int delay) {
            this.colors = colors;
            this.idx = idx;
            this.delay = delay;

        }

        @Override
        public void run() {
            int next = idx + 1;
            if (next >= colors.length)
                next = 0;
            flash(colors, next, this.delay);
        }
    }

    /**
     * One step of the torch blink: calling flash again both toggles the light and posts the next
     * step with the same delay.
     */
    class OneShotTask implements Runnable {
        int delay;

        OneShotTask(int delay) {
            this.delay = delay;

        }

        @Override
        public void run() {
            flash(delay);
        }
    }

    /**
     * Maps slider progress to window brightness by dividing by 100, so 60 gives 0.6 and 0 gives 0.
     * Only this window changes, not the system setting.
     */
    private void setBrightness(int brightness) {
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.screenBrightness = (float) brightness / 100;
        getActivity().getWindow().setAttributes(layoutParams);
    }

    /**
     * Keeps the readouts and the vibration flag in step with the settings screen, using the same
     * keys and true defaults as initView; other keys are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("battery_level")) {
            boolean isVisible = sharedPreferences.getBoolean(key, true);
            powerLevel.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        if (key.equals("battery_temperature")) {
            boolean isVisible = sharedPreferences.getBoolean(key, true);
            temperature.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        if (key.equals("vibration")) {
            isVibration = sharedPreferences.getBoolean(key, true);
        }

        if (key.equals("compass")) {
            boolean isVisible = sharedPreferences.getBoolean(key, true);
            compass.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void gotoFlashMode(String toFlashMode) {
        // Both reads go through the mCamera field, so a camera must be open before any flash mode
        // change.
        List<String> modes = mCamera.getParameters().getSupportedFlashModes();
        Camera.Parameters p = mCamera.getParameters();
        // A camera without flash has no list. A mode missing from the list is ignored, and the
        // camera's parameters stay unchanged.
        if (modes != null && modes.contains(toFlashMode)) {
            p.setFlashMode(toFlashMode);
            mCamera.setParameters(p);
        }
    }

    /**
     * Sets the given flash mode, or, with a null mode, toggles: off goes to on and any other mode
     * goes to off. A missing camera, parameters or flash-mode list returns with no change. The
     * parameter shadows the field, but gotoFlashMode still acts on the field.
     */
    private void turnLight(Camera mCamera, String toFlashMode) {
        if (mCamera == null || mCamera.getParameters() == null
                || mCamera.getParameters().getSupportedFlashModes() == null) {
            return;
        }

        String flashMode = mCamera.getParameters().getFlashMode();
        if (toFlashMode == null) {
            switch (flashMode) {
                case Camera.Parameters.FLASH_MODE_OFF:
                    // Turn on the flash
                    gotoFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    break;
                default:
                    // Turn off the flash
                    gotoFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    break;
            }

        } else {
            gotoFlashMode(toFlashMode);
        }

    }

    /**
     * Ties the camera to the preview surface's lifetime. It opens a camera when the surface
     * appears and none is open, and it stops the preview, cancels the torch blink and releases the
     * camera when the surface goes away. Errors in either step are printed or ignored.
     */
    class SurfaceCallback implements SurfaceHolder.Callback {


        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {


            if (mCamera == null) {
                try {

                    // Camera.open() opens the first back-facing camera, whatever mCurrentCameraId
                    // holds.
                    mCamera = Camera.open();
                    mCamera.setPreviewDisplay(surfaceHolder);
                    mCamera.startPreview();
                } catch (Throwable e) {

                    e.printStackTrace();

                }
            }
        }


        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {


        }


        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {


            try {
                if (mCamera != null) {
                    mCamera.stopPreview();
                    mHandler.removeCallbacks(flashRunable);
                    mCamera.release();
                    mCamera = null;
                }
            } catch (Exception e) {
                // ignored
            }

        }


    }

    /**
     * Empty listener, so callers override only the callbacks they need, as showOrHide does with
     * onAnimationEnd.
     */
    private class AnimationImp implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

}
