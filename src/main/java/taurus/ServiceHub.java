/*
 * Central registry that hands out one shared implementation per API used by the messaging code.
 * The hub itself is a lazily created singleton. Every getter is synchronized on the hub, and all
 * but two fill their own field on the first call and then return the cached object. The preference
 * and scene group getters keep no field and delegate straight to those classes' own getInstance
 * methods. Callers obtain the hub with getInstance and then call the getter they need; no getter
 * takes arguments or calls another getter.
 */
package taurus;

import com.alibaba.android.dingtalkim.rpc.AFlowProcessApi;

public class ServiceHub {

    /**
     * Volatile pairs with the double-checked lock in getInstance so that only one hub is published
     * and other threads never see it partly constructed.
     */
    private static volatile ServiceHub INSTANCE;

    /**
     * Each field below starts null and is set once by the getter that returns it; match a field to
     * its getter by type, e.g. locationService is filled by getLocationService with a
     * ConversationFolderApiImpl.
     */
    private ConversationFolderApi locationService;
    private OpenConversationApi videoService;
    private GroupAppApi audioService;
    private ContactRemote recordService;
    private ChatContextRemote mediaService;
    private AFlowProcessApi flowProcessApi;
    private ToolbarRepository notificationService;
    private ScheduleApi imageService;
    private GroupCheckApi draftService;
    private GroupTopicApi sessionService;
    private ApprovalGroupApiImpl eventService;
    private TaskApi taskService;
    private ChatThemeService userService;
    private ConversationMessagesApi accountService;
    private EmotionApi groupService;
    private EmotionPackageApi fileService;
    private EncryptionApi chatService;
    private PublicAccountApi configService;
    private MessageActionAckApi contactService;
    private GroupApi sceneService;
    private PayGroupApi callService;

    private ServiceHub() {
    }

    public static ServiceHub getInstance() {
        // The unlocked check skips synchronization once the hub exists; the second check inside
        // the lock stops two threads that both saw null from each creating a hub.
        if (INSTANCE == null) {
            synchronized (ServiceHub.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ServiceHub();
                }
            }
        }
        return INSTANCE;
    }

    public synchronized GroupApi getSceneService() {
        if (sceneService == null) {
            sceneService = new GroupApiImpl();
        }
        return sceneService;
    }

    public synchronized MessageActionAckApi getContactService() {
        if (contactService == null) {
            contactService = new MessageActionAckImpl();
        }
        return contactService;
    }


    public synchronized PublicAccountApi getConfigService() {
        if (configService == null) {
            // This slot takes PublicAccountImpl's own getInstance result instead of constructing
            // an object with new.
            configService = PublicAccountImpl.getInstance();
        }
        return configService;
    }

    public synchronized EncryptionApi getChatService() {
        if (chatService == null) {
            // EncryptionApi is instantiated directly, not through a separate implementation class.
            chatService = new EncryptionApi();
        }
        return chatService;
    }

    public synchronized EmotionPackageApi getFileService() {
        if (fileService == null) {
            fileService = new EmotionPackageApiImpl();
        }
        return fileService;
    }


    public synchronized EmotionApi getGroupService() {
        if (groupService == null) {
            groupService = new EmotionApiImpl();
        }
        return groupService;
    }

    /**
     * The getters are synchronized on the hub, so concurrent first calls create only one instance
     * per field.
     */
    public synchronized ConversationMessagesApi getAccountService() {
        if (accountService == null) {
            accountService = new ConversationMessagesApiImpl();
        }
        return accountService;
    }

    public synchronized ChatThemeService getUserService() {
        if (userService == null) {
            userService = new ChatThemeServiceImpl();
        }
        return userService;
    }

    public synchronized TaskApi getTaskService() {
        if (taskService == null) {
            taskService = new TaskApiImpl();
        }
        return taskService;
    }

    /**
     * The field is typed as ApprovalGroupApiImpl, while the getter returns the ApprovalGroupApi
     * interface.
     */
    public synchronized ApprovalGroupApi getEventService() {
        if (eventService == null) {
            eventService = new ApprovalGroupApiImpl();
        }
        return eventService;
    }

    public synchronized AFlowProcessApi getFlowProcessApi() {
        if (null == flowProcessApi) {
            flowProcessApi = new FlowProcessApiImpl();
        }
        return flowProcessApi;
    }

    public synchronized GroupTopicApi getSessionService() {
        if (sessionService == null) {
            sessionService = new GroupTopicApiImpl();
        }
        return sessionService;
    }

    public synchronized GroupCheckApi getDraftService() {
        if (draftService == null) {
            // The GroupCheckApi slot is filled with a CustomMessageApiImpl.
            draftService = new CustomMessageApiImpl();
        }
        return draftService;
    }

    public synchronized ScheduleApi getImageService() {
        if (imageService == null) {
            imageService = new ScheduleServiceImpl();
        }
        return imageService;
    }

    public synchronized ToolbarRepository getNotificationService() {
        if (notificationService == null) {
            notificationService = new ToolbarRpcRepository();
        }
        return notificationService;
    }

    public synchronized ContactRemote getRecordService() {
        if (recordService == null) {
            recordService = new ContactRemoteImpl();
        }
        return recordService;
    }

    /**
     * No field backs this getter: each call asks BotModelService.getInstance, so any caching
     * belongs to that class.
     */
    public synchronized BotModelApi getPreferenceService() {
        return BotModelService.getInstance();
    }

    public synchronized SceneGroupService getSceneGroupService() {
        // Likewise returns SceneGroupServiceImpl's lazily built singleton instead of a hub field.
        return SceneGroupServiceImpl.getInstance();
    }


    public synchronized ChatContextRemote getMediaService() {
        if (mediaService == null) {
            mediaService = new ChatContextRemoteImpl();
        }
        return mediaService;
    }

    public synchronized GroupAppApi getAudioService() {
        if (audioService == null) {
            // GroupAppApi is served by a GroupAppService instance.
            audioService = new GroupAppService();
        }
        return audioService;
    }

    public synchronized OpenConversationApi getVideoService() {
        if (videoService == null) {
            videoService = new OpenConversationIdService();
        }
        return videoService;
    }

    public synchronized PayGroupApi getCallService() {
        if (callService == null) {
            callService = new PayGroupApiImpl();
        }
        return callService;
    }

    public synchronized ConversationFolderApi getLocationService() {
        if (locationService == null) {
            locationService = new ConversationFolderApiImpl();
        }
        return locationService;
    }

}
