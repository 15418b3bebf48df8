/*
 * Turns an inflated view tree into a LoadingImageBinding. mapBindings fills five slots from the
 * root and the four ids in VIEW_IDS, the private constructor casts them into the base fields, and
 * invalidateAll marks the binding pending. Rebinding has nothing to evaluate, so executeBindings
 * only zeroes the dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.galroro.R;

public class LoadingImageBindingImpl extends LoadingImageBinding {
  private static final SparseIntArray VIEW_IDS = new SparseIntArray();
  private long dirtyFlags = -1;

  static {
    VIEW_IDS.put(R.id.load_bg, 1);
    VIEW_IDS.put(R.id.load_name, 2);
    // img_loading and img_run land in slots 3 and 4, which the constructor passes as loadingImage
    // and runImage.
    VIEW_IDS.put(R.id.img_loading, 3);
    VIEW_IDS.put(R.id.img_run, 4);
  }
  public LoadingImageBindingImpl( androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // Five slots: the root at 0 plus the ids at 1 to 4.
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
    // No observable is registered, so a field change never triggers a rebind.
    return false;
  }
  private LoadingImageBindingImpl( androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
        , (ImageView) bindings[3]
        , (ImageView) bindings[4]
        , (ImageView) bindings[1]
        , (TextView) bindings[2]
        , (RelativeLayout) bindings[0]
        );
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
