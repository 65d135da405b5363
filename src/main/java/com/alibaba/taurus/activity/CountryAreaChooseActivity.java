/*
 * Shows a list of area entries grouped into alphabetical sections, with a letter index bar on the
 * right. loadAreaData builds a fixed list in areaItems and splits it into sections with
 * groupByInitial. A touch on the index bar flashes the letter and scrolls to the matching section.
 * Tapping an entry maps the section position back into areaItems and returns that AreaItem to the
 * caller. Both the click handler and the loader use areaItems.
 */
package com.alibaba.taurus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.taurus.uikit.widget.bean.AreaItem;
import com.alibaba.taurus.user.kit.widget.stickyview.StickySectionLayout;
import com.alibaba.taurus.user.kit.widget.stickyview.view.IndexBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.AreaAdapter;
import taurus.IdItem;
import taurus.ResourceIds9;
import taurus.SectionAdapter;
import taurus.SectionItem;

/**
 * 国家、区县信息列表，带右侧索引的字母表
 */
public class CountryAreaChooseActivity extends BaseActionBarActivity {

    protected SectionAdapter<IdItem,AreaItem,SectionAdapter.ViewHolder> adapter;
    private IndexBar indexBar;
    private StickySectionLayout sectionLayout;
    private LinearLayoutManager layoutManager;
    private ArrayList<AreaItem> areaItems;
    /**
     * Created during construction on the UI thread, so its delayed runnables run on the main
     * thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(ResourceIds9.string.choose_country_area);
        initViews();
    }

    @Override
    public int getLayoutId() {
        return ResourceIds9.layout.activity_user_area_layout;
    }

    private void initViews(){
        indexBar = (IndexBar) findViewById(ResourceIds9.id.ib_area);
        sectionLayout = (StickySectionLayout) findViewById(ResourceIds9.id.section_layout);

        // Default item params are full width and wrap content in height, so rows span the list.
        this.layoutManager = new LinearLayoutManager(this){
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        sectionLayout.setLayoutManager(this.layoutManager);
        this.adapter = new AreaAdapter<>();
        this.adapter.setOnItemClickListener(new SectionAdapter.OnItemClickListener<IdItem, AreaItem>() {
            @Override
            public void onItemClick(SectionAdapter.ViewHolder headerHolder, int sectionIndex) {
                //当前的class header对应的adapter index
                int index = adapter.getSectionIndex(sectionIndex);
                // Flat index = sum of item counts of all earlier sections plus the offset within
                // this one; for example, sections of 4 and 1 items and the 2nd item of the third
                // section give 4 + 1 + 1 = 6.
                int itemIndex = adapter.getItemIndex(sectionIndex);
                int size = 0;
                for (int j = 0; j < index; j++) {
                    size += adapter.getSections().get(j).getItemCount();
                }
                // The flat index is used as a position in areaItems, so sections must follow the
                // list's order.
                returnSelected(areaItems.get(size + itemIndex));
            }

            @Override
            public void onSectionClick(SectionItem<IdItem, AreaItem> section, boolean isExpand) {
            }

            @Override
            public boolean onItemLongClick(SectionAdapter.ViewHolder headerHolder, int sectionIndex) {
                return false;
            }
        });
        this.sectionLayout.setAdapter(this.adapter, true);
        
        // Sections must be loaded before the index bar can scroll to them.
        loadAreaData();
        this.indexBar.setonTouchListener(new IndexBar.OnLetterTouchListener() {
            @Override
            public void onLetterSelected(String letter) {
                showCurrentIndex(letter);
                scrollToLetter(letter);
            }
        });

    }

    /**
     * 根据选择的字母，滚动对应内容的第一个目标
     */
    private void scrollToLetter(String letter) {
        // An empty letter does nothing; otherwise each section whose header id, the group key,
        // equals the letter is scrolled to.
        if(!TextUtils.isEmpty(letter)) {
            for (int i = 0; i < adapter.getSections().size(); i++) {
                SectionItem<IdItem, AreaItem> item = adapter.getSections().get(i);
                String firstLetter = item.getHeader().getId();
                if(TextUtils.equals(letter,firstLetter)) {
                    adapter.scrollToSection(item,true);
                }
            }
        }
    }
    /**
     * 加载数据
     */
    private void loadAreaData() {
        List<SectionItem<IdItem, AreaItem>> datas = new ArrayList<>();
        areaItems = new ArrayList<>();
        // Every fixed entry carries the same code, "+355".
        areaItems.add(new AreaItem("阿尔吧","+355"));
        areaItems.add(new AreaItem("阿尔吉利呀","+355"));
        areaItems.add(new AreaItem("阿跟婷","+355"));
        areaItems.add(new AreaItem("阿喇叭","+355"));
        areaItems.add(new AreaItem("百度","+355"));
        areaItems.add(new AreaItem("潮汕","+355"));
        areaItems.add(new AreaItem("等待","+355"));
        areaItems.add(new AreaItem("饿了么","+355"));
        areaItems.add(new AreaItem("发发发","+355"));
        areaItems.add(new AreaItem("中国","+355"));
        areaItems.add(new AreaItem("中国1","+355"));
        areaItems.add(new AreaItem("中国2","+355"));

        HashMap<String, List<AreaItem>> fragmentHashMap = groupByInitial(areaItems);
        // A HashMap has no defined order, so sections are added in its iteration order.
        for (Map.Entry<String,List<AreaItem>> stringTestEntry : fragmentHashMap.entrySet()) {
            IdItem idItem = new IdItem(stringTestEntry.getKey());
            SectionItem sectionItem = new SectionItem(idItem,stringTestEntry.getValue(),false);
            datas.add(sectionItem);
        }
        
        // The adapter gets the sections only after every group is built.
        adapter.setSections(datas);
    }

