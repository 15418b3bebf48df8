/*
 * Holds the five views of its layout: two TextViews, an ImageView, a plain View and the root
 * RelativeLayout, assigned once by the Impl from slots 0 to 4.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class LoadingBufferBinding extends ViewDataBinding {

  public final TextView bufferSpeed;
  public final TextView bufferTips;
  public final ImageView loadingImage;
  public final View loadingLine;

  public final RelativeLayout rootLayout;
  /**
   * Arguments follow name order; the Impl maps bufferSpeed to slot 4 and bufferTips to slot 2.
   */
  protected LoadingBufferBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView bufferSpeed, TextView bufferTips, ImageView loadingImage, View loadingLine, RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bufferSpeed = bufferSpeed;
    this.bufferTips = bufferTips;
    this.loadingImage = loadingImage;
    this.loadingLine = loadingLine;
    this.rootLayout = rootLayout;
  }
}
