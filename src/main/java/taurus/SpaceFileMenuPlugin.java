/*
 * Adds rename, move and delete items to the chat photo browser's options dialog for images backed
 * by a space file, and carries out the action chosen. buildMenuItems never returns items itself;
 * it either adds them to context.extraMenuItems at once or starts an asynchronous admin check
 * whose callback adds them on the UI thread. Space messages get items only through that admin
 * check in private chats. Other photos get them when they pass a set of transfer, encryption and
 * ownership checks, or after an admin check. Each click handler works out the org id from the
 * space file, navigates or deletes, and then finishes the browser activity.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RegisterPlugin(value = "im_chat_photo_browser_spaceFileOperation", cacheType = PluginCacheType.NO_CACHE)
public class SpaceFileMenuPlugin implements MenuItemProvider {
    /**
     * Returns null on every path; items appear only through addFileMenuItems.
     */
    @Override
    public List<MenuItem2> buildMenuItems(final PhotoMenuContext photoContext) {
        if (photoContext == null || photoContext.browserFragment == null) {
            return null;
        }
        Object crtWrapper = photoContext.browserFragment.getExtra();
        // For space messages, items are offered only in private chats that have a SpaceDo, and
        // only after the admin check reports true.
        if(SpaceMessageHelper.isSpaceMessage(crtWrapper)) {
            SpaceDo spaceNewCronvertMessage = SpaceMessageHelper.getSpaceDo((Message)crtWrapper);
            if(spaceNewCronvertMessage != null) {
                if(photoContext.isPrivate) {
                    Activity activity = photoContext.browserFragment.getActivity();
                    EventButler eventbutler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
                    // The callback is wrapped for the activity through the event butler; errors
                    // and progress are ignored, so a failed check simply shows no items.
                    DataCallback2 callback = eventbutler.newCallback(new DataCallback2() {
                        @Override
                        public void onDataReceived(Object data) {
                        	// The data is cast to Boolean, so a null result counts as no
                        	// permission and any other type would throw.
                        	this.onResult((Boolean) data);
                        }

                        public void onResult(final Boolean data) {
                            if (!ActivityUtils.isAlive(photoContext.browserFragment.getActivity())) {
                                return;
                            }
                            // Moves to the UI thread before changing the dialog's menu.
                            photoContext.browserFragment.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(data != null && data) {
                                        showFileMenuAfterCheck(photoContext);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onProgress(Object data, int progress) {

                        }

                        @Override
                        public void onException(String errorCode, String reason) {
                        }
                    },DataCallback2.class, activity);
                    SpaceInterface.getInterfaceImpl().checkSpaceAdmin(activity, spaceNewCronvertMessage.spaceId, callback);
                    return null;
                }
                return null;
            } else {
                return null;
            }
        } else {
            // Non-space photos are considered only when they cannot be deleted and the file menu
            // is not disabled.
            if(!photoContext.canDelete && !SpaceMessageHelper.isFileMenuDisabled(photoContext)) {
                HashMap<String, String> exts = photoContext.photoObject.extension;
                // A photo counts as a transfer when its extension map holds one of three
                // space_transfer_src values; a null map means it is not a transfer.
                boolean isTransfer = exts != null && photoContext.photoObject.extension.containsKey("space_transfer_src") && ("ding".equals(photoContext.photoObject.extension.get("space_transfer_src"))
                        || "app".equals(photoContext.photoObject.extension.get("space_transfer_src"))
                        || "picturepre".equals(photoContext.photoObject.extension.get("space_transfer_src")));
                // Remote switch that changes the ownership rule below; it is false when the value
                // is absent.
                boolean OPT = MainModuleInterface.getInterfaceImpl().getLemonBooleanValue("cspace", "group_space_optimize_enable_android", false);
                boolean isSelfUpload = AppContext2.getInstance().getAppDelegate().getCurrentUid() == photoContext.photoObject.uid;
                // With OPT on and a space file present, the photo is authorized when it was
                // self-uploaded and its space type is not 6. Otherwise it also has to be
                // unencrypted and have a space file, so an encrypted self-upload is refused.
                boolean isAuthorized = !(OPT && photoContext.spaceFile != null ? (!isSelfUpload || SpaceInterface.getInterfaceImpl().getSpaceType(photoContext.spaceFile.spaceId) == 6) : (photoContext.isEncrypted || !isSelfUpload || photoContext.spaceFile == null || SpaceInterface.getInterfaceImpl().getSpaceType(photoContext.spaceFile.spaceId) == 6));
                // Any blocking condition falls back to an admin check, but only for private chats
                // with a space file while OPT is off; in all other blocked cases no items are
                // added.
                if(isTransfer || photoContext.photoObject == null || (photoContext.spaceFile != null && photoContext.spaceFile.isEncrypt()) || !isAuthorized) {
                    if(photoContext.isPrivate && photoContext.spaceFile != null && !OPT) {
                        Activity activity = photoContext.browserFragment.getActivity();
                        EventButler eventbutler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
                        DataCallback2 callback = eventbutler.newCallback(new DataCallback2() {
                            @Override
                            public void onDataReceived(Object data) {
                                this.onResult((Boolean) data);
                            }

                            public void onResult(final Boolean data) {
                                if (!ActivityUtils.isAlive(photoContext.browserFragment.getActivity())) {
                                    return;
                                }
                                photoContext.browserFragment.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(data != null && data) {
                                            showFileMenuAfterCheck(photoContext);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onProgress(Object data, int progress) {

                            }

                            @Override
                            public void onException(String errorCode, String reason) {
                            }
                        },DataCallback2.class, activity);
                        SpaceInterface.getInterfaceImpl().checkSpaceAdmin(activity, photoContext.spaceFile.spaceId, callback);
                        return null;
                    }
                } else {
                    addFileMenuItems(photoContext);
                }
            }
            return null;
        }
    }

    /**
     * Handles the rename, move and delete ids; the org id comes from spaceFile.orgId, so "123"
     * gives 123, while an empty or unparsable value such as "abc" leaves it at 0.
     */
    @Override
    public void onMenuItemClicked(MenuItem2 menuItem, PhotoMenuContext context) {
        if (menuItem == null || context == null) {
            return;
        }
        long orgId = 0l;
        Bundle bundle = new Bundle();
        if(AppResources14.AppIds.space_file_rename == menuItem.id) {
            if(context.spaceFile != null) {
                if (!ActivityUtils.isAlive(context.browserFragment.getActivity())) {
                    return;
                }

                Activity activity = context.browserFragment.getActivity();
                // The rename screen receives the space file under the "data" key.
                bundle.putParcelable("data", context.spaceFile);
                try {
                    if(!TextUtils.isEmpty(context.spaceFile.orgId)) {
                        orgId = Long.parseLong(context.spaceFile.orgId);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                SpaceInterface.getInterfaceImpl().navToRename(activity, orgId, bundle, null);
                // The browser activity is finished once the rename screen has been opened.
                context.browserFragment.getActivity().finish();
                return;
            } else {
                return;
            }
        } else if(AppResources14.AppIds.space_file_move == menuItem.id) {
            if(context.spaceFile != null) {
                if (!ActivityUtils.isAlive(context.browserFragment.getActivity())) {
                    return;
                }
                ArrayList<SpaceDo> mSelections = new ArrayList<>();
                mSelections.add(context.spaceFile);

                try {
                    if(!TextUtils.isEmpty(context.spaceFile.orgId)) {
                        orgId = Long.parseLong(context.spaceFile.orgId);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                Activity activity = context.browserFragment.getActivity();
                // The selected file and its space are handed to the space screen, and the browser
                // is finished straight after.
                SpaceInterface.getInterfaceImpl().navToSpace(activity, orgId, 4, context.spaceFile.spaceId, null, null, mSelections, null, true, true, null, null, 4, false);
                activity.finish();
                return;
            } else {
                return;
            }
        } else {
            if(AppResources14.AppIds.space_file_delete == menuItem.id) {
                if(context.spaceFile != null) {
                    if (!ActivityUtils.isAlive(context.browserFragment.getActivity())) {
                        return;
                    }
                    ArrayList<SpaceDo> mSelections = new ArrayList<>();
                    mSelections.add(context.spaceFile);
                    try {
                        if(!TextUtils.isEmpty(context.spaceFile.orgId)) {
                            orgId = Long.parseLong(context.spaceFile.orgId);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // The delete uses the client id for the org as its session; the activity
                    // finishes without waiting for the delete to complete.
                    String saveSessionId = SpaceInterface.getInterfaceImpl().getClientId(orgId);
                    SpaceInterface.getInterfaceImpl().deleteSpaceDoList(saveSessionId, mSelections);
                    context.browserFragment.getActivity().finish();
                    return;
                } else {
                    return;
                }
            }
            return;
        }
    }

    /**
     * Used by the admin check callbacks after they have moved to the UI thread.
     */
    private void showFileMenuAfterCheck(PhotoMenuContext photoContext) {
        addFileMenuItems(photoContext);
    }

    /**
     * Appends all three items on each call, so calling it twice adds duplicates; when there is no
     * dialog the items stay only in the context list.
     */
    private void addFileMenuItems(PhotoMenuContext context) {
        //加入传输文件消息的rename move delete菜单
        context.extraMenuItems.add(new MenuItem2(AppResources14.AppIds.space_file_rename, AppResources14.AppIds.space_file_rename, AppResources14.AppIds.icon_pen_edit, false));
        context.extraMenuItems.add(new MenuItem2(AppResources14.AppIds.space_file_move, AppResources14.AppIds.space_file_move, AppResources14.AppIds.icon_filemove, false));
        context.extraMenuItems.add(new MenuItem2(AppResources14.AppIds.space_file_delete, AppResources14.AppIds.space_file_delete, AppResources14.AppIds.icon_delete, false));
        if (context.optionsDialog != null) {
            context.optionsDialog.setExtraMenuItems(context.extraMenuItems);
        }
    }
}
