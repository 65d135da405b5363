/*
 * Shows a single wheel of 1-based position numbers so the user can pick a new sort index. The
 * constructor builds the labels and options and then calls initView. initView inflates the layout,
 * wires submit and cancel, and scrolls the wheel to the current index. Scrolling only records the
 * pending index, and the listener gets it on submit.
 */
package taurus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.taurus.uikit.widget.picker.pickerview.WheelView;
import com.alibaba.taurus.uikit.widget.picker.timepicker.BasePickerView;
import com.alibaba.taurus.uikit.widget.picker.timepicker.PickerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 只可选一项的 弹出选择器
 */
public class SortIndexPickerView extends BasePickerView {

    private WheelView wheelView;

    /**
     * Zero-based wheel index, updated on each scroll and reported on submit.
     */
    private int selectedIndex;//实际选中的 index
    /**
     * Zero-based starting index; the current-index marker is visible only while the wheel rests on
     * it.
     */
    private int currentIndex;//当前展示的 index

    /**
     * The base-class setup runs before the content is inflated into contentContainer, and the view
     * lookups below depend on that inflation.
     */
    protected void initView(Context context) {
        initViews();
        initAnim();
        initEvents();
        LayoutInflater.from(context).inflate(AppResources3.layout.sort_select_index_layout, contentContainer);
        TextView tvTitle = (TextView) findViewById(AppResources3.id.tvTitle);
        Button btnSubmit = (Button) findViewById(AppResources3.id.btnSubmit);
        Button btnCancel = (Button) findViewById(AppResources3.id.btnCancel);
        btnSubmit.setOnClickListener(this::onSubmitClick);
        btnCancel.setOnClickListener(this::onCancelClick);

        wheelView = (WheelView) findViewById(AppResources3.id.index);

        btnSubmit.setText(context.getResources().getString(AppResources3.string.pickerview_submit));
        tvTitle.setText(context.getResources().getString(AppResources3.string.select_sort));

        TextView tvCurrentIndex = (TextView) findViewById(AppResources3.id.tv_current_index);
        RelativeLayout timePickerView = (RelativeLayout) findViewById(AppResources3.id.timepicker);

        // Wheel index i shows label i+1, so the listener receives the 0-based index, not the
        // label.
        wheelView.setAdapter(new ArrayWheelAdapter<>(indexList));

        wheelView.setOnItemSelectedListener(index -> updateCurrentIndex(tvCurrentIndex, index));
        // 设置是否循环滚动
        wheelView.setCyclic(false);
        wheelView.isCenterLabel(false);
        // 设置当前选中项
        wheelView.setCurrentItem(currentIndex);
        wheelView.setLineSpacingMultiplier(2);

        setKeyBackCancelable(true);
        setOutSideCancelable(true);
    }

    private void onSubmitClick(View view) {
        // Without a listener, submit neither reports nor dismisses, and only cancel, back or an
        // outside touch close the picker.
        if (indexListener != null) {
            indexListener.onIndexSelect(selectedIndex);
            dismiss();
        }
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void updateCurrentIndex(TextView currentIndexView, int index) {
        selectedIndex = index;
        currentIndexView.setVisibility(index == currentIndex
                ? View.VISIBLE
                : View.GONE);
    }

    public void setOnIndexSelectListener(OnIndexSelectListener listener) {
        this.indexListener = listener;
    }

    /**
     * 选择成功 回调
     */
    public interface OnIndexSelectListener {
        void onIndexSelect(int index);
    }


    /**
     * Fields are set before initView because the adapter reads indexList and the wheel scrolls to
     * currentIndex. Example: currentIndex 2, count 5 gives labels "1" to "5" with the wheel on
     * "3".
     */
    public SortIndexPickerView(Context context, int currentIndex, int sortIndexCount) {
        super(context);
        this.currentIndex = currentIndex;
        this.selectedIndex = currentIndex;
        this.indexList = new ArrayList<>();
        for (int i = 1; i <= sortIndexCount; i++) {
            indexList.add(String.valueOf(i));
        }
        this.pickerOptions = new PickerOptions(1);
        pickerOptions.layoutRes = AppResources3.layout.sort_select_index_layout;
        initView(context);
    }


    private OnIndexSelectListener indexListener;
    private List<String> indexList;


}
