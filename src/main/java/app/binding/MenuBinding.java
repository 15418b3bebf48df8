/*
 * Holds eleven views of its layout: seven TextViews, two LinearLayouts, a RecyclerView and the
 * root RelativeLayout. Each is assigned once by the Impl after it casts the mapped slots.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class MenuBinding extends ViewDataBinding {

  /**
   * lastDay is slot 9, the second-highest slot, yet it is the first parameter.
   */
  public final TextView lastDay;
  public final TextView menuFav;
  public final LinearLayout menuFavList;
  /**
   * menuFavLs is the RecyclerView in slot 2; menuFavList, a LinearLayout, is slot 1.
   */
  public final RecyclerView menuFavLs;
  public final LinearLayout menuLayout;
  /**
   * The root view itself, from slot 0.
   */
  public final RelativeLayout rootLayout;
  public final TextView nowMenuVer;
  public final TextView numUsr;
  /**
   * textHard, textPay and textSoft come from slots 6, 5 and 7.
   */
  public final TextView textHard;
  public final TextView textPay;
  public final TextView textSoft;
  /**
   * The parameter order is not the slot order. The Impl's casts map each argument to its slot.
   */
  protected MenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView lastDay, TextView menuFav, LinearLayout menuFavList, RecyclerView menuFavLs,
      LinearLayout menuLayout, RelativeLayout rootLayout, TextView nowMenuVer, TextView numUsr,
      TextView textHard, TextView textPay, TextView textSoft) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lastDay = lastDay;
    this.menuFav = menuFav;
    this.menuFavList = menuFavList;
    this.menuFavLs = menuFavLs;
    this.menuLayout = menuLayout;
    this.rootLayout = rootLayout;
    this.nowMenuVer = nowMenuVer;
    this.numUsr = numUsr;
    this.textHard = textHard;
    this.textPay = textPay;
    this.textSoft = textSoft;
  }
}
