package androidx.databinding;

/**
 * The mapper DataBindingUtil looks up: it hands layouts to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.galroro.DataBinderMapperImpl());
  }
}
