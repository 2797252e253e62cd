/*
 * Binds MassTimesFragment's view fields from its inflated layout and wires the mass-mode row to
 * its click handler; unbind reverses both. The constructor looks up each view by id and fails fast
 * if one is missing or of the wrong type, naming the field in the error. An instance comes from
 * ButterKnife.bind in onCreateView, and the returned Unbinder must be called once when the view is
 * torn down, after which the fragment's view fields are null.
 */
package com.evnovik.myparish.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evnovik.myparish.R;

public class MassTimesFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as already cleared.
   */
  private MassTimesFragment target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View massModeView;

  /**
   * Assigns the fragment's package-private fields directly, so this class must share its package.
   * Any missing id throws before the fields after it are assigned.
   */
  public MassTimesFragment_ViewBinding(final MassTimesFragment target, View source) {
    this.target = target;

    target.layout_sun = Utils.findRequiredView(source, R.id.layout_sun, "field 'layout_sun'");
    target.layout_mon = Utils.findRequiredView(source, R.id.layout_mon, "field 'layout_mon'");
    target.layout_tue = Utils.findRequiredView(source, R.id.layout_tue, "field 'layout_tue'");
    target.layout_wed = Utils.findRequiredView(source, R.id.layout_wed, "field 'layout_wed'");
    target.layout_thu = Utils.findRequiredView(source, R.id.layout_thu, "field 'layout_thu'");
    target.layout_fri = Utils.findRequiredView(source, R.id.layout_fri, "field 'layout_fri'");
    target.layout_sat = Utils.findRequiredView(source, R.id.layout_sat, "field 'layout_sat'");
    // findRequiredViewAsType also casts, and throws if the view is not of the declared class.
    target.textView_sunTimes = Utils.findRequiredViewAsType(source, R.id.textView_sunTimes, "field 'textView_sunTimes'", TextView.class);
    target.textView_monTimes = Utils.findRequiredViewAsType(source, R.id.textView_monTimes, "field 'textView_monTimes'", TextView.class);
    target.textView_tueTimes = Utils.findRequiredViewAsType(source, R.id.textView_tueTimes, "field 'textView_tueTimes'", TextView.class);
    target.textView_wedTimes = Utils.findRequiredViewAsType(source, R.id.textView_wedTimes, "field 'textView_wedTimes'", TextView.class);
    target.textView_thuTimes = Utils.findRequiredViewAsType(source, R.id.textView_thuTimes, "field 'textView_thuTimes'", TextView.class);
    target.textView_friTimes = Utils.findRequiredViewAsType(source, R.id.textView_friTimes, "field 'textView_friTimes'", TextView.class);
    target.textView_satTimes = Utils.findRequiredViewAsType(source, R.id.textView_satTimes, "field 'textView_satTimes'", TextView.class);
    target.imageView_sunReminderNotSet = Utils.findRequiredViewAsType(source, R.id.imageView_sunReminderNotSet, "field 'imageView_sunReminderNotSet'", ImageView.class);
    target.imageView_monReminderNotSet = Utils.findRequiredViewAsType(source, R.id.imageView_monReminderNotSet, "field 'imageView_monReminderNotSet'", ImageView.class);
    target.imageView_tueReminderNotSet = Utils.findRequiredViewAsType(source, R.id.imageView_tueReminderNotSet, "field 'imageView_tueReminderNotSet'", ImageView.class);
    target.imageView_wedReminderNotSet = Utils.findRequiredViewAsType(source, R.id.imageView_wedReminderNotSet, "field 'imageView_wedReminderNotSet'", ImageView.class);
    target.imageView_thuReminderNotSet = Utils.findRequiredViewAsType(source, R.id.imageView_thuReminderNotSet, "field 'imageView_thuReminderNotSet'", ImageView.class);
    target.imageView_friReminderNotSet = Utils.findRequiredViewAsType(source, R.id.imageView_friReminderNotSet, "field 'imageView_friReminderNotSet'", ImageView.class);
    target.imageView_satReminderNotSet = Utils.findRequiredViewAsType(source, R.id.imageView_satReminderNotSet, "field 'imageView_satReminderNotSet'", ImageView.class);
    target.imageView_sunReminderSet = Utils.findRequiredViewAsType(source, R.id.imageView_sunReminderSet, "field 'imageView_sunReminderSet'", ImageView.class);
    target.imageView_monReminderSet = Utils.findRequiredViewAsType(source, R.id.imageView_monReminderSet, "field 'imageView_monReminderSet'", ImageView.class);
    target.imageView_tueReminderSet = Utils.findRequiredViewAsType(source, R.id.imageView_tueReminderSet, "field 'imageView_tueReminderSet'", ImageView.class);
    target.imageView_wedReminderSet = Utils.findRequiredViewAsType(source, R.id.imageView_wedReminderSet, "field 'imageView_wedReminderSet'", ImageView.class);
    target.imageView_thuReminderSet = Utils.findRequiredViewAsType(source, R.id.imageView_thuReminderSet, "field 'imageView_thuReminderSet'", ImageView.class);
    target.imageView_friReminderSet = Utils.findRequiredViewAsType(source, R.id.imageView_friReminderSet, "field 'imageView_friReminderSet'", ImageView.class);
    target.imageView_satReminderSet = Utils.findRequiredViewAsType(source, R.id.imageView_satReminderSet, "field 'imageView_satReminderSet'", ImageView.class);
    target.imageView_massModeByLocationNotSet = Utils.findRequiredViewAsType(source, R.id.imageView_massModeByLocationNotSet, "field 'imageView_massModeByLocationNotSet'", ImageView.class);
    target.imageView_massModeByLocationSet = Utils.findRequiredViewAsType(source, R.id.imageView_massModeByLocationSet, "field 'imageView_massModeByLocationSet'", ImageView.class);
    // The description names the handler method, used in the error message if the layout lacks this
    // id.
    massModeView = Utils.findRequiredView(source, R.id.layout_mass_mode_by_location, "method 'onMassModeByLocationClicked'");
    // DebouncingOnClickListener drops a click that arrives before the previous one has finished
    // being handled, so a double tap does not run onMassModeByLocationClicked twice.
    massModeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMassModeByLocationClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MassTimesFragment target = this.target;
    // A second unbind throws instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    target.layout_sun = null;
    target.layout_mon = null;
    target.layout_tue = null;
    target.layout_wed = null;
    target.layout_thu = null;
    target.layout_fri = null;
    target.layout_sat = null;
    target.textView_sunTimes = null;
    target.textView_monTimes = null;
    target.textView_tueTimes = null;
    target.textView_wedTimes = null;
    target.textView_thuTimes = null;
    target.textView_friTimes = null;
    target.textView_satTimes = null;
    target.imageView_sunReminderNotSet = null;
    target.imageView_monReminderNotSet = null;
    target.imageView_tueReminderNotSet = null;
    target.imageView_wedReminderNotSet = null;
    target.imageView_thuReminderNotSet = null;
    target.imageView_friReminderNotSet = null;
    target.imageView_satReminderNotSet = null;
    target.imageView_sunReminderSet = null;
    target.imageView_monReminderSet = null;
    target.imageView_tueReminderSet = null;
    target.imageView_wedReminderSet = null;
    target.imageView_thuReminderSet = null;
    target.imageView_friReminderSet = null;
    target.imageView_satReminderSet = null;
    target.imageView_massModeByLocationNotSet = null;
    target.imageView_massModeByLocationSet = null;

    // Removing the listener drops the view's reference to the fragment.
    massModeView.setOnClickListener(null);
    massModeView = null;
  }
}
