/*
 * Holds typed references to the views of its layout: a TextView, a MarqueeText and the root
 * LinearLayout, all filled once by the Impl subclass's constructor.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.utils.MarqueeText;

public abstract class BottomChalBinding extends ViewDataBinding {

  public final TextView chalIdView;
  public final MarqueeText chalNameView;

  public final LinearLayout rootLayout;
  /**
   * The fields are final, so each view reference is fixed at construction.
   */
  protected BottomChalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView chalIdView, MarqueeText chalNameView, LinearLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chalIdView = chalIdView;
    this.chalNameView = chalNameView;
    this.rootLayout = rootLayout;
  }
}
