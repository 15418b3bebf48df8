/*
 * Maps Android layout resource ids and view tags to binding implementation classes for eleven
 * layouts. A layout id first passes through INTERNAL_LAYOUT_ID_LOOKUP to a small local code that
 * drives a switch, and the root view's tag is checked against the expected "layout/<name>_0"
 * string before the binding is built. getLayoutId runs the other way, from tag string to layout
 * id, through InnerLayoutIdLookup, and convertBrIdToString answers from InnerBrLookup.
 */
package com.galroro;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.BottomChalBindingImpl;
import app.binding.KindChalListBindingImpl;
import app.binding.LeftAnimBindingImpl;
import app.binding.LoadTextBindingImpl;
import app.binding.LoadingBufferBindingImpl;
import app.binding.LoadingImageBindingImpl;
import app.binding.MenuBindingImpl;
import binding.ScrollTextBindingImpl;
import app.binding.StartProgressBindingImpl;
import binding.TopBannerBindingImpl;
import app.binding.VideoLoadingBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 is
   * left to mean the layout is not handled here.
   */
  private static final int LAYOUT_BOTTOMLAYOUT = 1;

  private static final int LAYOUT_CENTERLOADLAYOUT = 2;

  private static final int LAYOUT_LEFTANIMLAYOUT = 3;

  private static final int LAYOUT_LISTLAYOUT = 4;

  private static final int LAYOUT_LIVELOADING = 5;

  private static final int LAYOUT_LOGINLAYOUT = 6;

  private static final int LAYOUT_MAINACTIVITY = 7;

  private static final int LAYOUT_MENULAYOUT = 8;

  private static final int LAYOUT_MYANIM = 9;

  private static final int LAYOUT_SCROLLTEXT = 10;

  private static final int LAYOUT_TOPBANNER = 11;

  /**
   * Sized for the eleven entries filled in below; each R.layout id maps to one LAYOUT_ constant.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_layout, LAYOUT_BOTTOMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.center_load_layout, LAYOUT_CENTERLOADLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.left_anim_layout, LAYOUT_LEFTANIMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_layout, LAYOUT_LISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.live_loading, LAYOUT_LIVELOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_layout, LAYOUT_LOGINLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_activity, LAYOUT_MAINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.menu_layout, LAYOUT_MENULAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_anim, LAYOUT_MYANIM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.scroll_text, LAYOUT_SCROLLTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.top_banner, LAYOUT_TOPBANNER);
  }

  /**
   * Returns a new one-element list holding the data binding library's base-adapters mapper, so the
   * runtime can query that mapper as well as this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Turns a layout id into a binding for one root view. An id outside the eleven listed gives 0
   * from the lookup and the method returns null; a known id with an untagged root throws
   * RuntimeException, and a tagged root whose tag differs from the expected string throws
   * IllegalArgumentException naming the layout and the tag received.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag must equal the fixed string for the case chosen below; a null tag is
      // rejected before any comparison.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_BOTTOMLAYOUT: {
          if ("layout/bottom_layout_0".equals(tag)) {
            return new BottomChalBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for bottom_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CENTERLOADLAYOUT: {
          if ("layout/center_load_layout_0".equals(tag)) {
            return new LoadingBufferBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for center_load_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LEFTANIMLAYOUT: {
          if ("layout/left_anim_layout_0".equals(tag)) {
            return new LeftAnimBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for left_anim_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTLAYOUT: {
          if ("layout/list_layout_0".equals(tag)) {
            return new KindChalListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LIVELOADING: {
          if ("layout/live_loading_0".equals(tag)) {
            return new LoadingImageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for live_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGINLAYOUT: {
          if ("layout/login_layout_0".equals(tag)) {
            return new LoadTextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for login_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MAINACTIVITY: {
          if ("layout/main_activity_0".equals(tag)) {
            return new StartProgressBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for main_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_MENULAYOUT: {
          if ("layout/menu_layout_0".equals(tag)) {
            return new MenuBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for menu_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MYANIM: {
          if ("layout/my_anim_0".equals(tag)) {
            // my_anim is the one layout whose binding takes an array of root views, so the single
            // view is wrapped in a one-element array.
            return new VideoLoadingBindingImpl(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for my_anim is invalid. Received: " + tag);
        }
        case  LAYOUT_SCROLLTEXT: {
          if ("layout/scroll_text_0".equals(tag)) {
            return new ScrollTextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for scroll_text is invalid. Received: " + tag);
        }
        case  LAYOUT_TOPBANNER: {
          if ("layout/top_banner_0".equals(tag)) {
            return new TopBannerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for top_banner is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from INTERNAL_LAYOUT_ID_LOOKUP, since every matched case
    // either returns or throws.
    return null;
  }

  /**
   * Reverse lookup from a tag string to its R.layout id: a null tag or a tag not in
   * InnerLayoutIdLookup gives 0, while "layout/menu_layout_0" gives R.layout.menu_layout.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Multi-root variant: a null or empty array returns null, and the tag is read from the first
   * view only. Only my_anim is handled; any other known layout id falls through the switch and
   * returns null rather than throwing.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_MYANIM: {
          if ("layout/my_anim_0".equals(tag)) {
            return new VideoLoadingBindingImpl(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for my_anim is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Returns the name for a binding-property id; 0 gives "_all", and any other id gives null
   * because SparseArray.get returns null for absent keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Keys are the same tag strings the getDataBinder switches compare against and values are the
   * R.layout ids, so this table and INTERNAL_LAYOUT_ID_LOOKUP must be changed together when a
   * layout is added.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(11);

    static {
      sKeys.put("layout/bottom_layout_0", com.galroro.R.layout.bottom_layout);
      sKeys.put("layout/center_load_layout_0", com.galroro.R.layout.center_load_layout);
      sKeys.put("layout/left_anim_layout_0", com.galroro.R.layout.left_anim_layout);
      sKeys.put("layout/list_layout_0", com.galroro.R.layout.list_layout);
      sKeys.put("layout/live_loading_0", com.galroro.R.layout.live_loading);
      sKeys.put("layout/login_layout_0", com.galroro.R.layout.login_layout);
      sKeys.put("layout/main_activity_0", com.galroro.R.layout.main_activity);
      sKeys.put("layout/menu_layout_0", com.galroro.R.layout.menu_layout);
      sKeys.put("layout/my_anim_0", com.galroro.R.layout.my_anim);
      sKeys.put("layout/scroll_text_0", com.galroro.R.layout.scroll_text);
      sKeys.put("layout/top_banner_0", com.galroro.R.layout.top_banner);
    }
  }
}
