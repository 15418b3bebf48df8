/*
 * Holds references to two LinearLayout sections of its layout, each paired with a RecyclerView,
 * set once by the Impl constructor. The root view is not exposed here.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class KindChalListBinding extends ViewDataBinding {

  public final LinearLayout chalLayout;
  public final RecyclerView chalList;
  public final LinearLayout kindLayout;
  public final RecyclerView kindList;
  /**
   * Arguments come in name order, not slot order; the Impl picks the slot for each one.
   */
  protected KindChalListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout chalLayout, RecyclerView chalList, LinearLayout kindLayout,
      RecyclerView kindList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chalLayout = chalLayout;
    this.chalList = chalList;
    this.kindLayout = kindLayout;
    this.kindList = kindList;
  }
}
