/*
 * Looks up the four views UpdateDialogActivity declares by id and assigns them to its fields, then
 * nulls them all in unbind. Binding and unbinding each happen once, in that order.
 */
package com.zenmevan.icareclock.update;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icareclock.R;

public class UpdateDialogActivity_ViewBinding implements Unbinder {
  private UpdateDialogActivity target;

  @UiThread
  public UpdateDialogActivity_ViewBinding(UpdateDialogActivity target) {
    // Defaults the search root to the activity's window decor view, which holds the inflated
    // content only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateDialogActivity_ViewBinding(UpdateDialogActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvWhatsNew = Utils.findRequiredViewAsType(source, R.id.tv_features, "field 'tvWhatsNew'", TextView.class);
    target.btnUpdate = Utils.findRequiredViewAsType(source, R.id.btn_update, "field 'btnUpdate'", Button.class);
    target.btnDismiss = Utils.findRequiredViewAsType(source, R.id.btn_dismiss, "field 'btnDismiss'", Button.class);
  }

  @Override
  public void unbind() {
    UpdateDialogActivity target = this.target;
    // The target reference doubles as a bound flag: clearing it before the fields makes any
    // repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvWhatsNew = null;
    target.btnUpdate = null;
    target.btnDismiss = null;
  }
}
