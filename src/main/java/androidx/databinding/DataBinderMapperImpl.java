package androidx.databinding;

/**
 * Written by hand in place of the one the data-binding compiler generates: DataBindingUtil resolves
 * every layout's binding through it. The project's mappers are added by package name (the runtime
 * appends ".DataBinderMapperImpl"), so each one is loaded when a layout is first looked up.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    addMapper("com.velralia.app");
    addMapper("com.velralia.app.decidewheel");
  }
}
