/*
 * Holds five views of its layout: three ImageViews, a TextView and the root RelativeLayout. Each
 * is set once from the Impl's cast slots and never reassigned.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class LoadingImageBinding extends ViewDataBinding {

  public final ImageView loadingImage;
  public final ImageView runImage;
  public final ImageView loadBg;
  public final TextView loadName;

  public final RelativeLayout rootLayout;
  /**
   * Parameter order is not slot order: loadingImage is slot 3, runImage is 4, loadBg is 1 and
   * loadName is 2.
   */
  protected LoadingImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView loadingImage, ImageView runImage, ImageView loadBg, TextView loadName, RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingImage = loadingImage;
    this.runImage = runImage;
    this.loadBg = loadBg;
    this.loadName = loadName;
    this.rootLayout = rootLayout;
  }
}
