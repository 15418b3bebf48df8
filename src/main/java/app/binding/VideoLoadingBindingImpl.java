/*
 * Binds a layout that inflates to an array of roots rather than a single view. mapBindings walks
 * every root into six slots, with the root-level views at 0 to 2 and the three VIEW_IDS entries at
 * 3 to 5. The private constructor casts them into the base fields, clears the tags on the three
 * root-level views, and registers the binding on all roots. No variables exist, so executeBindings
 * only clears the dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.galroro.R;
import com.widget.media.IjkVideoView;

public class VideoLoadingBindingImpl extends VideoLoadingBinding {
  private static final SparseIntArray VIEW_IDS = new SparseIntArray();
  private long dirtyFlags = -1;

  static {
    // The ids start at 3 because slots 0 to 2 belong to the root-level views.
    VIEW_IDS.put(R.id.background_image, 3);
    VIEW_IDS.put(R.id.start_progress_bar, 4);
    VIEW_IDS.put(R.id.load_text, 5);
  }
  public VideoLoadingBindingImpl( androidx.databinding.DataBindingComponent bindingComponent, View[] roots) {
    this(bindingComponent, roots, ViewDataBinding.mapBindings( bindingComponent, roots, 6, null, VIEW_IDS));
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
  private VideoLoadingBindingImpl( androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
      // roots[0] serves as the binding's root view, while setRootTag below still receives the
      // whole array.
      super(bindingComponent, roots[0]
        , 0
        , (ImageView) bindings[3]
        , (TextView) bindings[1]
        , (RelativeLayout) bindings[2]
        , (TextView) bindings[5]
        , (ProgressBar) bindings[4]
        , (IjkVideoView) bindings[0]
        );
    this.infoText.setTag(null);
    this.overlayLayout.setTag(null);
    this.videoView.setTag(null);
    setRootTag(roots);
    invalidateAll();
  }
}
