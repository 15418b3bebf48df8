/*
 * Builds a MenuBinding from an inflated root. mapBindings gathers eleven slots, with the root at 0
 * and ten id-matched views at 1 to 10. The private constructor casts each into the base field
 * named for it, then invalidates. The layout declares no variables, so setVariable returns false
 * for every id and executeBindings only resets the dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.R;

public class MenuBindingImpl extends MenuBinding {
  private static final SparseIntArray VIEW_IDS = new SparseIntArray();
  private long dirtyFlags = -1;

  static {
    // The slot numbers here fix the indices the private constructor reads; changing one means
    // changing its cast as well.
    VIEW_IDS.put(R.id.menu_fav_list, 1);
    VIEW_IDS.put(R.id.menu_fav_ls, 2);
    VIEW_IDS.put(R.id.menu_layout, 3);
    VIEW_IDS.put(R.id.menu_fav, 4);
    VIEW_IDS.put(R.id.text_pay, 5);
    VIEW_IDS.put(R.id.text_hard, 6);
    VIEW_IDS.put(R.id.text_soft, 7);
    VIEW_IDS.put(R.id.num_usr, 8);
    VIEW_IDS.put(R.id.last_day, 9);
    VIEW_IDS.put(R.id.now_menu_ver, 10);
  }
  public MenuBindingImpl( androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // Eleven equals the root slot plus the ten ids above.
    this(bindingComponent, root, ViewDataBinding.mapBindings( bindingComponent, root, 11, null, VIEW_IDS));
  }
  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0;
    }
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }
  public void invalidateAll() {
    synchronized (this) {
        dirtyFlags = 1;
    }
    requestRebind();
  }
  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The layout declares no variables.
    return false;
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  private MenuBindingImpl( androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
        , (TextView) bindings[9]
        , (TextView) bindings[4]
        , (LinearLayout) bindings[1]
        , (RecyclerView) bindings[2]
        , (LinearLayout) bindings[3]
        , (RelativeLayout) bindings[0]
        , (TextView) bindings[10]
        , (TextView) bindings[8]
        , (TextView) bindings[6]
        , (TextView) bindings[5]
        , (TextView) bindings[7]
        );
    // Clears the root's tag, then setRootTag stores this binding on the root so it can be looked
    // up from the view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
