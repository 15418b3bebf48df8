/*
 * Creates a StartProgressBinding with a two-slot bindings array. Slot 0 is the root LinearLayout,
 * kept in a private field, and slot 1 is the start_progress_bar view passed to the base. With no
 * variables, binding only toggles a dirty flag that invalidateAll sets and executeBindings clears.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

import com.galroro.R;

public class StartProgressBindingImpl extends StartProgressBinding {
  private static final SparseIntArray VIEW_IDS = new SparseIntArray();
  /**
   * Slot 0 of the bindings array, the root; the base class has no field for it.
   */
  private final LinearLayout rootLayout;
  private long dirtyFlags = -1;

  static {
    VIEW_IDS.put(R.id.start_progress_bar, 1);
  }

    public StartProgressBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings( bindingComponent, root, 2, null, VIEW_IDS));
  }
  @Override
  protected void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0;
    }
  }
  @Override
  public boolean hasPendingBindings() {
    // Read under the instance lock, matching the writes in executeBindings and invalidateAll.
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

  private StartProgressBindingImpl( androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
        , (ProgressBar) bindings[1]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
