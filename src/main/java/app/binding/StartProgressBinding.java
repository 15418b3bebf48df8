/*
 * Exposes the single ProgressBar of its layout, set once by the Impl from slot 1. The root view is
 * held by the Impl, not here.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

public abstract class StartProgressBinding extends ViewDataBinding {

  public final ProgressBar startProgressBar;
  protected StartProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar startProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.startProgressBar = startProgressBar;
  }
}
