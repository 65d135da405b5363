package taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.alibaba.taurus.todo.kit.bean.TodoPopEntity;

import java.util.List;

public class PopListAdapter extends BaseAdapter {

    private List<TodoPopEntity> popEntities = null;
    private Context context;


    public PopListAdapter(Context context, List<TodoPopEntity> popList) {
        this.context = context;
        this.popEntities = popList;
    }

    @Override
    public int getCount() {
        // The list must be non-null; size and get read it directly.
        return popEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return popEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call and any convertView passed in is replaced; with a
        // null parent the layout root's own layout params are not applied.
        convertView = LayoutInflater.from(context).inflate(AppResources11.LayoutRes.include_todo_pop_view, null, false);

        TextView textViewItem = (TextView) convertView.findViewById(AppResources11.IdRes.tv_desc);

        textViewItem.setText(popEntities.get(position).contentStr);

        IconFontImageView iconFontImageView = convertView.findViewById(AppResources11.IdRes.iv_icon);
        iconFontImageView.setVisibility(View.GONE);

        return convertView;
    }
}
