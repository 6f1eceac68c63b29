/*
 * Connects MainActivity's clock, search field, header views and employee list to their layout
 * views by resource id, after the base binding fills TrackingActivity's fields. unbind clears
 * these fields and then the base fields, and throws if called a second time.
 */
package com.zenmevan.icareclock.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextClock;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.zenmevan.icareclock.R;

import me.grantland.widget.AutofitTextView;

public class MainActivity_ViewBinding extends TrackingActivity_ViewBinding{

    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target) {
        // Searches the whole window, starting at the decor view.
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(MainActivity target, View source) {
        super(target, source);
        this.target = target;
        // A missing id or a view of another class makes the lookup throw, so the layout must
        // contain all six views.
        target.clock = Utils.findRequiredViewAsType(source, R.id.textClock, "field 'clock'",
                TextClock.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.employeeSearch, "field " +
                "'searchView'", SearchView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_headerName, "field 'tvName'",
                AutofitTextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_headerTitle, "field " +
                "'tvTitle'", AutofitTextView.class);
        target.headerView = Utils.findRequiredViewAsType(source, R.id.ll_header, "field " +
                "'headerView'", LinearLayout.class);
        target.rvEmployees = Utils.findRequiredViewAsType(source, R.id.rv_employees,
                "field 'rvEmployees'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that a second unbind fails the check above.
        this.target = null;

        target.clock = null;
        target.searchView = null;
        target.tvName = null;
        target.tvTitle = null;
        target.headerView = null;
        target.rvEmployees = null;

        // Base fields are cleared last.
        super.unbind();
    }
}
