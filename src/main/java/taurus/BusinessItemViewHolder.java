/*
 * Renders one business record row: a date and time from its creation timestamp, a title with
 * optional bold ranges, an optional description, an icon, and an arrow shown only when the row has
 * a url. bindItem fills the views that initView looked up, and bindItemAt handles a tap by sending
 * the url either to the app navigator or to a web view. After the null check, every branch in
 * bindItem sets its view explicitly, so a recycled row keeps none of the previous item's data.
 */
package taurus;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.models.BusinessItemObject;
import com.alibaba.android.dingtalkim.models.FormatObject;
import com.alibaba.android.dingtalkim.onebox.BaseOneBoxViewHolder;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BusinessItemViewHolder extends BaseOneBoxViewHolder<BusinessItemObject> {
    private AvatarImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView dateView;
    private TextView timeView;
    private View arrowView;

    public BusinessItemViewHolder(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.box_business_item;
    }

    @Override
    public void initView(View itemView) {
        this.dateView = (TextView) itemView.findViewById(ResourceIds.IdRes.tv_date);
        this.timeView = (TextView) itemView.findViewById(ResourceIds.IdRes.tv_time);
        this.titleView = (TextView) itemView.findViewById(ResourceIds.IdRes.tv_title);
        this.descView = (TextView) itemView.findViewById(ResourceIds.IdRes.tv_desc);
        this.iconView = (AvatarImageView) itemView.findViewById(ResourceIds.IdRes.img_icon);
        this.arrowView = itemView.findViewById(ResourceIds.IdRes.img_arrow);
    }

    @Override
    public void bindItem(BusinessItemObject item) {
        if (item == null) {
            return;
        }

        //bind:date & time
        Date currentTime = new Date(item.createAt);
        // createAt is read as milliseconds since the epoch and formatted in the device's default
        // time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd HH:mm");

        // The pattern puts exactly one space between date and time, so the split yields two parts;
        // for example, 5 March at 14:07 gives "03/05" and "14:07".
        String[] dateTime = formatter.format(currentTime).split(" ");//中间用个空格分隔
        this.dateView.setText(dateTime[0]);//bind:date
        this.timeView.setText(dateTime[1]);//bind:time

        //bind:desc
        if (!TextUtils.isEmpty(item.content)) {
            this.descView.setText(item.content);
            this.descView.setVisibility(View.VISIBLE);
            // With a description the title gets two lines and without one it gets three, so the
            // row keeps the same total line budget.
            this.titleView.setMaxLines(2);
        } else {
            this.descView.setVisibility(View.GONE);
            this.titleView.setMaxLines(3);
        }

        //bind:title 可能有需要格式化显示
        if (!TextUtils.isEmpty(item.title)) {
            // Reached only with a non-empty title. An empty title clears the view's text
            // instead.
            if (item.titleFormat != null && !item.titleFormat.isEmpty()) {
                //有格式化参数,高亮使用Bold处理

                //数据容错处理
                Spannable spannableTitle = new SpannableString(item.title);
                int titleLen = item.title.length();
                for (FormatObject formatObject : item.titleFormat) {
                    // A range is used only if it is bold (1) and starts within the title. An end
                    // past the title is clamped, and the clamped value is written back into the
                    // item's format object.
                    if (formatObject != null && formatObject.bold == 1 && formatObject.start <= titleLen) {
                        if (formatObject.end > titleLen) {
                            formatObject.end = titleLen;
                        }

                        // Ordering the pair lets a reversed range still apply; for "Hello", start
                        // 4 and end 1 bolds "ell", and start 2 and end 9 becomes 2..5 and bolds
                        // "llo".
                        int startIndex = Math.min(formatObject.start, formatObject.end);
                        int endIndex = Math.max(formatObject.start, formatObject.end);
                        spannableTitle.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                this.titleView.setText(spannableTitle);
            } else {
                this.titleView.setText(item.title);
            }
        } else {
            this.titleView.setText(null);
        }

        //bind:icon
        if (!TextUtils.isEmpty(item.icon)) {
            // A non-empty icon is loaded as the avatar image; otherwise the default business-item
            // drawable is set.
            this.iconView.setAvatar(null, item.icon);
        } else {
            this.iconView.setImageResource(ResourceIds.DrawableIds.icon_box_business_item);
        }

        //bind:arrow
        this.arrowView.setVisibility(TextUtils.isEmpty(item.url) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void bindItemAt(BusinessItemObject item, View view, int position) {
        // Rows without a url ignore taps, which matches bindItem showing the arrow as INVISIBLE
        // for them; INVISIBLE keeps the arrow's space in the layout.
        if (item == null || TextUtils.isEmpty(item.url)) {
            return;
        }

        //关联用户行为跟踪:查看关联业务
        UserTracker.getInstance().ctrlClicked("chat_onebox_contactexter_click");

        Uri uri = Uri.parse(item.url);
        // Only urls whose host equals qr.dingtalk.com go through the app navigator; every other
        // url, including one with no host, opens in a web view.
        if (uri != null && "qr.dingtalk.com".equals(uri.getHost())) {
            ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(this.activity).to(item.url);
        } else {
            WebViewInterface.getInterfaceImpl().nav2WebView(activity, item.url, null);
        }
    }

    @Override
    public boolean onItemLongClick(BusinessItemObject item, View view, int position) {
        return false;
    }
}
