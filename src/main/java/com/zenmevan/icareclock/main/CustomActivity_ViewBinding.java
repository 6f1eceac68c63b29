/*
 * Connects CustomActivity's view fields to views found under a source view, using the Butter Knife
 * library. It also sends debounced clicks on the reader-status layout to target.submit. The
 * superclass binds first and unbinds last. The constructor must run before unbind, and unbind may
 * run only once. Most lookups here are optional, so those fields can stay null when the layout
 * lacks the id. The reader-status layout is required.
 */
package com.zenmevan.icareclock.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmevan.icareclock.R;
import com.zenmevan.icareclock.common.ToolBarActivity_ViewBinding;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class CustomActivity_ViewBinding extends ToolBarActivity_ViewBinding {
  private CustomActivity target;

  private View view7f0900df;

  public CustomActivity_ViewBinding(CustomActivity target) {
    // The single-argument form searches the whole window, so the activity's content view must
    // already be set when it runs.
    this(target, target.getWindow().getDecorView());
  }

  public CustomActivity_ViewBinding(final CustomActivity target, View source) {
    super(target, source);

    this.target = target;

    // Optional lookups leave the field null when the id is absent from the layout, so callers must
    // null-check these fields, as EmployeeModeActivity does for imgInputStatus.
    target.mSwipeRefreshLayout = Utils.findOptionalViewAsType(source, R.id.refreshLayout, "field 'mSwipeRefreshLayout'", SwipyRefreshLayout.class);
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.loadingIndicatorProgress, "field 'progressBar'", ContentLoadingProgressBar.class);
    View view;
    // Required lookup: if layoutReaderStatus is missing, Butter Knife throws. The message names
    // the submit method because the same view backs both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.layoutReaderStatus, "method 'submit'");
    target.bluetoothReaderLayout = Utils.castView(view, R.id.layoutReaderStatus, "field 'bluetoothReaderLayout'", ConstraintLayout.class);
    // Kept so that unbind can detach the click listener from this exact view.
    view7f0900df = view;
    // Butter Knife's debouncing listener suppresses rapid repeat clicks, so one tap calls submit
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.submit(clickedView);
      }
    });
    target.tvReaderName = Utils.findOptionalViewAsType(source, R.id.tvDeviceName, "field 'tvReaderName'", TextView.class);
    target.tvReaderStatus = Utils.findOptionalViewAsType(source, R.id.tvStatus, "field 'tvReaderStatus'", TextView.class);
    target.btnRead = Utils.findOptionalViewAsType(source, R.id.btnRead, "field 'btnRead'", FloatingActionButton.class);
    target.imgInputStatus = Utils.findOptionalViewAsType(source, R.id.imgNfcReaderStatus, "field 'imgInputStatus'", ImageView.class);
  }

  @Override
  public void unbind() {
    CustomActivity target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.progressBar = null;
    target.bluetoothReaderLayout = null;
    target.tvReaderName = null;
    target.tvReaderStatus = null;
    target.btnRead = null;
    target.imgInputStatus = null;

    // Removing the listener drops the view's reference to the anonymous handler, which captures
    // target.
    view7f0900df.setOnClickListener(null);
    view7f0900df = null;

    // Superclass bindings are cleared after this class's own, the reverse of the constructor's
    // order.
    super.unbind();
  }
}
