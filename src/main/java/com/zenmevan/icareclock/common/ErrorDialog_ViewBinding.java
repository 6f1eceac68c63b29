/*
 * Binds the image and title views of an ErrorDialog from a given root, and sends clicks on the
 * dismiss button to the dialog's dismissPopup. unbind clears the fields and detaches the click
 * listener, and it can run only once.
 */
package com.zenmevan.icareclock.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenmevan.icareclock.R;

public class ErrorDialog_ViewBinding implements Unbinder {
  private ErrorDialog target;

  /**
   * Keeps the dismiss button so unbind can remove its listener later.
   */
  private View view7f09005f;

  @UiThread
  public ErrorDialog_ViewBinding(final ErrorDialog target, View source) {
    this.target = target;

    target.imgError = Utils.findRequiredViewAsType(source, R.id.imgError, "field 'imgError'", ImageView.class);
    target.tvErrorTitle = Utils.findRequiredViewAsType(source, R.id.tvErrorTitle, "field 'tvErrorTitle'", TextView.class);
    view7f09005f = Utils.findRequiredView(source, R.id.btnDismiss, "method 'dismissPopup'");
    // ButterKnife's debouncing listener drops repeat clicks that arrive in quick succession, so a
    // double tap calls dismissPopup once.
    view7f09005f.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissPopup();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgError = null;
    target.tvErrorTitle = null;

    // The listener is removed before the reference is dropped, so the button no longer calls into
    // the dialog.
    view7f09005f.setOnClickListener(null);
    view7f09005f = null;
  }
}
