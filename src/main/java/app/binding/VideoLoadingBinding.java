/*
 * Holds six views of a layout with several top-level roots: an IjkVideoView, a RelativeLayout, two
 * TextViews, an ImageView and a ProgressBar. Each is set once by the Impl.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.widget.media.IjkVideoView;

public abstract class VideoLoadingBinding extends ViewDataBinding {

  public final ImageView backgroundImage;
  public final TextView infoText;

  /**
   * overlayLayout, infoText and videoView come from root-level slots 2, 1 and 0, and have no ids
   * in the Impl's table.
   */
  public final RelativeLayout overlayLayout;
  public final TextView loadText;
  public final ProgressBar startProgressBar;
  public final IjkVideoView videoView;
  protected VideoLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backgroundImage, TextView infoText, RelativeLayout overlayLayout, TextView loadText,
      ProgressBar startProgressBar, IjkVideoView videoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundImage = backgroundImage;
    this.infoText = infoText;
    this.overlayLayout = overlayLayout;
    this.loadText = loadText;
    this.startProgressBar = startProgressBar;
    this.videoView = videoView;
  }
}
