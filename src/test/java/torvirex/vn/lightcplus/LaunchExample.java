/*
 * Robolectric harness for the app. start() prepares a fake device with two cameras, a
 * torch-capable flash and a battery reading, then builds MainActivity and hands the preview
 * surface's callbacks their surfaceCreated call. MainActivityTest calls start() before each test
 * and again to model a later launch. launch() renders the started window with native graphics to a
 * PNG file.
 */
package torvirex.vn.lightcplus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import torvirex.vn.lightcplus.activity.MainActivity;

/**
 * Starts the app as a phone would, with Robolectric as the host, and writes a picture of the light
 * screen under target/. Run it with
 * mvn -B test -Dtest=LaunchExample -Dsurefire.failIfNoSpecifiedTests=false
 * The tests start the app through start() as well.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LaunchExample.TorchParameters.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchExample {

    /**
     * The host's flash: every camera's flash modes include torch.
     */
    @Implements(Camera.Parameters.class)
    public static class TorchParameters extends ShadowCamera.ShadowParameters {
        @Implementation
        protected List<String> getSupportedFlashModes() {
            // The shadow replaces only this getter, so each camera's Parameters report these three
            // modes while the other parameter calls keep Robolectric's behaviour.
            return Arrays.asList(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_TORCH);
        }
    }

    /**
     * The host's part: a back camera (id 0) and a front camera (id 1), the battery's sticky
     * broadcast, the launcher Activity and its preview surface.
     */
    public static ActivityController<MainActivity> start() {
        // The cameras are registered before the Activity is built, so the light screen finds them
        // when it starts.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // A sticky broadcast stays stored, so a receiver registered later during setup gets it at
        // once. The tests expect 45 of 50 to show as 90%, and 315 as 31°C.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 45).putExtra("scale", 50).putExtra("temperature", 315));
        // setup() drives the Activity through create, start, post-create, resume and visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        SurfaceView surfaceView = controller.get().findViewById(R.id.surfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        // Robolectric's fake holder only records callbacks, so each one is sent surfaceCreated
        // here, as a device would do once the surface exists.
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
            callback.surfaceCreated(holder);
        return controller;
    }

    private static void addCamera(int id, int facing) {
        // ShadowCamera keys the info by id; facing is the only field set.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Test
    public void launch() throws Exception {
        View screen = start().get().getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the picture is the whole window,
        // status area included.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/light-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect; this fails if target/ does
            // not exist under the working directory.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Light screen: " + png.getAbsolutePath());
    }
}
