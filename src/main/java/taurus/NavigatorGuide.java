/*
 * Shows a dismissible guide bubble anchored to a view and answers two navigation checks. showGuide
 * delegates to showGuideWithOffset, which inflates the bubble layout, sizes a ListPopup from the
 * text width, offsets it according to alignment and wires the close button to dismiss it.
 * isUrlMatch and isAgentAllowed only return booleans, the latter asking the AIAgentService
 * obtained from TaurusSdk.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.taurus.R;

import java.util.Map;

/**
 * 导航引导工具类
 * 负责处理导航引导气泡UI、URL匹配、Agent验证等相关功能
 */
public class NavigatorGuide {

    /**
     * 显示导航引导气泡，不带偏移
     * @param context 上下文
     * @param anchor 锚点组件
     * @param url 引导内容
     */
    public static void showGuide(Context context, View anchor, String url) {
        // Equivalent to alignment 0 with a zero offset, so the arrow gravity is 0 and only a zero
        // Y offset is set.
        if (anchor == null) return;
        showGuideWithOffset(context, anchor, url, 0, 0);
    }

    /**
     * 显示导航引导气泡
     * alignment 为 0 时 offsetDp 作为纵向偏移，否则作为横向偏移
     */
    public static void showGuideWithOffset(Context context, View anchor, String url, int alignment, int offsetDp) {
        if (anchor == null) return;

        // 加载布局
        View guideBubble = LayoutInflater.from(context).inflate(R.layout.navigator_pop_layout, null);
        // The bubble is inflated with no parent; url is shown as plain text, and its width
        // measured with this view's paint, plus 40 dp, sets the popup width, while the height is
        // fixed at 42 dp.
        TextView tvContent = guideBubble.findViewById(R.id.navigator_guide_content);

        tvContent.setText(url);
        ImageView btnClose = guideBubble.findViewById(R.id.navigator_guide_close);

        // 配置 ListPopup
        ListPopup popup = new ListPopup(
                context,
                (int) tvContent.getPaint().measureText(url) +
                        DensityUtil.dpToPx(context, 40),
                DensityUtil.dpToPx(context, 42)
        )
                .setContent(guideBubble)
                .setPadding(15)
                .setOutsideDismiss(true)
                .setFillColor(context.getResources().getColor(R.color.blueColor))
                .setArrowSize(DensityUtil.dpToPx(context, 18), DensityUtil.dpToPx(context, 10))
                .setArrowDirection(Gravity.LEFT)
                .setArrowGravity(alignment)
                .setCornerRadius(DensityUtil.dpToPx(context, 8));


        // alignment is also the arrow gravity: 0 applies offsetDp vertically, any other value
        // horizontally, so alignment 0 with offsetDp 10 sets only a Y offset.
        if (alignment  == 0) {
            popup.setOffsetY(DensityUtil.dpToPx(context, offsetDp));
        }else{
            popup.setOffsetX(DensityUtil.dpToPx(context, offsetDp));
        }

        // 关闭按钮点击事件
        btnClose.setOnClickListener(view -> dismissGuide(popup,view));
        // 显示在锚点处
        popup.showAt(anchor);
    }

    /**
     * 关闭导航引导气泡
     * @param popup 引导气泡弹窗
     */
    private static void dismissGuide(ListPopup popup, View view) {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * 判断 currentUrl 是否命中 patternUrl
     * 完全相等，或 patternUrl 中包含 "*" + currentUrl 时视为匹配
     *
     * @param currentUrl 当前要匹配的URL
     * @param patternUrl 模式URL
     * @return 是否匹配成功
     */
    public static boolean isUrlMatch(String currentUrl, String patternUrl) {
        // 处理空值
        if (TextUtils.isEmpty(currentUrl) || TextUtils.isEmpty(patternUrl)) {
            return false;
        }

        // 完全相等匹配
        if (currentUrl.equals(patternUrl)) {
            // Besides equality, patternUrl need only contain "*" directly followed by the whole
            // currentUrl as a substring: "a/b" matches "x*a/b?y" but not "x/a/b".
            return true;
        }

        // 通配符匹配：pattern 中包含 "*" + currentUrl
        return patternUrl.contains("*" + currentUrl
        );
    }


    /**
     * 判断路由数据中的agentName是否在助理服务返回的名单中
     */
    public static boolean isAgentAllowed(Map<String, String> routeData) {
        // routeData must be non-null; a missing or blank agentName fails before the service is
        // looked up.
        String agentName = routeData.get("agentName");
        if (StringUtils4.isBlank(agentName)) return false;

        // Without the service the answer is false; otherwise it is an exact contains check on
        // getLongPressAgentNames().
        AIAgentService agentService = TaurusSdk.getService(AIAgentService.class);
        if (agentService != null) {
            return agentService.getLongPressAgentNames().contains(agentName);
        }

        return false;
    }
}
