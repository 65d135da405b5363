/*
 * Backs a list view showing one row per page that holds annotations, with the author, the creation
 * time and a page number. The constructor reduces the incoming models to the first model for each
 * distinct page number, and it picks a tablet or phone row layout. getView inflates each row once,
 * keeps the row's text views in a holder stored as the view tag, and fills them from
 * getAnnotation. The filtered list is built once and is not changed afterwards.
 */
package taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.dinggov.docsign.model.DocSignModel;

import java.util.ArrayList;
import java.util.List;

public class AnnotationListAdapter extends BaseAdapter {
    /**
     * Filtered copy built by dedupeByPage; the caller's list itself is not kept.
     */
    private List<DocSignModel> annotations;
    private Context context;
    private int itemLayout;

    public AnnotationListAdapter(Context context, List<DocSignModel> annotations) {
        this.context = context;
        // This call creates the annotations list, so count and view requests depend on it having
        // run.
        dedupeByPage(annotations);
        itemLayout = DocSignFileUtils.isTablet() ? AppResources2.Layout2.item_annot_list_pad : AppResources2.Layout2.item_annot_list;
    }

    /**
     * Keeps the first model seen for each page number, in input order, comparing page numbers with
     * String equality through contains. For page numbers "0", "0", "2" the result holds the first
     * and third models. An empty input gives an empty list.
     */
    private void dedupeByPage(List<DocSignModel> annotations) {
        List<String> pages = new ArrayList<String>();
        this.annotations = new ArrayList<DocSignModel>();
        for(DocSignModel model: annotations) {
            if (this.annotations.size() < 1) {
                this.annotations.add(model);
            } else if (!pages.contains(model.getPageNo())) {
                this.annotations.add(model);
            }
            if (!pages.contains(model.getPageNo())) {
                pages.add(model.getPageNo());
            }
        }
    }

    @Override
    public int getCount() {
        if (this.annotations != null) {
            return this.annotations.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getAnnotation(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id of their own, so the position serves as the id.
        return position;
    }

    public DocSignModel getAnnotation(int position) {
        if (this.annotations == null) {
            return null;
        }
        // A position outside the filtered list throws from List.get.
        return this.annotations.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnnotationViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemLayout, null);
            holder = new AnnotationViewHolder();
            holder.userText = convertView.findViewById(AppResources2.Id.annot_user);
            holder.dateText = convertView.findViewById(AppResources2.Id.annot_date);
            holder.pageText = convertView.findViewById(AppResources2.Id.annot_page);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder set when it was inflated, so the
            // findViewById lookups run only once per row view.
            holder = (AnnotationViewHolder) convertView.getTag();
        }

        DocSignModel signModel = getAnnotation(position);
        String user = null;
        String date = null;
        String pageNo = null;
        if (signModel != null) {
            user = signModel.getAuthor();
            date = signModel.getCreateTime();
            pageNo = (signModel.getPageNo());
        }
        holder.userText.setText(user);
        holder.dateText.setText(date);
        // The stored page number is shown plus one, so "0" displays as "1" and "4" as "5". A null
        // or non-numeric value makes parseInt throw, and the page cell is then left empty.
        try {
            int no = Integer.parseInt(pageNo);
            holder.pageText.setText(String.valueOf(no + 1));
        } catch (Exception ex) {
            holder.pageText.setText(null);
        }
        return convertView;
    }

    class AnnotationViewHolder {
        TextView userText;
        TextView dateText;
        TextView pageText;
    }

}
