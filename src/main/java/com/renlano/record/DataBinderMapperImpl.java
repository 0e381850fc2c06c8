/*
 * Resolves this module's two data-bound layouts to their binding classes, and lists the other
 * modules' mappers to consult as well. layoutIds turns a resource id into a local code, 1 or 2.
 * getDataBinder then checks the root view's tag against the expected string and builds the
 * matching binding. InnerLayoutIdLookup maps those same tag strings back to resource ids for
 * getLayoutId, so both tables must name the same layouts.
 */
package com.renlano.record;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import databinding.ActivityPictureSelectBinding;
import databinding.ItemPopPictureBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, and 0 has to
   * stay the value for a layout that is not this module's.
   */
  private static final int LAYOUT_ACTIVITYPICTURESELECT = 1;

  private static final int LAYOUT_ITEMPOPPICTURE = 2;

  public static final SparseIntArray layoutIds = new SparseIntArray(2);

  static {
    // Adding a data-bound layout means adding an entry here, a matching case in getDataBinder, and
    // a tag entry in InnerLayoutIdLookup.
    layoutIds.put(R.layout.activity_picture_select, LAYOUT_ACTIVITYPICTURESELECT);
    layoutIds.put(R.layout.item_pop_picture, LAYOUT_ITEMPOPPICTURE);
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // The modules without a mapper in this build (log, record service, wave, image viewer) have no
    // data-bound layouts.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.renlano.base.DataBinderMapperImpl());
    result.add(new com.renlano.common.DataBinderMapperImpl());
    result.add(new com.renlano.common.card.DataBinderMapperImpl());
    result.add(new com.renlano.imageload.DataBinderMapperImpl());
    result.add(new com.renlano.modulerouter.DataBinderMapperImpl());
    return result;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // For R.layout.item_pop_picture this yields 2, which selects the second case. An id from
    // another module yields 0 and falls through to null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // A tagged root view is required once the layout is known to be this module's. An untagged
      // view fails here, before any binding is built.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYPICTURESELECT: {
          // The tag must match exactly. Any other string raises an IllegalArgumentException that
          // includes the received tag, instead of building a binding.
          if ("layout/activity_picture_select_0".equals(tag)) {
            return new ActivityPictureSelectBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_picture_select is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPOPPICTURE: {
          if ("layout/item_pop_picture_0".equals(tag)) {
            return new ItemPopPictureBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_pop_picture is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // No layout of this module is handled for several root views. Even for a known layout id, the
    // result after the tag check is null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public final int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // For "layout/item_pop_picture_0" this returns R.layout.item_pop_picture. Tags not in the map
    // give 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public final String convertBrIdToString(int localId) {
    // Only id 0 has a name here, "_all"; any other id returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  public static final class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  public static final class InnerLayoutIdLookup {
    /**
     * The keys are the same tag strings that getDataBinder compares against. Changing a tag on
     * only one side makes one of the two lookups miss.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_picture_select_0", R.layout.activity_picture_select);
      sKeys.put("layout/item_pop_picture_0", R.layout.item_pop_picture);
    }
  }
}
