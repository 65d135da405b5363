/*
 * Mutable state passed to each menu plugin for one photo menu. All fields are public and filled in
 * by the caller. Plugins read photoObject, browserFragment, spaceFile, chatMessage, canDelete,
 * isSourceRealm and viewCallback.
 */
package taurus;

import com.alibaba.android.dingtalk.photoui.widget.PicOptionsMenuDialog;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.laiwang.photokit.browser.BaseBrowserFragment;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

public class PhotoMenuContext {

    public PhotoObject photoObject;
    public BaseBrowserFragment browserFragment;
    /**
     * The lists start empty so plugins can add to them without null checks.
     */
    public List<MenuItem2> menuItems = new ArrayList<MenuItem2>();
    /**
     * The print plugin appends here from an asynchronous strategy callback, so the list can grow
     * after buildMenuItems has returned.
     */
    public List<MenuItem2> extraMenuItems = new ArrayList<MenuItem2>();
    public List<MenuItemProvider> menuProviders = new ArrayList<MenuItemProvider>();
    public PhotoBrowserListener viewCallback;
    public Message chatMessage;
    public long conversationId;
    public String conversationCid;
    public long sessionId;
    public boolean isVideo;
    public boolean isImage;
    public boolean canDelete;
    public boolean isMultiSelect;
    public boolean isEditable;
    public boolean isPrivate;
    public boolean hasOriginal;
    public boolean canShare;
    public boolean isEncrypted;
    public boolean isLoading;
    public boolean isFirstLoad;
    public SpaceDo spaceFile;
    public boolean isFromChat;
    public TangleMarkHelper extraInfo;
    public PicOptionsMenuDialog optionsDialog;
    public boolean isSourceRealm;
    public String sourceId;
    public ArrayList<SpaceDo> spaceFiles;
}
