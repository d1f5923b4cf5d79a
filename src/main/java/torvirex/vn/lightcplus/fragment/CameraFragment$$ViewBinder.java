/*
 * Binds the views of an inflated camera layout to the fields of a CameraFragment and wires up
 * their click handling. bind looks up each id in the source through the Finder, casts the view to
 * the field's declared type and stores it on the target. For each clickable id it also attaches a
 * debouncing listener that forwards to the target's single onClick. unbind clears the same fields
 * later, so bind must run before any field is read. The setting button is the one view that gets a
 * listener but no field.
 */
package torvirex.vn.lightcplus.fragment;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import torvirex.vn.lightcplus.R;
import torvirex.vn.lightcplus.widget.CompassView;
import torvirex.vn.lightcplus.widget.SeekBarBright;
import torvirex.vn.lightcplus.widget.SeekBarColorPicker;
import torvirex.vn.lightcplus.widget.TextThumbSeekbar;

public class CameraFragment$$ViewBinder<T extends CameraFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the source, so
    // a layout missing any of these ids stops binding at that view. castView uses the same kind of
    // text when the view has the wrong type.
    view = finder.findRequiredView(source, R.id.change, "field 'mBtnSwitchCamera' and method 'onClick'");
    target.mBtnSwitchCamera = (TextView) finder.castView(view, R.id.change, "field 'mBtnSwitchCamera'");
    // The debouncing listener drops clicks that arrive while an earlier one is still being
    // handled. It passes the clicked view on, so onClick can branch on its id; the same pattern
    // repeats for each clickable id below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.flashBtn, "field 'flashBtn' and method 'onClick'");
    target.flashBtn = (ImageView) finder.castView(view, R.id.flashBtn, "field 'flashBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.flashcontrol, "field 'flashControl'");
    // flashControl, like the three cntr_ containers further down, is stored as a plain View, so no
    // cast is needed.
    target.flashControl = view;
    view = finder.findRequiredView(source, R.id.takepicture, "field 'takepicture' and method 'onClick'");
    target.takepicture = (ImageView) finder.castView(view, R.id.takepicture, "field 'takepicture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.surfaceView, "field 'surfaceView'");
    target.surfaceView = (SurfaceView) finder.castView(view, R.id.surfaceView, "field 'surfaceView'");
    view = finder.findRequiredView(source, R.id.temperature, "field 'temperature' and method 'onClick'");
    target.temperature = (TextView) finder.castView(view, R.id.temperature, "field 'temperature'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.power_level, "field 'powerLevel'");
    target.powerLevel = (TextView) finder.castView(view, R.id.power_level, "field 'powerLevel'");
    view = finder.findRequiredView(source, R.id.compass, "field 'compass'");
    target.compass = (CompassView) finder.castView(view, R.id.compass, "field 'compass'");
    view = finder.findRequiredView(source, R.id.sostime, "field 'seekBarTime'");
    target.seekBarTime = (TextThumbSeekbar) finder.castView(view, R.id.sostime, "field 'seekBarTime'");
    view = finder.findRequiredView(source, R.id.seekbar_bright, "field 'seekBarBright'");
    target.seekBarBright = (SeekBarBright) finder.castView(view, R.id.seekbar_bright, "field 'seekBarBright'");
    view = finder.findRequiredView(source, R.id.seekbar_color, "field 'seekBarColor'");
    target.seekBarColor = (SeekBarColorPicker) finder.castView(view, R.id.seekbar_color, "field 'seekBarColor'");
    view = finder.findRequiredView(source, R.id.sos, "field 'sos' and method 'onClick'");
    target.sos = (TextView) finder.castView(view, R.id.sos, "field 'sos'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cntr_time, "field 'cntr_time'");
    target.cntr_time = view;
    view = finder.findRequiredView(source, R.id.cntr_color, "field 'cntr_color'");
    target.cntr_color = view;
    view = finder.findRequiredView(source, R.id.cntr_light, "field 'cntr_light'");
    target.cntr_light = view;
    view = finder.findRequiredView(source, R.id.imageview_flashlight, "field 'mImageView_flashLight'");
    target.mImageView_flashLight = (ImageView) finder.castView(view, R.id.imageview_flashlight, "field 'mImageView_flashLight'");
    // Only a listener is attached here, and no field holds this view, which is why unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.setting, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls every field that bind assigned, so the fragment keeps no references to the old view
   * tree; the click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.mBtnSwitchCamera = null;
    target.flashBtn = null;
    target.flashControl = null;
    target.takepicture = null;
    target.surfaceView = null;
    target.temperature = null;
    target.powerLevel = null;
    target.compass = null;
    target.seekBarTime = null;
    target.seekBarBright = null;
    target.seekBarColor = null;
    target.sos = null;
    target.cntr_time = null;
    target.cntr_color = null;
    target.cntr_light = null;
    target.mImageView_flashLight = null;
  }
}
