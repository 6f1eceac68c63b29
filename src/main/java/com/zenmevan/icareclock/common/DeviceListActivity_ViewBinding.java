/*
 * Binds seven views of a DeviceListActivity from a layout root to the activity's fields and later
 * clears them. Every lookup is required, so a missing id or a view of the wrong class throws while
 * the binding is being constructed. The one-argument constructor uses the activity's window as the
 * root. unbind may run once; after it, all seven fields are null.
 */
package com.zenmevan.icareclock.common;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icareclock.R;

public class DeviceListActivity_ViewBinding implements Unbinder {
  private DeviceListActivity target;

  @UiThread
  public DeviceListActivity_ViewBinding(DeviceListActivity target) {
    // The decor view is the root of the whole window, so the lookups cover the content set with
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceListActivity_ViewBinding(DeviceListActivity target, View source) {
    this.target = target;

    target.scanButton = Utils.findRequiredViewAsType(source, R.id.button_scan, "field 'scanButton'", Button.class);
    target.tvNewDevices = Utils.findRequiredViewAsType(source, R.id.title_new_devices, "field 'tvNewDevices'", TextView.class);
    target.tvPairedDevices = Utils.findRequiredViewAsType(source, R.id.title_paired_devices, "field 'tvPairedDevices'", TextView.class);
    target.pairedListView = Utils.findRequiredViewAsType(source, R.id.paired_devices, "field 'pairedListView'", ListView.class);
    target.newDevicesListView = Utils.findRequiredViewAsType(source, R.id.new_devices, "field 'newDevicesListView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceListActivity target = this.target;
    // The target reference is nulled below, so this check makes a second unbind fail loudly
    // instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scanButton = null;
    target.tvNewDevices = null;
    target.tvPairedDevices = null;
    target.pairedListView = null;
    target.newDevicesListView = null;
    target.progressBar = null;
    target.tvTitle = null;
  }
}
