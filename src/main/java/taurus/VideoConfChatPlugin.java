/*
 * Supplies app buttons for video conference chats. getChatAppModels stores the activity and chat
 * context in fields, then collectEntries builds the entries. When the usecase gray flag is on,
 * they come from slot-provided MenuEntryWrapper plugins; otherwise the result is a lone album
 * entry. collectVisibleEntries keeps only enabled entries that have a button.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalk.plugin.annotation.Customized;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;

import java.util.ArrayList;
import java.util.List;

@RegisterPlugin("im_video_conf_chat_app_model_plugin")
@Customized(bizCode = "videoConf")
public class VideoConfChatPlugin implements ChatAppModelPlugin {

    private Activity activity;
    private ChatContext chatContext;

    private List<MenuEntryWrapper> entryPlugins = null;

    @Override
    public List<AddAppButton> getChatAppModels(ChatContext3 host, ChatContext context) {
        // These fields must be set before collecting, because collectEntries passes them to every
        // entry it builds.
        activity = host.getActivity7();
        chatContext = context;
        return collectVisibleEntries();
    }

    public List<AddAppButton> collectVisibleEntries() {
        List<ChatAppEntry> allEntries = collectEntries();
        List<AddAppButton> buttons = new ArrayList<>();
        for (ChatAppEntry e : allEntries) {
            // Null entries, entries without a button and disabled entries are skipped.
            if (null!=e && null!=e.addAppButton && e.isEnabled()){
                buttons.add(e.addAppButton);
            }
        }
        return buttons;
    }

    List<ChatAppEntry> collectEntries(){
        List<ChatAppEntry> lst = new ArrayList<>();
        if (ImGrayConfig.isInputAppModelUsecaseEnabled()){
            // Reloads the plugins on each call; a null list, which the base loadPlugins returns,
            // leaves the result empty.
            this.entryPlugins = loadPlugins();
            if (null!=entryPlugins){
                for (MenuEntryWrapper plugin : entryPlugins){
                    List<ChatAppEntry> entries = plugin.buildMenuEntries(activity, chatContext);
                    if (null!=entries){
                        lst.addAll(entries);
                    }
                }
            }
        }else {
            lst.add(new AlbumAppEntry(activity, chatContext));
        }
        return lst;
    }

    @Slot
    List<MenuEntryWrapper> loadPlugins(){
        return null;
    }

}
