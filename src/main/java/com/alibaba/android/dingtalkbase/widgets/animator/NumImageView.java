/*
 * Shows a positive count of up to three digits as images, preceded by a plus image, inside a
 * horizontal LinearLayout. init inflates the row layout and caches the four image views, and
 * setNum picks a drawable for each decimal digit and hides the slots the number does not need. A
 * count of 0 or less hides the whole row, including the plus image. setPlusDrawable swaps the plus
 * image without touching the digits.
 */
package com.alibaba.android.dingtalkbase.widgets.animator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import taurus.AppResources;

public class NumImageView extends LinearLayout{
    private ImageView plusView;
    private ImageView onesView;
    private ImageView tensView;
    private ImageView hundredsView;

    public NumImageView(Context context) {
        this(context, null);
    }

    public NumImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        this.setOrientation(HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(AppResources.layout.layout_view_num_img, this);
        plusView = (ImageView) this.findViewById(AppResources.id.img_plus);
        onesView = (ImageView) this.findViewById(AppResources.id.img_ge);
        tensView = (ImageView) this.findViewById(AppResources.id.img_shi);
        hundredsView = (ImageView) this.findViewById(AppResources.id.img_bai);
        plusView.setImageResource(AppResources.drawable.im_animator_img_plus);
    }

    public void setPlusDrawable(Drawable drawable) {
        plusView.setImageDrawable(drawable);
    }

    public void setNum(int num) {
        // Zero and negative counts hide all four views, which is how reset clears the burst.
        if(num <= 0){
            plusView.setVisibility(GONE);
            onesView.setVisibility(GONE);
            tensView.setVisibility(GONE);
            hundredsView.setVisibility(GONE);
        }else {
            // Worked example: 405 gives ones 5, tens (405/10)%10 = 0 and hundreds (405/100)%10 =
            // 4. A count of 7 hides the tens and hundreds slots.
            int ones = num % 10;
            onesView.setImageResource(getDigitResource(ones));
            onesView.setVisibility(VISIBLE);
            plusView.setVisibility(VISIBLE);

            if(num >= 10){
                int tens = (num / 10) % 10;
                tensView.setImageResource(getDigitResource(tens));
                tensView.setVisibility(VISIBLE);
            }else {
                tensView.setVisibility(GONE);
            }

            if(num >= 100){
                // The %10 keeps one digit, so a count of 1234 would show 234; callers in this
                // package cap counts at 999.
                int hundreds = (num / 100) % 10;
                hundredsView.setImageResource(getDigitResource(hundreds));
                hundredsView.setVisibility(VISIBLE);
            }else {
                hundredsView.setVisibility(GONE);
            }
        }
    }

    private int getDigitResource(int digit){
        // Returns 0 for anything outside 0–9. setNum only passes a value % 10 of a positive
        // number, so it always gets a real drawable.
        int resource = 0;
        switch (digit)
        {
            case 0:
                resource = AppResources.drawable.im_animator_img_count_0;
                break;
            case 1:
                resource = AppResources.drawable.im_animator_img_count_1;
                break;
            case 2:
                resource = AppResources.drawable.im_animator_img_count_2;
                break;
            case 3:
                resource = AppResources.drawable.im_animator_img_count_3;
                break;
            case 4:
                resource = AppResources.drawable.im_animator_img_count_4;
                break;
            case 5:
                resource = AppResources.drawable.im_animator_img_count_5;
                break;
            case 6:
                resource = AppResources.drawable.im_animator_img_count_6;
                break;
            case 7:
                resource = AppResources.drawable.im_animator_img_count_7;
                break;
            case 8:
                resource = AppResources.drawable.im_animator_img_count_8;
                break;
            case 9:
                resource = AppResources.drawable.im_animator_img_count_9;
                break;
            default:
                break;
        }
        return resource;
    }
}
