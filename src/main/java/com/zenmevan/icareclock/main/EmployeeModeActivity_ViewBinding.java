/*
 * Connects the employee-mode screen's views to EmployeeModeActivity's fields, looking each one up
 * by resource id in a given root view after the base binding has filled the fields shared with
 * TrackingActivity. unbind clears these fields and then hands on to the base binding so its fields
 * are cleared too; a second call throws.
 */
package com.zenmevan.icareclock.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.internal.Utils;

import com.zenmevan.icareclock.R;

import me.grantland.widget.AutofitTextView;

public class EmployeeModeActivity_ViewBinding extends TrackingActivity_ViewBinding{

    private EmployeeModeActivity target;

    public EmployeeModeActivity_ViewBinding(EmployeeModeActivity target) {
        // Uses the window's decor view as the root, so every id is searched in the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    public EmployeeModeActivity_ViewBinding(EmployeeModeActivity target, View source) {
        super(target, source);
        this.target = target;
        // Each lookup fails at once if the id is missing from the layout or names a view of
        // another class; the quoted field name only labels that failure.
        target.employeeCard = Utils.findRequiredViewAsType(source, R.id.employeeCard, "field " +
                "'employeeCard'", FrameLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'title'",
                AutofitTextView.class);
        target.vEmployeeImage = Utils.findRequiredViewAsType(source, R.id.img_employee,
                "field 'vEmployeeImage'",
                ImageView.class);
        target.vIn1 = Utils.findRequiredViewAsType(source, R.id.tv_in1, "field 'vIn1'",
                AutofitTextView.class);
        target.vIn2 = Utils.findRequiredViewAsType(source, R.id.tv_in2, "field 'vIn2'",
                AutofitTextView.class);
        target.vOut1 = Utils.findRequiredViewAsType(source, R.id.tv_out1, "field 'vOut1'",
                AutofitTextView.class);
        target.vOut2 = Utils.findRequiredViewAsType(source, R.id.tv_out2, "field 'vOut2'",
                AutofitTextView.class);
        target.vEmployeeName = Utils.findRequiredViewAsType(source, R.id.tv_employeename,
                "field 'vEmployeeName'", AutofitTextView.class);
        target.vEmployeeTitle =
                Utils.findRequiredViewAsType(source, R.id.tv_employeeTitle, "field " +
                "'vEmployeeTitle'", AutofitTextView.class);
        target.actionButton = Utils.findRequiredViewAsType(source, R.id.btnEmployeeAction, "field " +
                "'actionButton'", AppCompatButton.class);
        target.imgStatus = Utils.findRequiredViewAsType(source, R.id.imgStatus, "field 'imgStatus'",
                ImageView.class);
    }

    @Override
    public void unbind() {
        EmployeeModeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target before clearing the fields makes a repeated call hit the check above
        // instead of clearing the fields again.
        this.target = null;

        target.employeeCard = null;
        target.title = null;
        target.vEmployeeImage = null;
        target.vIn1 = null;
        target.vIn2 = null;
        target.vOut1 = null;
        target.vOut2 = null;
        target.vEmployeeName = null;
        target.vEmployeeTitle = null;
        target.actionButton = null;
        target.imgStatus = null;

        // Base fields are cleared last, the reverse of the order the constructor binds them in.
        super.unbind();
    }
}
