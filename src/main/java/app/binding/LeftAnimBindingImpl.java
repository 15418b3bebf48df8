/*
 * Wires a LeftAnimBinding to an inflated layout. mapBindings sorts the root and eight id-matched
 * views into nine slots. The private constructor casts slots 1 to 8 into the base fields, keeps
 * the root RelativeLayout itself, then calls invalidateAll to schedule a first pass.
 * executeBindings has no expressions to evaluate and only resets the dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.galroro.R;

public class LeftAnimBindingImpl extends LeftAnimBinding {
  private static final SparseIntArray VIEW_IDS = new SparseIntArray();
  /**
   * The root RelativeLayout from slot 0, kept here because the base class declares only the inner
   * views.
   */
  private final RelativeLayout rootContainer;
  private long dirtyFlags = -1;

  static {
    VIEW_IDS.put(R.id.left_anim_root, 1);
    VIEW_IDS.put(R.id.left_anim_left_root, 2);
    VIEW_IDS.put(R.id.gunghuan_img, 3);
    VIEW_IDS.put(R.id.img_notice, 4);
    VIEW_IDS.put(R.id.view1, 5);
    VIEW_IDS.put(R.id.view2, 6);
    VIEW_IDS.put(R.id.view3, 7);
    VIEW_IDS.put(R.id.load_chal_name, 8);
  }
  public LeftAnimBindingImpl( androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // Nine slots means one for the root plus one per VIEW_IDS entry, at indices 1 to 8.
    this(bindingComponent, root, ViewDataBinding.mapBindings( bindingComponent, root, 9, null, VIEW_IDS));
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
  private LeftAnimBindingImpl( androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
        , (ImageView) bindings[3]
        , (ImageView) bindings[4]
        , (RelativeLayout) bindings[2]
        , (RelativeLayout) bindings[1]
        , (TextView) bindings[8]
        , (View) bindings[5]
        , (View) bindings[6]
        , (View) bindings[7]
        );
    this.rootContainer = (RelativeLayout) bindings[0];
    this.rootContainer.setTag(null);
    setRootTag(root);
    // Sets the dirty flag and requests a rebind, so hasPendingBindings reports true until the
    // first executeBindings.
    invalidateAll();
  }
}