    /**
     * 分组
     */
    private HashMap<String, List<AreaItem>> groupByInitial(ArrayList<AreaItem> areaItems) {
        //主要用于分组
        HashMap<String,List<AreaItem>> fragmentHashMap = new HashMap<>();
        //分割数据
        List<AreaItem> fragmentItems = new ArrayList<>();
        // Groups are contiguous runs of the same getStartAlpha, so the input must already be
        // ordered by initial; a later run with a repeated initial replaces the earlier one under
        // the same key.
        String mPreInitial = "";
        for (int i = 0; i < areaItems.size(); i++) {
            AreaItem areaItem = areaItems.get(i);
            //第一个
            if (i == 0) {
                fragmentItems.add(areaItem);
                mPreInitial = areaItem.getStartAlpha();
            } else {
                // The last element also flushes the open group; for initials A, A, B, this branch
                // puts A=[1st, 2nd] and then B=[3rd].
                if (i == areaItems.size() - 1) {
                    //最后一个
                    if (areaItem.getStartAlpha().equals(mPreInitial)) {
                        fragmentItems.add(areaItem);
                        fragmentHashMap.put(mPreInitial, fragmentItems);
                    } else {
                        fragmentHashMap.put(mPreInitial, fragmentItems);
                        fragmentItems = new ArrayList<>();
                        fragmentItems.add(areaItem);
                        fragmentHashMap.put(areaItem.getStartAlpha(), fragmentItems);
                    }
                } else {
                    if (areaItem.getStartAlpha().equals(mPreInitial)) {
                        fragmentItems.add(areaItem);
                    } else {
                        // The run that just ended is stored, and a new run starts with this item
                        // as its first member.
                        fragmentHashMap.put(mPreInitial, fragmentItems);
                        fragmentItems = new ArrayList<>();
                        fragmentItems.add(areaItem);
                        mPreInitial = areaItem.getStartAlpha();
                    }
                }
            }
        }
        return fragmentHashMap;
    }
    /**
     * 点击右侧的全部字母表时
     * 显示滑到的当前位置
     */
    private void showCurrentIndex(String letter) {
        // Looked up on every call, and made visible with the touched letter.
        final TextView tv_current = (TextView) findViewById(ResourceIds9.id.tv_current_index);
        tv_current.setVisibility(View.VISIBLE);
        tv_current.setText(letter);
        // Cancels any pending hide, so the letter stays visible until 1000 ms after the last
        // touch.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_current.setVisibility(View.INVISIBLE);
            }
        },1000);
    }
    /**
     * 将选中的结果返回到界面中
     */
    private void returnSelected(AreaItem areaItem) {
        Intent intent = new Intent();
        intent.putExtra("selected_area", areaItem);
        // Callers must check for result code 10089 rather than RESULT_OK to read the
        // "selected_area" extra.
        setResult(10089, intent);
        finish();
    }
}
