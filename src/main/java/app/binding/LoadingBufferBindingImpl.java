/*
 * Creates a LoadingBufferBinding from an inflated root. mapBindings collects five slots, with the
 * root at 0 and the ids in VIEW_IDS at 1 to 4. The private constructor then casts each slot into
 * the matching base field and invalidates. No variables or observed fields exist, so only the
 * dirty flag changes between invalidateAll and executeBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.galroro.R;

public class LoadingBufferBindingImpl extends LoadingBufferBinding {
  /**
   * Id-to-slot table shared by all instances, filled once by the static block.
   */
  private static final SparseIntArray VIEW_IDS = new SparseIntArray();
  private long dirtyFlags = -1;

  static {
    VIEW_IDS.put(R.id.loading_img, 1);
    VIEW_IDS.put(R.id.buffer_tips, 2);
    VIEW_IDS.put(R.id.loading_line, 3);
    VIEW_IDS.put(R.id.buffer_speed, 4);
  }
  public LoadingBufferBindingImpl( androidx.databinding.DataBindingComponent bindingComponent, View root) {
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
      // Any nonzero value, including the initial -1, means a rebind is still pending.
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
  private LoadingBufferBindingImpl( androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
        , (TextView) bindings[4]
        , (TextView) bindings[2]
        , (ImageView) bindings[1]
        , (View) bindings[3]
        , (RelativeLayout) bindings[0]
        );
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
