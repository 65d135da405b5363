/*
 * RecyclerView adapter that shows one YearView per Month model. Views come from the class named in
 * YearConfig, built by reflection through its Context constructor, or are DefaultYearView when no
 * name is set or construction fails. Binding inits each view with the year and month and measures
 * it to the size from setSize. setConfig must run before any view is created, because the config
 * is read there and passed to each holder.
 */
package taurus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.taurus.todo.kit.widget.DefaultYearView;
import com.alibaba.taurus.todo.kit.widget.Month;
import com.alibaba.taurus.todo.kit.widget.YearView;

import java.lang.reflect.Constructor;

public final class YearViewAdapter extends BaseAdapter<Month> {

    private YearConfig   config;

    /**
     * width and height stay 0 until setSize is called, and every bind passes them to measureSize.
     */
    private int width;

    private int height;

    public YearViewAdapter(Context context){
        super(context);
    }

    public final void setConfig(YearConfig config) {
        this.config = config;
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        YearView view = null;
        // config must be set by now; a null config throws NullPointerException here.
        if(TextUtils.isEmpty(config.getViewClassName())){
            view = new DefaultYearView(context);
        } else{
            try {
                Class<?> clazz = config.getViewClass();
                // The class needs a public constructor taking a single Context. Any failure,
                // including a missing constructor or a class that is not a YearView, is logged and
                // falls back to DefaultYearView.
                Constructor<?> constructor = clazz.getConstructor(Context.class);
                view = (YearView) constructor.newInstance(context);
            } catch (Exception e) {
                TaurusLogger.errorWithThrowable("Todo","YearViewAdapter", "onCreateDefaultViewHolder", e);
                view = new DefaultYearView(context);
            }
        }
        // Each year page fills the RecyclerView in both directions.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new YearViewHolder(view, config);
    }

    static class YearViewHolder extends RecyclerView.ViewHolder {
        YearView yearView;

        YearViewHolder(View itemView, YearConfig config) {
            super(itemView);
            this.yearView   = (YearView) itemView;
            // setup runs once, when the holder is created; later binds only re-init the year and
            // month and re-measure.
            yearView.setup(config);
        }
    }

    @Override
    void onBindViewHolder(RecyclerView.ViewHolder holder, Month model, int position) {
        YearViewHolder yearViewHolder = (YearViewHolder) holder;
        YearView      itemView = yearViewHolder.yearView;
        itemView.init(model.getYear(), model.getMonth());
        itemView.measureSize(width, height);
    }
}
