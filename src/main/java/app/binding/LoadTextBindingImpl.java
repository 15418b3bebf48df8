/*
 * Builds a LoadTextBinding. mapBindings places the root in slot 0 and the load_text, ceshi and
 * start_progress_bar views in slots 1 to 3, and the private constructor hands them to the base
 * fields. The layout holds no variables, so setVariable rejects every id and executeBindings just
 * clears the pending flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.galroro.R;

public class LoadTextBindingImpl extends LoadTextBinding {
  private static final SparseIntArray VIEW_IDS = new SparseIntArray();
  /**
   * All bits are set at start; invalidateAll replaces this with 1 and executeBindings with 0.
   */
  private long dirtyFlags = -1;

  static {
    VIEW_IDS.put(R.id.load_text, 1);
    VIEW_IDS.put(R.id.ceshi, 2);
    VIEW_IDS.put(R.id.start_progress_bar, 3);
  }
  public LoadTextBindingImpl( androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings( bindingComponent, root, 4, null, VIEW_IDS));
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
  private LoadTextBindingImpl( androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (RelativeLayout) bindings[0]
        , (TextView) bindings[1]
        , (ProgressBar) bindings[3]
        );
    // rootLayout is slot 0, the root itself. Its tag is cleared before setRootTag registers this
    // binding on it.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
