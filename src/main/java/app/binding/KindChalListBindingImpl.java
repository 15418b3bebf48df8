/*
 * Creates a KindChalListBinding from an inflated root. mapBindings fills a five-slot array using
 * VIEW_IDS, and the private constructor casts slots 1 to 4 into the base fields while keeping slot
 * 0, the root LinearLayout, privately. With no variables or observables, binding work reduces to a
 * dirty flag that invalidateAll sets and executeBindings clears.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galroro.R;

public class KindChalListBindingImpl extends KindChalListBinding {
  private static final SparseIntArray VIEW_IDS = new SparseIntArray();
  /**
   * Slot 0 of the bindings array, held only here because the base class has no field for it.
   */
  private final LinearLayout rootLayout;
  private long dirtyFlags = -1;

  static {
    VIEW_IDS.put(R.id.kind_layout, 1);
    VIEW_IDS.put(R.id.kind_list, 2);
    VIEW_IDS.put(R.id.chal_layout, 3);
    VIEW_IDS.put(R.id.chal_list, 4);
  }
  public KindChalListBindingImpl( androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings( bindingComponent, root, 5, null, VIEW_IDS));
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
  private KindChalListBindingImpl( androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
        , (LinearLayout) bindings[3]
        , (RecyclerView) bindings[4]
        , (LinearLayout) bindings[1]
        , (RecyclerView) bindings[2]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    // Clears the root's layout tag before setRootTag stores this binding on the root view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
