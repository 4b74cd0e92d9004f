/*
 * Answers every data-binding lookup with nothing: no binding for a single view or a view array,
 * layout id 0 for any tag and no name for any BR id, whatever arguments are passed.
 */
package via.smvvm;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The data-binding mapper of the MVVM module, which the app's mapper lists as a dependency. The
 * module has no layouts of its own, so it maps none.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // 0 stands for no layout matching the tag.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
