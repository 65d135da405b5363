/*
 * Adapts FormItems to views by giving each item instance its own IDynamic, chosen from the item
 * code through Dynamics and created by reflection. setItems replaces the contents and destroys the
 * dynamics of items that are no longer present. getView creates dynamics lazily and binds data.
 * destroy releases every dynamic and the host.
 */
package taurus;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.user.kit.profile.form.Dynamics;
import com.alibaba.taurus.user.kit.profile.form.IDynamic;

import java.util.HashMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FormAdapter extends ArrayAdapter<FormItem> {
    private SparseArray<IDynamic> dynamicsByType;
    private IDynamic.ItemClickListener<FormItem> listener;
    private Map<String, IDynamic> dynamicMap;

    private String tag = "FormAdapter";
    private ActivityHost host;

    public FormAdapter(ActivityHost host) {
        // Resource -1 is passed because getView builds every view itself.
        super(host.getContext(), -1);
        this.host = host;
        this.dynamicMap = new HashMap<>();
        // Automatic notification is turned off so that clear and addAll in setItems trigger a
        // single notifyDataSetChanged at the end.
        super.setNotifyOnChange(false);
    }

    public void setListener(IDynamic.ItemClickListener<FormItem> listener) {
        this.listener = listener;
    }


    /** The items held, in order. */
    public List<FormItem> getItems() {
        List<FormItem> items = new ArrayList<>(getCount());
        for (int i = 0; i < getCount(); i++) {
            items.add(getItem(i));
        }
        return items;
    }

    /**
     * Dynamics are kept only for items whose key is still present. FormItem does not override
     * hashCode, so only the same item instances keep their dynamic. Equal but newly created items
     * have their old dynamic destroyed.
     */
    public void setItems(List<FormItem> list) {
        if (this.dynamicMap != null) {
            Set<String> keep = new HashSet<>();
            if (list != null) {
                for (FormItem item : list) {
                    keep.add(keyOf(item));
                }
            }
            Iterator<Map.Entry<String, IDynamic>> it = this.dynamicMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, IDynamic> entry = it.next();
                if (!keep.contains(entry.getKey())) {
                    if (entry.getValue() != null) {
                        entry.getValue().onDestroy();
                    }
                    it.remove();
                }
            }
        }
        super.clear();
        if (list != null) {
            super.addAll(list);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int i) {
        Dynamics typeOf = Dynamics.typeOf(getItem(i).getCode());
        return typeOf == null ? IGNORE_ITEM_VIEW_TYPE : typeOf.getType();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FormItem formItem = getItem(i);
        String keyOf = keyOf(formItem);
        IDynamic dynamic = this.dynamicMap.get(keyOf);
        if (dynamic == null) {
            Dynamics typeOf = Dynamics.typeOf(formItem.getCode());
            // An unsupported code returns no view. It is always logged, and in debug builds a
            // toast is also shown, except for commonTextPC.
            if (typeOf == null) {
                if (!TextUtils.equals(formItem.getCode(), "commonTextPC")
                        && TaurusManager.isDebug())
                    ToastUtil.showToast(TaurusManager.getApplication(), formItem.getCode() + "暂不支持!(仅debug包可见)");
                TaurusLog4.logError(this.tag, formItem.getCode() + "is  not support ");
                return null;
            }
            dynamic = DynamicFactory.createDynamic(this.host, typeOf.getDynamicCls());
            if (dynamic == null) {
                TaurusLog4.logError(this.tag, formItem.getCode() + "instance fail ");
                return null;
            }
            ItemHandler itemHandler = null;
            if (typeOf.getDynamicHandlerCls() != null) {
                itemHandler = DynamicFactory.createHandler(this.host, typeOf.getDynamicHandlerCls());
            }
            // The handler is optional. The dynamic is cached even when creating the handler fails.
            if (itemHandler != null) {
                dynamic.setDynamicHandler(itemHandler);
            }
            this.dynamicMap.put(keyOf, dynamic);
        }
        // A recycled view, which may come from another item of the same type, is reused as it is
        // and then bound by this item's dynamic.
        if (view == null) {
            view = dynamic.initView(this.listener);
        }
        dynamic.bindData(view, formItem);
        return view;
    }

    /**
     * The key is the item code joined with the item's identity hash code, for example "footer"
     * followed by the hash digits.
     */
    private String keyOf(FormItem formItem) {
        return formItem.getCode() + formItem.hashCode();
    }

    public void destroy() {
        this.host = null;
        Map<String, IDynamic> map = this.dynamicMap;
        if (map != null) {
            for (Map.Entry<String, IDynamic> value : map.entrySet()) {
                IDynamic iDynamic = value.getValue();
                if (iDynamic != null) {
                    iDynamic.onDestroy();
                }
            }
            this.dynamicMap.clear();
            this.dynamicMap = null;
        }
        if (this.dynamicsByType != null) {
            this.dynamicsByType.clear();
            this.dynamicsByType = null;
        }
    }
}
