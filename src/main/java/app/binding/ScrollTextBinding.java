package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.views.ScrollTextView;

/**
 * Holds the single scroll text view of its layout. This is the abstract base; its Impl is
 * binding.ScrollTextBindingImpl.
 */
public abstract class ScrollTextBinding extends ViewDataBinding {

  public final ScrollTextView scrollText;
  protected ScrollTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ScrollTextView scrollText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scrollText = scrollText;
  }
}
