/*
 * Builds the confirm bar of the contact selector in one of two forms, chosen by the tenant flag
 * useNewConfirmViewKey, which defaults to true. With the flag on, a horizontal avatar list takes
 * the place of the count-and-check layout, and tapping it reports a check action. With the flag
 * off, the classic layout is shown and the avatar list stays hidden. In both forms, check actions
 * reach ConfirmActionListener.onCheckClick with the check image, and the confirm button reaches
 * onConfirmClick. setSelectModels fills the avatar list only in the new form.
 */
package com.alibaba.taurus.contactselect.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import java.util.Collections;
import java.util.List;

import taurus.ContactAvatarAdapter;
import taurus.R;
import taurus.TenantConfigUtils;

public class ContactSelectConfirmView extends RelativeLayout implements View.OnClickListener {
    private ConfirmActionListener listener;
    private View confirmLayout;
    private TextView selectCountLabel;
    private ImageView checkImage;
    private Button confirmButton;
    private RecyclerView contactRecyclerView;
    private ContactAvatarAdapter adapter;

    public ContactSelectConfirmView(Context context) {
        this(context, null);
        // Only this constructor sets the background and a fixed height from
        // contact_select_confirm_view_height; instances inflated from XML rely on their
        // attributes.
        setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        Resources resources = context.getResources();
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.contact_select_confirm_view_height));
        setLayoutParams(marginLayoutParams);
    }

    public ContactSelectConfirmView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactSelectConfirmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.contact_select_confirm_view, this);
        confirmLayout = contentView.findViewById(R.id.contact_select_confirm_layout);

        contactRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_horizontal_contact);
        // The flag is read here at construction and again in setSelectModels.
        if (TenantConfigUtils.getTenantConfigBoolean(TenantConfigUtils.useNewConfirmViewKey, true)) {
            confirmLayout.setVisibility(GONE);
            contactRecyclerView.setVisibility(VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            contactRecyclerView.setLayoutManager(layoutManager);
            // Starts with an empty list; setSelectModels supplies the selected models later.
            adapter = new ContactAvatarAdapter(context, Collections.emptyList());
            // A tap on any avatar is reported as a check click for the whole bar; the position is
            // ignored.
            adapter.setOnItemClickListener((v, pos) -> onItemClick(v, pos));
            contactRecyclerView.setAdapter(adapter);

            // The detector sees every touch on the list, and a single tap reports onCheckClick, so
            // the whole avatar strip acts like the check area.
            GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (listener != null) {
                        // checkImage is assigned later in initViews, but the callback only runs on
                        // touch after construction, when the field is set.
                        listener.onCheckClick(checkImage);
                    }
                    return true;
                }
            });

            contactRecyclerView.setOnTouchListener((v, event) -> handleTouch(gestureDetector, v, event));

        } else {
            confirmLayout.setVisibility(VISIBLE);
            contactRecyclerView.setVisibility(GONE);
        }

        // These views are looked up in both forms; in the new form confirmLayout is hidden but
        // still gets the click listener below.
        selectCountLabel = (TextView) contentView.findViewById(R.id.contact_select_label_tv);

        checkImage = (ImageView) contentView.findViewById(R.id.contact_select_check_img);
        confirmButton = (Button) contentView.findViewById(R.id.contact_select_confirm_btn);

        confirmLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void onItemClick(View v, int pos) {
        if (listener != null) {
            listener.onCheckClick(checkImage);
        }
    }

    /**
     * Static, so it needs no instance state; it returns the detector's result as the touch
     * listener's consumed flag.
     */
    private static boolean handleTouch(GestureDetector gestureDetector, View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Takes a ConfirmActionListener, so this is an overload and not View.setOnClickListener.
     */
    public void setOnClickListener(ConfirmActionListener listener) {
        this.listener = listener;
    }

    /**
     * Disabling confirmLayout stops its clicks, so onCheckClick is not sent from it while the bar
     * is not checkable.
     */
    public void setCheckable(boolean checkable) {
        checkImage.setVisibility(checkable ? View.VISIBLE : View.GONE);
        confirmLayout.setEnabled(checkable);
    }

    public void setConfirmable(boolean confirmable) {
        confirmButton.setEnabled(confirmable);
    }

    public void setSelectCountLabel(String label) {
        selectCountLabel.setText(label);
    }

    public void setConfirmCountLabel(String count) {
        confirmButton.setText(count);
    }

    public void setSelectModels(List<ContactSelectModel> mutableList) {
        // Does nothing in the classic form, where adapter is also never created.
        if (!TenantConfigUtils.getTenantConfigBoolean(TenantConfigUtils.useNewConfirmViewKey, true)) {
            return;
        }

        if (adapter != null) {
            adapter.setModels(mutableList);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks are ignored.
        if (listener != null) {
            if (v.equals(confirmLayout)) {
                listener.onCheckClick(checkImage);
            } else if (v.equals(confirmButton)) {
                listener.onConfirmClick(confirmButton);
            }
        }
    }

    public interface ConfirmActionListener {
        void onCheckClick(View checkImage);
        void onConfirmClick(View confirmButton);
    }
}
