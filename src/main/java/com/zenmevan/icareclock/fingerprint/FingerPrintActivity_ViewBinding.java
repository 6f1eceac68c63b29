/*
 * Lets the parent binding bind its views first, then stores the activity's list and search views
 * by resource id. Unbind clears them before handing off to the parent's unbind, and may be called
 * only once.
 */
package com.zenmevan.icareclock.fingerprint;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.zenmevan.icareclock.R;
import com.zenmevan.icareclock.main.CustomActivity_ViewBinding;

public class FingerPrintActivity_ViewBinding extends CustomActivity_ViewBinding {
  private FingerPrintActivity target;

  public FingerPrintActivity_ViewBinding(FingerPrintActivity target) {
    // Without an explicit root, the views are looked up from the window's decor view, that is, the
    // whole activity screen.
    this(target, target.getWindow().getDecorView());
  }

  public FingerPrintActivity_ViewBinding(FingerPrintActivity target, View source) {
    super(target, source);

    this.target = target;

    target.rvEmployees = Utils.findRequiredViewAsType(source, R.id.rvEmployees, "field 'rvEmployees'", RecyclerView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.employeeSearch, "field 'searchView'", SearchView.class);
  }

  @Override
  public void unbind() {
    FingerPrintActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvEmployees = null;
    target.searchView = null;

    super.unbind();
  }
}
