/*
 * Binds TrackingActivity's offline overlay by id after the CustomActivity binding runs, and clears
 * it in unbind before the base fields; a second unbind throws.
 */
package com.zenmevan.icareclock.main;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.zenmevan.icareclock.R;

public class TrackingActivity_ViewBinding extends CustomActivity_ViewBinding{

    private TrackingActivity target;

    public TrackingActivity_ViewBinding(TrackingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TrackingActivity_ViewBinding(TrackingActivity target, View source) {
        super(target, source);
        this.target = target;
        // Throws if a subclass's layout lacks a ConstraintLayout with this id.
        target.screenOffline = Utils.findRequiredViewAsType(source, R.id.screenOffline, "field " +
                "'screenOffline'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        TrackingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.screenOffline = null;

        super.unbind();
    }
}
