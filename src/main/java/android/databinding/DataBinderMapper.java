package android.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's mapper from layouts to binding classes, as the data binding compiler generates it.
 * DataBindingUtil creates one and asks it for each binding; it hands each lookup to the app's
 * DataBinderMapperImpl, then to the mappers that one depends on. Those mappers override the
 * lookups.
 */
public class DataBinderMapper {

    public static final int TARGET_MIN_SDK = 16;

    private List<DataBinderMapper> mappers;

    private List<DataBinderMapper> getMappers() {
        if (mappers == null) {
            DataBinderMapper appMapper = new com.valletix.intervaltimer.DataBinderMapperImpl();
            mappers = new ArrayList<>();
            mappers.add(appMapper);
            mappers.addAll(appMapper.collectDependencies());
        }
        return mappers;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        for (DataBinderMapper mapper : getMappers()) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        for (DataBinderMapper mapper : getMappers()) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, views, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    public int getLayoutId(String tag) {
        for (DataBinderMapper mapper : getMappers()) {
            int layoutId = mapper.getLayoutId(tag);
            if (layoutId != 0) {
                return layoutId;
            }
        }
        return 0;
    }

    /**
     * The app declares no binding variable names to look up.
     */
    public String convertBrIdToString(int id) {
        return null;
    }

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
