/*
 * Builds a BottomChalBinding from an inflated view. mapBindings walks the tree into a three-slot
 * array, and the private constructor casts those slots into the base fields and then marks the
 * binding dirty. The layout has no variables or observed fields, so a rebind only clears the dirty
 * flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.galroro.R;
import com.utils.MarqueeText;

public class BottomChalBindingImpl extends BottomChalBinding {
  /**
   * Maps a view id to its slot in the bindings array. Slot 0 is the root, so the ids start at 1.
   */
  private static final SparseIntArray VIEW_IDS = new SparseIntArray();
  /**
   * Starts with all bits set, so the binding counts as pending until executeBindings runs.
   */
  private long dirtyFlags = -1;

  static {
    VIEW_IDS.put(R.id.bottom_chal_name_v, 1);
    VIEW_IDS.put(R.id.bottom_chal_id_v, 2);
  }
  public BottomChalBindingImpl( androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings( bindingComponent, root, 3, null, VIEW_IDS));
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
  private BottomChalBindingImpl( androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (MarqueeText) bindings[1]
        , (LinearLayout) bindings[0]
        );
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
