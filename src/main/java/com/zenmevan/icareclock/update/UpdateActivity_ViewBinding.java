/*
 * Connects UpdateActivity's three annotated fields to views found by id, and sets them back to
 * null on unbind. The instance holds its target only between those two steps.
 */
package com.zenmevan.icareclock.update;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icareclock.R;

public class UpdateActivity_ViewBinding implements Unbinder {
  private UpdateActivity target;

  @UiThread
  public UpdateActivity_ViewBinding(UpdateActivity target) {
    // With no source view given, lookups search the activity's whole window decor view, so
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateActivity_ViewBinding(UpdateActivity target, View source) {
    this.target = target;

    target.tvWhatsNew = Utils.findRequiredViewAsType(source, R.id.tv_features, "field 'tvWhatsNew'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.updateButton = Utils.findRequiredViewAsType(source, R.id.btn_update, "field 'updateButton'", Button.class);
  }

  @Override
  public void unbind() {
    UpdateActivity target = this.target;
    // Unbind works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWhatsNew = null;
    target.tvTitle = null;
    target.updateButton = null;
  }
}
