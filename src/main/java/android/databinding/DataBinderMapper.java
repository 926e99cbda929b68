package android.databinding;

import android.view.View;

/**
 * Normally generated into the app by the data binding compiler. DataBindingUtil (library 1.3.1)
 * does `new DataBinderMapper()` and calls exactly these four methods; ViewDataBinding reads
 * TARGET_MIN_SDK (>= 14 means "keep the binding in a view tag with R.id.dataBinding").
 */
public class DataBinderMapper {
  /**
   * 21 is at least 14, so each binding is kept in the R.id.dataBinding view tag. A value below 14
   * would change where ViewDataBinding stores it.
   */
  public static final int TARGET_MIN_SDK = 21;

  /**
   * Every call below is forwarded unchanged to this one mapper, which is made once per
   * DataBinderMapper.
   */
  private final tv.branerex.DataBinderMapperImpl app = new tv.branerex.DataBinderMapperImpl();

  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    return app.getDataBinder(component, view, layoutId);
  }

  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return app.getDataBinder(component, views, layoutId);
  }

  public int getLayoutId(String tag) {
    return app.getLayoutId(tag);
  }

  public String convertBrIdToString(int id) {
    return app.convertBrIdToString(id);
  }
}
