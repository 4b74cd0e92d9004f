/*
 * Registers the app's generated mapper in the merged mapper when an instance is built, so every
 * lookup through this class reaches that mapper and the library mappers it adds.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil loads (the data binding compiler writes it for an app): it holds the
 * app's own mapper, which adds the mappers of the libraries it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new via.rider.DataBinderMapperImpl());
    }
}
