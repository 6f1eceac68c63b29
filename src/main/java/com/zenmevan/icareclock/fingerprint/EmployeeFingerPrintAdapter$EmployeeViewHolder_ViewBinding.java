/*
 * Looks up the four views of one employee row by resource id and stores them in the holder's
 * fields, then clears them again on unbind. The constructor must run before the holder's fields
 * are read, and unbind may be called only once.
 */
package com.zenmevan.icareclock.fingerprint;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icareclock.R;

public class EmployeeFingerPrintAdapter$EmployeeViewHolder_ViewBinding implements Unbinder {
  private EmployeeFingerPrintAdapter.EmployeeViewHolder target;

  public EmployeeFingerPrintAdapter$EmployeeViewHolder_ViewBinding(
      EmployeeFingerPrintAdapter.EmployeeViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the row layout lacks the id
    // or the view has another type, so a layout change shows up at binding time.
    target.btnUpdate = Utils.findRequiredViewAsType(source, R.id.btnUpdateFingerPrint, "field 'btnUpdate'", AppCompatButton.class);
    target.vEmployeeName = Utils.findRequiredViewAsType(source, R.id.tvEmployeeName, "field 'vEmployeeName'", TextView.class);
    target.vEmployeeTitle = Utils.findRequiredViewAsType(source, R.id.tvEmployeeTitle, "field 'vEmployeeTitle'", TextView.class);
    target.vEmployeeImage = Utils.findRequiredViewAsType(source, R.id.imgEmployee, "field 'vEmployeeImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    EmployeeFingerPrintAdapter.EmployeeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call fail the check above.
    this.target = null;

    target.btnUpdate = null;
    target.vEmployeeName = null;
    target.vEmployeeTitle = null;
    target.vEmployeeImage = null;
  }
}
