package binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.binding.ScrollTextBinding;

import com.views.ScrollTextView;

public class ScrollTextBindingImpl extends ScrollTextBinding {
  /**
   * -1 keeps the binding pending until it first runs.
   */
  private long dirtyFlags = -1;

  public ScrollTextBindingImpl( androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // 1 slot: the root is the scroll text view itself.
    this(bindingComponent, root, ViewDataBinding.mapBindings( bindingComponent, root, 1, null, null));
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
  private ScrollTextBindingImpl( androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
        , (ScrollTextView) bindings[0]
        );
    this.scrollText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
