/*
 * Lets the user pick one of three burn-chat icon levels, which SettingsManager stores as the
 * strings "1" to "3". onCreate reads the stored level and repairs it if it is out of range, builds
 * the three LevelItem entries, and inflates a header that previews the chosen level's animated
 * icon and description. It then lists the levels as rows below that header. A row click saves the
 * new level, moves the check mark, sends action_burn_icon_update as a local broadcast and swaps
 * the preview. Stored levels, selectedLevel and click positions are 1-based, while levelItems and
 * showLevel are 0-based, so the calls into showLevel pass level - 1.
 */
package com.alibaba.taurus.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.dinggov.ui.BaseActionBarActivity;

import java.util.ArrayList;
import java.util.List;

import taurus.ResourceIds9;
import taurus.SettingsManager;

public class BurnChatIconSettingActivity extends BaseActionBarActivity {

    private TextView descView;
    private ImageView iconView;
    private ListView listView;
    private View headerView;
    /**
     * Both hold 1-based levels. After a successful click they are equal, and getView compares
     * selectedLevel with adapter position + 1 to place the check mark.
     */
    private int selectedLevel;
    private int savedLevel;

    /**
     * Indexes 0, 1 and 2 hold primary, middle and high. This order must match stored levels 1 to 3
     * and the order of the list rows.
     */
    private final List<LevelItem> levelItems = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return ResourceIds9.layout.activity_burn_chat_icon_setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(ResourceIds9.string.setting_burn_chat_level));

        // The order matters here: showLevel needs levelItems filled and the header views inflated,
        // and the adapter reads the selectedLevel that loadSavedLevel sets.
        loadSavedLevel();
        initLevelItems();
        initHeader();
        showLevel(savedLevel - 1);

        listView = (ListView) findViewById(ResourceIds9.id.list_burn_chat_icon);
        // The header takes list position 0, so the click listener receives positions 1 to 3, equal
        // to the level numbers.
        listView.addHeaderView(headerView);
        listView.setAdapter(createAdapter());
        listView.setOnItemClickListener(createItemClickListener());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // setAnimationPlaying does nothing unless the decor view has focus, so the preview
        // animation first starts here, once the window gains focus. The image set by showLevel
        // must be an AnimationDrawable for this cast to work.
        if (hasFocus && !((AnimationDrawable) iconView.getDrawable()).isRunning()) {
            ((AnimationDrawable) iconView.getDrawable()).start();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void initHeader() {
        headerView = LayoutInflater.from(this).inflate(ResourceIds9.layout.burn_chat_icon_setting_header, null);
        descView = (TextView) headerView.findViewById(ResourceIds9.id.tv_burn_setting_header_des);
        iconView = (ImageView) headerView.findViewById(ResourceIds9.id.iv_burn_setting_header_img);
    }

    private void loadSavedLevel() {
        // The level is stored as a string, and a string that is not a number makes parseInt throw.
        savedLevel = Integer.parseInt(SettingsManager.INSTANCE.getBurnIcon());

        // Any value outside 1 to 3, such as 0 or 5, is replaced by 1 and written back, so later
        // reads from either settings screen agree.
        if (savedLevel < 1 || savedLevel > 3) {
            savedLevel = 1;
            SettingsManager.INSTANCE.setBurnIcon("" + savedLevel);
        }

        selectedLevel = savedLevel;
    }

    private void initLevelItems() {
        levelItems.add(new LevelItem(ResourceIds9.drawable.burn_chat_icon_primary_anim,
                getResources().getString(ResourceIds9.string.burn_chat_icon_desc_primary),
                getResources().getString(ResourceIds9.string.burn_chat_icon_level_primary)));

        levelItems.add(new LevelItem(ResourceIds9.drawable.burn_chat_icon_middle_anim,
                getResources().getString(ResourceIds9.string.burn_chat_icon_desc_middle),
                getResources().getString(ResourceIds9.string.burn_chat_icon_level_middle)));

        levelItems.add(new LevelItem(ResourceIds9.drawable.burn_chat_icon_high_anim,
                getResources().getString(ResourceIds9.string.burn_chat_icon_desc_high),
                getResources().getString(ResourceIds9.string.burn_chat_icon_level_high)));
    }

    /**
     * level is a 0-based index. Values above 2 are ignored.
     */
    private void showLevel(int level) {
        // Callers pass savedLevel - 1, which loadSavedLevel and the click listener keep between 0
        // and 2. For example, a stored level of 3 gives index 2, the high item.
        if (level <= 2) {
            LevelItem item = levelItems.get(level);

            // The current animation is stopped before the image is replaced, and the new drawable
            // from setImageResource is then started, so the preview plays the frames of the newly
            // chosen level.
            setAnimationPlaying(false);
            iconView.clearAnimation();

            iconView.setImageResource(item.iconRes);
            setAnimationPlaying(true);
            descView.setText(item.description);
        }
    }

    private void setAnimationPlaying(boolean isPlaying) {
        // Start and stop only take effect while the window has focus. Without focus,
        // onWindowFocusChanged starts the animation later.
        if (getWindow().getDecorView().hasFocus()) {
            AnimationDrawable animationDrawable = (AnimationDrawable) iconView.getDrawable();

            if (animationDrawable != null) {
                if (isPlaying) {
                    animationDrawable.start();
                } else {
                    animationDrawable.stop();
                }
            }
        }
    }

    private BaseAdapter createAdapter() {
        return new BaseAdapter() {

            @Override
            public int getCount() {
                return levelItems.size();
            }

            @Override
            public Object getItem(int position) {
                return levelItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Every row reports id 0, and the click listener works from position rather than
                // id.
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = LayoutInflater.from(BurnChatIconSettingActivity.this);

                // Rows may arrive as recycled views. The label and the check mark are both set on
                // every call, so a reused row never keeps the state of the level it showed before.
                if (convertView == null) {
                    convertView = inflater.inflate(ResourceIds9.layout.burn_chat_icon_setting_item, parent, false);
                }

                ((TextView) convertView.findViewById(ResourceIds9.id.icon_desc)).setText(levelItems.get(position).levelName);
                View clickImg = convertView.findViewById(ResourceIds9.id.click_img);

                if (clickImg != null) {
                    // Adapter positions are 0-based and do not count the header, so row 0 is level
                    // 1. With selectedLevel 2, only row 1 shows the check.
                    if (position + 1 == selectedLevel) {
                        clickImg.setVisibility(View.VISIBLE);
                    } else {
                        clickImg.setVisibility(View.INVISIBLE);
                    }
                }

                return convertView;
            }
        };
    }

    private AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header row and is ignored. Level rows arrive as positions 1 to
                // 3, so the position is used directly as the level.
                if (position != 0) {
                    selectedLevel = position;

                    // Clicking the level that is already saved changes nothing and sends no
                    // broadcast.
                    if (selectedLevel != savedLevel) {
                        // getChildAt counts the visible children, with the header as child 0, so
                        // child n is the row for level n. A child that is not present is skipped.
                        View itemSelect = listView.getChildAt(savedLevel);

                        if (itemSelect != null) {
                            View showSelect = itemSelect.findViewById(ResourceIds9.id.click_img);

                            if (showSelect != null) {
                                showSelect.setVisibility(View.INVISIBLE);
                            }
                        }

                        itemSelect = listView.getChildAt(selectedLevel);

                        if (itemSelect != null) {
                            View showSelect = itemSelect.findViewById(ResourceIds9.id.click_img);

                            if (showSelect != null) {
                                showSelect.setVisibility(View.VISIBLE);
                            }
                        }

                        // savedLevel is updated before the broadcast goes out. The force flag is
                        // always true, and BurnChatSettingActivity refreshes its level label when
                        // it receives this action.
                        savedLevel = selectedLevel;
                        SettingsManager.INSTANCE.setBurnIcon(selectedLevel + "");
                        Intent intent = new Intent("action_burn_icon_update");
                        intent.putExtra("action_burn_icon_update_force", true);
                        LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);

                        showLevel(savedLevel - 1);
                    }
                }
            }
        };
    }

    /**
     * Holds one level's animation drawable id, the description shown in the header and the label
     * shown on its list row.
     */
    static class LevelItem {
        public int iconRes;
        public String description;
        public String levelName;

        public LevelItem(int iconRes, String description, String levelName) {
            this.iconRes = iconRes;
            this.description = description;
            this.levelName = levelName;
        }
    }

}
