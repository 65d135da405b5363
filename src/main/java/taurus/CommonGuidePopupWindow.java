/*
 * A guide popup with a title, a description, step text and a next button, plus two arrow rows (top
 * and bottom) that each hold a left and a right arrow. All views are looked up once in the
 * constructor. Callers fill the texts with setTexts, attach click handlers, and pick the visible
 * arrow with setArrowVisibility or setArrowPosition before showing the window through the
 * DDPopupWindow base. The arrow methods only change the visibility and offset of views found in
 * initViews.
 */
package taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDPopupWindow;
import com.alibaba.android.dingtalkbase.widgets.guide.GuidePosition;
import com.alibaba.android.dingtalkui.widget.button.DtButton;

/**
 * 引导弹窗
 *
 */
public class CommonGuidePopupWindow extends DDPopupWindow {

    private TextView mTitleView;
    private TextView mDescView;
    private TextView mStepView;
    private DtButton mNextButton;
    private View mArrowUp;
    private View mArrowDown;
    private View mLeftUpArrow;
    private View mRightUpArrow;
    private View mLeftDownArrow;
    private View mRightDownArrow;

    public CommonGuidePopupWindow(Context context) {
        super(context);
        // Fixed width of 250dp converted to pixels for this context; the height wraps the content,
        // and a null background leaves all drawing to the layout.
        setWidth(DisplayUtils.dp2px(context, 250f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(null);
        setAnimationStyle(R.style.CommonGuidePopupWindow);
        initViews(context);
    }

    private void initViews(Context context){
        // Inflated with a null parent, so the root layout params in the layout file are not
        // applied; the window sizes set in the constructor govern instead.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_common_guide_dialog, null);

        this.mTitleView = (TextView) contentView.findViewById(R.id.tv_title);
        this.mDescView = (TextView) contentView.findViewById(R.id.tv_des);
        this.mStepView = contentView.findViewById(R.id.tv_step);
        this.mNextButton = contentView.findViewById(R.id.btn_next);
        this.mArrowUp = contentView.findViewById(R.id.ll_arrow_up);
        this.mArrowDown = contentView.findViewById(R.id.ll_arrow_down);
        this.mLeftUpArrow = contentView.findViewById(R.id.if_left_up_arrow);
        this.mRightUpArrow = contentView.findViewById(R.id.if_right_up_arrow);
        this.mLeftDownArrow = contentView.findViewById(R.id.if_left_down_arrow);
        this.mRightDownArrow = contentView.findViewById(R.id.if_right_down_arrow);
        setContentView(contentView);
    }

    /**
     * 设置文案
     */
    public void setTexts(String title, String description, String step, String next){
        mTitleView.setText(title);
        mDescView.setText(description);
        mStepView.setText(step);
        mNextButton.setText(next);
    }

    /**
     * 设置点击事件
     */
    public void setNextClickListener(final View.OnClickListener nextListener){
        // The wrapper checks for null at click time, so passing null leaves a handler that does
        // nothing instead of removing the handler.
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(nextListener != null){
                    nextListener.onClick(view);
                }
            }
        });
    }

    /**
     * 设置步骤文案的点击事件（如果有的话）
     */
    public void setStepClickListener(final View.OnClickListener stepListener){
        // Same null-tolerant wrapper as the next button, used for taps on the step text.
        mStepView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(stepListener != null){
                    stepListener.onClick(view);
                }
            }
        });
    }

    /**
     * 设置箭头的位置
     */
    public void setArrowVisibility(GuidePosition position, int arrowIndex) {
        // DOWN shows the top arrow row and hides the bottom one, and UP does the reverse; any
        // other position leaves both rows as they are.
        if (position == GuidePosition.DOWN) {
            ViewVisibilityUtils.setVisibility(mArrowUp, View.VISIBLE);
            ViewVisibilityUtils.setVisibility(mArrowDown, View.GONE);
        } else if(position == GuidePosition.UP) {
            ViewVisibilityUtils.setVisibility(mArrowUp, View.GONE);
            ViewVisibilityUtils.setVisibility(mArrowDown, View.VISIBLE);
        }

        // Index 0 to 3 picks left-up, right-up, left-down or right-down. It only turns the chosen
        // arrow visible and sets none of the others back to GONE; any other index changes nothing.
        if(arrowIndex == 0) {
            ViewVisibilityUtils.setVisibility(mLeftUpArrow, View.VISIBLE);
        } else if(arrowIndex == 1) {
            ViewVisibilityUtils.setVisibility(mRightUpArrow, View.VISIBLE);
        } else if(arrowIndex == 2) {
            ViewVisibilityUtils.setVisibility(mLeftDownArrow, View.VISIBLE);
        } else if(arrowIndex == 3) {
            ViewVisibilityUtils.setVisibility(mRightDownArrow, View.VISIBLE);
        }
    }

    /**
     * 获取标题文案控件
     */
    public TextView getTitleView(){
        return mTitleView;
    }

    /**
     * 获取描述文案控件
     */
    public TextView getDescView(){
        return mDescView;
    }

    public void setArrowPosition(GuidePosition position, int distance) {

        // For UP the bottom row shows with its left arrow. The arrow's left margin is zeroed so
        // its horizontal place comes only from the translation; for example, a distance of 40 puts
        // the arrow 40 px from the row's left edge.
        if (position == GuidePosition.UP) {
            mArrowDown.setVisibility(View.VISIBLE);
            mArrowUp.setVisibility(View.GONE);
            ViewVisibilityUtils.setVisibility(mLeftDownArrow,View.VISIBLE);
            ((RelativeLayout.LayoutParams)mLeftDownArrow.getLayoutParams()).leftMargin = 0;
            mLeftDownArrow.setTranslationX(distance);
        } else if (position == GuidePosition.DOWN) {
            // DOWN mirrors this on the top row with the left up arrow; other positions change
            // nothing.
            mArrowUp.setVisibility(View.VISIBLE);
            mArrowDown.setVisibility(View.GONE);
            ViewVisibilityUtils.setVisibility(mLeftUpArrow,View.VISIBLE);
            ((RelativeLayout.LayoutParams)mLeftUpArrow.getLayoutParams()).leftMargin = 0;
            mLeftUpArrow.setTranslationX(distance);
        }
    }
}
