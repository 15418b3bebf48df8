/*
 * Exposes eight views of its layout: two ImageViews, two nested RelativeLayouts, a TextView and
 * three plain Views. All are final and assigned once from the Impl's cast slots.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class LeftAnimBinding extends ViewDataBinding {

  public final ImageView gunghuanImg;
  public final ImageView imgNotice;
  public final RelativeLayout leftAnimLeftRoot;
  public final RelativeLayout leftAnimRoot;
  public final TextView loadChalName;
  /**
   * firstView, secondView and thirdView come from the view1, view2 and view3 ids, which are slots
   * 5 to 7.
   */
  public final View firstView;
  public final View secondView;
  public final View thirdView;
  /**
   * Parameter order differs from slot order; the Impl's casts map each slot to its parameter.
   */
  protected LeftAnimBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView gunghuanImg, ImageView imgNotice, RelativeLayout leftAnimLeftRoot,
      RelativeLayout leftAnimRoot, TextView loadChalName, View firstView, View secondView,
      View thirdView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gunghuanImg = gunghuanImg;
    this.imgNotice = imgNotice;
    this.leftAnimLeftRoot = leftAnimLeftRoot;
    this.leftAnimRoot = leftAnimRoot;
    this.loadChalName = loadChalName;
    this.firstView = firstView;
    this.secondView = secondView;
    this.thirdView = thirdView;
  }
}
