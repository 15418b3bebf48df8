/*
 * Holds four views of its layout: two TextViews, a ProgressBar and the root RelativeLayout. The
 * Impl fills them once from its bindings array.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class LoadTextBinding extends ViewDataBinding {

  /**
   * testText is bound from the ceshi id, which is slot 2.
   */
  public final TextView testText;

  public final RelativeLayout rootLayout;
  public final TextView loadText;
  public final ProgressBar startProgressBar;
  protected LoadTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView testText, RelativeLayout rootLayout, TextView loadText,
      ProgressBar startProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.testText = testText;
    this.rootLayout = rootLayout;
    this.loadText = loadText;
    this.startProgressBar = startProgressBar;
  }
}
