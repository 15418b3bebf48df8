package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.galroro.R;

/**
 * Binding of the top banner layout: the root and the image the banner shows.
 */
public class TopBannerBindingImpl extends ViewDataBinding {
  private static final SparseIntArray VIEW_IDS = new SparseIntArray();
  public final ImageView bannerImg;
  public final RelativeLayout rootLayout;
  /**
   * -1 keeps the binding pending until it first runs.
   */
  private long dirtyFlags = -1;

  static {
    VIEW_IDS.put(R.id.banner_img, 1);
  }
  public TopBannerBindingImpl( androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // 2 slots: the root and the banner image.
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
  private TopBannerBindingImpl( androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0);
    this.bannerImg = (ImageView) bindings[1];
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
