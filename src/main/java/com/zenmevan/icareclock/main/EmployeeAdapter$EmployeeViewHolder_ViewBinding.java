/*
 * Fills the nine view fields of one employee row holder from its item view. unbind nulls them
 * again and may be called only once.
 */
package com.zenmevan.icareclock.main;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenmevan.icareclock.R;

import me.grantland.widget.AutofitTextView;

public class EmployeeAdapter$EmployeeViewHolder_ViewBinding implements Unbinder {
  private EmployeeAdapter.EmployeeViewHolder target;

  public EmployeeAdapter$EmployeeViewHolder_ViewBinding(EmployeeAdapter.EmployeeViewHolder target, View source) {
    this.target = target;

    // Every lookup is required and typed. A missing id or a view of another class makes Butter
    // Knife throw, with the field name in the message. A row layout must therefore contain all
    // nine ids.
    target.vIn1 = Utils.findRequiredViewAsType(source, R.id.tv_in1, "field 'vIn1'", AutofitTextView.class);
    target.vIn2 = Utils.findRequiredViewAsType(source, R.id.tv_in2, "field 'vIn2'", AutofitTextView.class);
    target.vOut1 = Utils.findRequiredViewAsType(source, R.id.tv_out1, "field 'vOut1'", AutofitTextView.class);
    target.vOut2 = Utils.findRequiredViewAsType(source, R.id.tv_out2, "field 'vOut2'", AutofitTextView.class);
    // lineSeparator is bound as a plain View, so no cast check applies to it.
    target.lineSeparator = Utils.findRequiredView(source, R.id.lineSeparator, "field 'lineSeparator'");
    target.vEmployeeImage = Utils.findRequiredViewAsType(source, R.id.img_employee, "field 'vEmployeeImage'", ImageView.class);
    target.btnStatus = Utils.findRequiredViewAsType(source, R.id.btnEmployeeAction, "field 'btnStatus'", AppCompatButton.class);
    target.vEmployeeName = Utils.findRequiredViewAsType(source, R.id.tv_employeename, "field 'vEmployeeName'", AutofitTextView.class);
    target.vEmployeeTitle = Utils.findRequiredViewAsType(source, R.id.tv_employeeTitle, "field 'vEmployeeTitle'", AutofitTextView.class);
  }

  @Override
  public void unbind() {
    EmployeeAdapter.EmployeeViewHolder target = this.target;
    // Calling unbind twice throws an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vIn1 = null;
    target.vIn2 = null;
    target.vOut1 = null;
    target.vOut2 = null;
    target.lineSeparator = null;
    target.vEmployeeImage = null;
    target.btnStatus = null;
    target.vEmployeeName = null;
    target.vEmployeeTitle = null;
  }
}
