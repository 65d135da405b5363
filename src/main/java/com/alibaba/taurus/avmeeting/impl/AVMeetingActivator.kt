/*
 * Wires the audio/video meeting module into the app: start registers service implementations,
 * route interceptors and menu entries, creates notification channels, and listens for login-mode
 * events, connectivity changes, phone state and an offline-ring local broadcast. The chat add-menu
 * path goes from ChatAddMenuHandler to one of two places: a peer profile lookup that leads to a
 * call sheet, or a meeting sheet. Both end in VideoMeetingActivity or AVCallActivity. MeetingSdk
 * receives three adapters: MeetingInviteHandler, MeetingDetailProvider and LogBridge. The first
 * two share the createMeetingResp field: a successful invite stores the response there, and the
 * detail provider returns it. stop removes the receivers and the phone-state listener registered
 * by start and unregisters AVMeetingApi.
 */
package com.alibaba.taurus.avmeeting.impl

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.View
import com.alibaba.alimeeting.uisdk.AliMeetingDetailConfig
import com.alibaba.alimeeting.uisdk.AliMeetingJoinConfig
import com.alibaba.alimeeting.uisdk.AliMeetingUserInfo
import com.alibaba.alimeeting.uisdk.model.Participant
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.dinggov.notification.inapp.TaurusChannel
import com.alibaba.dinggov.ui.components.events.IEventHandler
import com.alibaba.dinggov.util.NetworkUtil
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.dingtalk.telebase.TelConfInterface
import com.alibaba.taurus.avmeeting.api.AVMeetingInterface
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting
import com.alibaba.taurus.avmeeting.api.action.AVCallAction
import com.alibaba.taurus.avmeeting.api.action.VideoMeetingAction
import com.alibaba.taurus.avmeeting.api.model.MemberListResp
import com.alibaba.taurus.avmeeting.impl.device.PhoneStateMessage
import com.alibaba.taurus.avmeeting.impl.dingtalk.TaurusTelConfInterfaceImpl
import com.alibaba.taurus.avmeeting.impl.notify.MeetingNotificationTemplate
import com.alibaba.taurus.avmeeting.impl.plugin.CallActionItem
import com.alibaba.taurus.avmeeting.impl.ui.AVCallActivity
import com.alibaba.taurus.avmeeting.impl.ui.VideoMeetingActivity
import com.alibaba.taurus.contactselect.ContactSelectLauncher
import com.alibaba.taurus.contactselect.models.ContactSelectModel
import com.alibaba.taurus.im.base.plugin.ChatAddMenu
import com.alibaba.taurus.im.base.plugin.HeaderMenuItem
import com.alibaba.taurus.user.interfaze.bean.UserBean
import com.alibaba.taurus.user.interfaze.model.User
import com.alibaba.taurus.user.interfaze.model.UserVisibleModel
import com.alibaba.wukong.im.Conversation
import com.obravex.meeting.api.AMSDKMeetingManager
import com.obravex.meeting.api.render.AMSDKEglBase
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.plugins.RxJavaPlugins
import taurus.AVMeetingApi
import taurus.AVMeetingImpl
import taurus.AccountInfo2
import taurus.ApiError
import taurus.AppContext2
import taurus.AppUtils2
import taurus.AvCallManager
import taurus.AvMeetingManager
import taurus.AvMeetingMenuPlugin
import taurus.AvMeetingServiceImpl
import taurus.AvMeetingSwitches
import taurus.ChatAddMenuHolder
import taurus.CommonGuideRouteProcessor
import taurus.ConversationUtils2
import taurus.CpuWakeLockUtils
import taurus.DeviceUtil2
import taurus.TaurusManager
import taurus.Event2
import taurus.EventListener2
import taurus.FloatingSessionManager
import taurus.HeaderMenuItemHolder
import taurus.HeaderNotificationPlugin
import taurus.IncomingRingManager
import taurus.ItemData
import taurus.LivePathReplaceService
import taurus.LiveSessionBridge
import taurus.LiveSessionManager
import taurus.LoginManager
import taurus.MainUnitHelper
import taurus.MeetingApiManager
import taurus.MeetingDialogs
import taurus.MeetingHelper
import taurus.MeetingListReplaceService
import taurus.MeetingLogger
import taurus.MeetingMessageManager
import taurus.MeetingModuleFlag
import taurus.MeetingRequest
import taurus.MeetingSdk
import taurus.MeetingService
import taurus.MeetingSessionManager
import taurus.MenuItemWrapper
import taurus.MenuItem4
import taurus.MessageBoxApi2
import taurus.MessageBoxServiceImpl
import taurus.ModeValue
import taurus.NotifyGuideRouteProcessor
import taurus.PhoneStateManager
import taurus.PrepareJoinRouteProcessor
import taurus.R
import taurus.ReplaceRuleRegistry
import taurus.RouteInterceptor
import taurus.ServiceLifecycle
import taurus.ServiceRegistry2
import taurus.SignCallback
import taurus.StaffQuery
import taurus.StoreFactory
import taurus.StringUtil
import taurus.TaurusSdk
import taurus.TeleXpnService
import taurus.ThreadUtils
import taurus.TraceFacade
import taurus.TraceReporter2
import taurus.UserProfileRepository
import taurus.UserQuery
import taurus.UserRepository
import taurus.UserSettings
import taurus.VoipBeginnerGuideManager

/**
 * Lifecycle entry point for the meeting module. start does all setup eagerly, stop undoes the
 * receiver and listener registrations, and lazyInit does nothing.
 */
class AVMeetingActivator : ServiceLifecycle() {

    /**
     * Registered under AVMeetingApi in start. handleSelect also calls startMeeting on this same
     * instance directly, so invites sent from the contact selector go through it.
     */
    var avService: AvMeetingServiceImpl = AvMeetingServiceImpl()
    var mbService: MessageBoxServiceImpl = MessageBoxServiceImpl()
    internal var avImpl: AVMeetingImpl = AVMeetingImpl()
    /**
     * Log tag for this class and its inner classes. LogBridge passes through the caller's tag
     * instead.
     */
    val TAG = "AVMeetingActivator"
    /**
     * Preference key read by firstNeedDeleteChannel. It defaults to true when absent and is
     * overwritten with false on every read, so it reads true at most once per store.
     */
    private val AVMEETING_KEY_NEED_DELETE_CHANNEL = "avmeeting_need_delete_channel"
    /**
     * Created on the first registerNetworkChangeListener call and reused afterwards. stop
     * unregisters it but keeps the reference.
     */
    var networkChangeReceiver: BroadcastReceiver? = null
    /**
     * Baseline network type, taken when the activator is constructed. checkNetworkChange compares
     * each broadcast against it and replaces it on every change, so only transitions count, not
     * repeated broadcasts of the same state.
     */
    private var beforeNetworkType: NetworkUtil.NetworkType = NetworkUtil.getNetworkState(TaurusManager.getApplication())
    /**
     * Response of the last successful invite through handleSelect. MeetingDetailProvider returns
     * these credentials instead of its empty placeholder whenever this is non-null.
     */
    var createMeetingResp: CreateMeetingResp? = null

    /**
     * The MeetingSdk adapters are installed first, before any service or listener that could lead
     * the SDK to call back into them.
     */
    override fun start(param: Map<String, Any>?) {
        initInviteHandler()
        TaurusSdk.registerService(AVMeetingApi::class.java, avService)
        TaurusSdk.registerService(MessageBoxApi2::class.java, mbService)
        TaurusSdk.registerService(AVMeetingInterface::class.java, avImpl)
        TaurusSdk.registerService(MeetingService::class.java, LiveSessionBridge())
        // Posted instead of called, so PhoneStateManager.init runs later from the main thread's
        // message queue rather than inside start, whichever thread start runs on.
        ThreadPool.getMainHandler().post(InitRunnable)
        AvMeetingManager.registerMeetingHandler()
        AvMeetingManager.registerListeners()
        // Also invoked from the login branch of initLogoutListener, so subscriptions are renewed
        // both at startup and after each login event.
        AvMeetingManager.resubscribe()
        initHeaderMenuItem()
        initProfileMenuItem()
        initChatAddMenu()
        initLogoutListener()
        ReplaceRuleRegistry.register(LivePathReplaceService())
        ReplaceRuleRegistry.register(MeetingListReplaceService())
        MeetingModuleFlag.enabled = true

        // If no ServiceRegistry2 is available, the safe calls skip all three route interceptors
        // without error.
        val serviceRegistry = TaurusSdk.getService(ServiceRegistry2::class.java)
        serviceRegistry?.register(RouteInterceptor::class.java, PrepareJoinRouteProcessor())
        serviceRegistry?.register(RouteInterceptor::class.java, NotifyGuideRouteProcessor())
        serviceRegistry?.register(RouteInterceptor::class.java, CommonGuideRouteProcessor())
        initNotificationChannel()

        // The handler is keyed by the interface's fully qualified class name string, not by the
        // Class object.
        AppContext2.getInstance().registerHandler(TelConfInterface::class.java.name, TaurusTelConfInterfaceImpl())
        registerNetworkChangeListener()
        AvCallManager.registerScreenReceiver()
        registerPhoneStateReceiver()
        registerOfflineRingReceiver()
        TeleXpnService.getInstance().init()
        // The beginner guide is registered here only for a session that is already logged in.
        // Otherwise the login event handled in initLogoutListener registers it later.
        val loginManager = LoginManager.getInstance()
        if (loginManager.isLoggedIn()) {
            VoipBeginnerGuideManager.getInstance().register()
        }
        // Runs last and returns early unless the device ROM matches one of the two checks in
        // DeviceUtil2.
        initXpnChannel()

    }

    /**
     * Runs only on API 26+, where Android notification channels exist. It removes an obsolete
     * channel, may delete the call channel once, and creates the template's high-importance call
     * channel if it is missing. It then creates the cloud and screen-share channels
     * unconditionally.
     */
    private fun initNotificationChannel() {

        val notificationManager = TaurusManager.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This legacy channel id is removed on every start where it still exists. The log line
            // records when that happens.
            if (notificationManager.getNotificationChannel("avmeeting_video_call") != null) {
                MeetingLogger.logInfo(TAG, "remove channel " + "avmeeting_video_call")
                notificationManager.deleteNotificationChannel("avmeeting_video_call")
            }
            // Short-circuit order matters: firstNeedDeleteChannel marks the preference as
            // consumed, so the one-time flag is used up only when the ring-optimize switch is on.
            // Android keeps a channel's sound once created, so deleting lets the code below
            // rebuild it if the template uses this id.
            if (AvMeetingSwitches.isEnableRingOptimize && firstNeedDeleteChannel() &&
                    notificationManager.getNotificationChannel(TaurusChannel.AV_MEETING_CALL.channelId) != null) {
                notificationManager.deleteNotificationChannel(TaurusChannel.AV_MEETING_CALL.channelId)
            }
            // The channel id and display name both come from the template returned by this
            // builder. The cast assumes getNotification yields a MeetingNotificationTemplate.
            val notificationTemplate = MeetingNotificationTemplate.Builder(TaurusManager.getApplication()).getNotification() as MeetingNotificationTemplate
            val notificationChannel = notificationManager.getNotificationChannel(notificationTemplate.getChannelId())
            // Created only when missing. An existing channel is left as it is, and its current
            // settings are just logged in the else branch.
            if (notificationChannel == null) {
                MeetingLogger.logInfo(TAG, "no channel, create " + notificationTemplate.getChannelId())
                val buildChannel = NotificationChannel(notificationTemplate.getChannelId(),
                        notificationTemplate.getChannelName(),
                        NotificationManager.IMPORTANCE_HIGH)
                val audioAttributes = AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build()
                // The bundled incoming ringtone is attached only while ring optimization is off.
                // With it on, the channel keeps the system default notification sound.
                if (!AvMeetingSwitches.isEnableRingOptimize) {
                    buildChannel.setSound(Uri.parse("android.resource://" + AppUtils2
                            .getPackageName(TaurusManager.getApplication())
                            + "/" + R.raw.incoming),
                            audioAttributes)
                }
                notificationManager.createNotificationChannel(buildChannel)
            } else {
                // Logging is wrapped so that any exception while reading channel properties or the
                // foreground state is logged and start continues.
                try {
                    MeetingLogger.logInfo(TAG,
                            StringUtil.getAppendString("id:", notificationChannel.id,
                                    ", app foreground:" + AppStateTracker.getInstance().isAppForeground(),
                                    ", notification sound:" + notificationChannel.sound,
                                    ", notification vibrate:" + notificationChannel.shouldVibrate(),
                                    ", notification importance: " + notificationChannel.importance))
                } catch (e: Exception) {
                    MeetingLogger.logError(TAG, "", e)
                }
            }

        }
        // Creating a channel whose id already exists is allowed by Android and only refreshes its
        // name, so these two are safely recreated on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The cloud-meeting and screen-share channels share the same display name and default
            // importance.
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channelName: CharSequence = TaurusManager.getApplication().getString(R.string.avmeeting_notification_channel_name)
            val cloudMeetingChannel = NotificationChannel(TaurusChannel.AV_MEETING_CLOUD.channelId, channelName, importance)
            notificationManager.createNotificationChannel(cloudMeetingChannel)
            val screenShareChannel = NotificationChannel(TaurusChannel.AV_MEETING_SCREEN_SHARE.channelId, channelName, importance)
            notificationManager.createNotificationChannel(screenShareChannel)
        }
    }

    /**
     * Returns the stored flag and then always writes false. A fresh store returns true once and
     * false on later starts. If StoreFactory or its store is unavailable, it returns true on every
     * call.
     */
    private fun firstNeedDeleteChannel(): Boolean {
        val storeFactory = TaurusSdk.getService(StoreFactory::class.java)
        if (storeFactory != null) {
            // A null argument asks the factory for its default store; the key is read and written
            // in that same store.
            val prefStore = storeFactory.create(null)
            if (prefStore != null) {
                val result = prefStore.getBoolean(AVMEETING_KEY_NEED_DELETE_CHANNEL, true)
                prefStore.putBoolean2(AVMEETING_KEY_NEED_DELETE_CHANNEL, false)
                return result
            }
        }
        return true
    }

    private fun initRxJavaErrorHandler() {
        RxJavaPlugins.setErrorHandler { throwable -> MeetingLogger.logError(TAG, "RxJava Has an exception when onError", throwable) }
    }

    /**
     * Registers two header entries that share one HeaderNotificationPlugin and one
     * AvMeetingMenuPlugin, so both entries route clicks and notifications to the same objects.
     */
    private fun initHeaderMenuItem() {
        val serviceRegistry = TaurusSdk.getService(ServiceRegistry2::class.java)
        var headerMenuItem = HeaderMenuItem()
        headerMenuItem.type = 2
        headerMenuItem.icon = TaurusManager.getApplication().getString(R.string.taurus_icon_conf_video_line1)
        headerMenuItem.title = TaurusManager.getApplication().getString(R.string.avmeeting_plugin_name)
        headerMenuItem.clickEventName = "Button_clk_video_al"
        val headerNotificationPlugin = HeaderNotificationPlugin()
        val menuPlugin = AvMeetingMenuPlugin()
        headerMenuItem.listener = headerNotificationPlugin
        headerMenuItem.menuClickListener = menuPlugin
        // Badge count and visibility are snapshot values read once at registration; this method
        // does not update them later.
        headerMenuItem.badgeCount = headerNotificationPlugin.getBadgeCount()
        headerMenuItem.badgeVisible = headerNotificationPlugin.isBadgeVisible()
        serviceRegistry?.registerProvider(HeaderMenuItem::class.java, HeaderMenuItemHolder(headerMenuItem))


        // Reusing the variable is harmless because the first item is already held by its
        // HeaderMenuItemHolder. This second entry gets order 400 and no badge values.
        headerMenuItem = HeaderMenuItem()
        headerMenuItem.type = 0
        headerMenuItem.icon = TaurusManager.getApplication().getString(R.string.taurus_icon_conf_video_line2)
        headerMenuItem.title = TaurusManager.getApplication().getString(R.string.meeting_create_meeting)
        headerMenuItem.clickEventName = "Button_clk_video_add"
        headerMenuItem.listener = headerNotificationPlugin
        headerMenuItem.menuClickListener = menuPlugin
        headerMenuItem.setOrder(400)
        serviceRegistry?.registerProvider(HeaderMenuItem::class.java, HeaderMenuItemHolder(headerMenuItem))

    }

    /**
     * Adds the call action to the profile menu through a MenuItemWrapper around CallActionItem.
     */
    private fun initProfileMenuItem() {
        val serviceRegistry = TaurusSdk.getService(ServiceRegistry2::class.java)
        serviceRegistry?.registerProvider(MenuItem4::class.java, MenuItemWrapper(CallActionItem()))
    }

    private fun initChatAddMenu() {
        val serviceRegistry = TaurusSdk.getService(ServiceRegistry2::class.java)
        // The click handler is an inner class so it can reach this activator's private sheet and
        // launch helpers.
        val addMenuItem = ChatAddMenu(0, R.string.icon_video_fill, TaurusManager.getApplication().getString(R.string.cloud_meeting), ChatAddMenuHandler())
        serviceRegistry?.registerProvider(ChatAddMenu::class.java, ChatAddMenuHolder(addMenuItem))
    }

    /**
     * Entry point for the chat add-menu item. It blocks a second meeting, may ask to switch away
     * from an enabled live service, then continues to showMeetingMenuAdd.
     */
    inner class ChatAddMenuHandler : ChatAddMenu.OnMenuClickListener {
        override fun onChatAddMenuClick(context: Context, menuItem: ChatAddMenu, conversation: Conversation?) {
            MeetingLogger.logInfo(TAG, "add meeting menu onClick = " + menuItem.title
                    + ":" + conversation?.conversationId())
            // While already in a meeting, the user is shown a toast and taken back to the current
            // meeting instead of starting another one.
            if (MeetingSessionManager.isInMeeting()) {
                MeetingHelper.showCenteredToast(MeetingSessionManager.getAlreadyInMeetingMessage())
                MeetingSessionManager.navigateToCurrentMeeting()
                return
            }
            // The transform dialog appears only when the context is a FragmentActivity and the
            // live service is enabled. Confirming refreshes that service and then continues with
            // the same menu flow.
            if (context is FragmentActivity) {
                val liveService = MeetingService.getInstance()
                if (liveService != null && liveService.isEnabled()) {
                    MeetingDialogs.showTransformMeetingDialog(context) {
                        liveService.refresh()
                        showMeetingMenuAdd(context, menuItem, conversation)
                    }
                    return
                }
            }
            // Contexts that are not a FragmentActivity also reach this call, but
            // showMeetingMenuAdd returns immediately for them.
            showMeetingMenuAdd(context, menuItem, conversation)
        }
    }

    /**
     * Requires a non-null conversation and a FragmentActivity. Single chats look up the peer's
     * profile and show the call sheet. Other conversations show the meeting sheet with an empty
     * title.
     */
    private fun showMeetingMenuAdd(context: Context, chatAddMenu: ChatAddMenu, conversation: Conversation?) {
        if (conversation == null || context !is FragmentActivity) {
            return
        }
        if (ConversationUtils2.isSingleChat(conversation.conversationId())) {
            val userProfileRepository = TaurusSdk.getService(UserProfileRepository::class.java)

            val builder = UserQuery.UserQueryBuilder()
            // The peer id, converted to a string, is the only query value, passed through the
            // builder's extra field.
            val userQueryParams = builder.extra(conversation.peerId.toString()).build()
            userProfileRepository?.queryUser(userQueryParams, object : SignCallback<UserBean> {

                override fun onSuccess(result: UserBean) {
                    // Comparing against Boolean.FALSE means a null vieweeExist is treated as
                    // existing. Only an explicit false stops the flow here.
                    if (java.lang.Boolean.FALSE == result.vieweeExist) {
                        ToastUtil.showToast(context, TaurusManager.getApplication().getString(R.string.avmeeting_user_not_exist))
                        return
                    }
                    // Blocks only when both permission objects are present and neither result is
                    // TRUE; a missing object counts as allowed. For example, opAudioVideo false
                    // with opCall null still reaches the call sheet.
                    if (result.opAudioVideo != null && java.lang.Boolean.TRUE != result.opAudioVideo?.result
                            && result.opCall != null && java.lang.Boolean.TRUE != result.opCall?.result) {
                        var toastMsg = TaurusManager.getApplication().getString(R.string.avmeeting_no_permission_to_call_video)
                        // A non-empty server error message replaces the default no-permission
                        // text.
                        if (!TextUtils.isEmpty(result.opAudioVideo?.errorMsg)) {
                            toastMsg = result.opAudioVideo!!.errorMsg
                        }
                        MeetingHelper.showToast(context, toastMsg)
                        return
                    }
                    val userName = result.name
                    // The peer's display name becomes the sheet title and may be null.
                    showCallActionSheet(userName?.value, context as FragmentActivity, chatAddMenu, conversation, result)
                }

                // A failed profile lookup is logged with its code and message, and the user sees a
                // generic lookup-failed toast; no sheet is shown.
                override fun onError(error: ApiError) {
                    MeetingLogger.logError(TAG, "getUserBean error = " + error.errorCode
                            + "," + error.errorMsg)
                    if (context != null) {
                        ToastUtil.showToast(context, TaurusManager.getApplication().getString(R.string.avmeeting_get_user_failed))
                    }
                }
            })
        } else {
            showMeetingActionSheet("", context, chatAddMenu, conversation)
        }
    }

    /**
     * Option id 1 maps to starting with the camera on. Any other id starts the meeting with the
     * camera off.
     */
    private fun showMeetingActionSheet(title: String, context: FragmentActivity, menuItem: ChatAddMenu, conversation: Conversation) {
        MeetingDialogs.showCreateMeetingSheet(context,
                title
        ) { optionId -> executeMeetingMenuClick(context, menuItem, conversation, optionId == 1) }
    }

    /**
     * The sheet is told separately whether audio/video and phone calls are allowed. The "phone"
     * key dials through MeetingHelper.callPhone; any other key starts an app call with the camera
     * on only for "video".
     */
    private fun showCallActionSheet(title: String?, context: FragmentActivity, menuItem: ChatAddMenu, conversation: Conversation, userBean: UserBean?) {
        MeetingDialogs.showCreateCallSheet(context,
                title,
                MeetingHelper.isAudioVideoAllowed(userBean),
                MeetingHelper.isCallOperationAllowed(userBean)
        ) { optionKey ->
            if ("phone" == optionKey) {
                // The phone call uses the peer's tenant id and employee code. Both are null when
                // no userBean was passed.
                MeetingHelper.callPhone(context as Activity, userBean?.vieweeTenantId, userBean?.vieweeEmployeeCode)
            } else {
                executeCallMenuClick(context, menuItem, conversation, "video" == optionKey, userBean)
            }
        }
    }

    /**
     * Builds a create action and starts VideoMeetingActivity. Single chats invite the peer by id
     * with MeetingHelper's tag. Group chats pass the conversation id with an empty tag.
     */
    private fun executeMeetingMenuClick(context: Context, chatAddMenu: ChatAddMenu, conversation: Conversation, openCameraDefault: Boolean) {
        MeetingLogger.logDebug(TAG, "add meeting menu onClick = " + chatAddMenu.title
                + ":" + conversation.conversationId())
        //单聊
        if (ConversationUtils2.isSingleChat(conversation.conversationId())) {
            // The member list holds just the peer, joined into the id format CreateMeetingSetting
            // expects.
            val userIdList = ArrayList<String>()
            userIdList.add(conversation.peerId.toString())
            val createMeetingSetting = CreateMeetingSetting.createSetting(openCameraDefault, MeetingHelper.getTag(),
                    MeetingHelper.joinMemberIds(userIdList))
            val model = VideoMeetingAction.generateCreateAction(VideoMeetingAction.AVMEETING_TYPE_SINGLE,
                    createMeetingSetting)
            VideoMeetingActivity.start(context, model)
        } else {
            //群聊
            val createMeetingSetting = CreateMeetingSetting.createSetting(openCameraDefault, "")
            val model = VideoMeetingAction.generateCreateAction(VideoMeetingAction.AVMEETING_TYPE_GROUPS,
                    createMeetingSetting, conversation.conversationId())
            VideoMeetingActivity.start(context, model)
        }
    }

    /**
     * Checks run in order: network availability, an existing meeting, then the live-service
     * dialog. The dialog's confirm callback re-enters this method, so the network and meeting
     * checks run again after the user answers.
     */
    private fun executeCallMenuClick(context: Context, chatAddMenu: ChatAddMenu, conversation: Conversation, openCameraDefault: Boolean, userBean: UserBean?) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showToast(TaurusManager.getApplication(),
                    TaurusManager.getApplication().getString(R.string.av_call_warning_network_error))
            return
        }
        if (MeetingSessionManager.isInMeeting()) {
            MeetingHelper.showCenteredToast(MeetingSessionManager.getAlreadyInMeetingMessage())
            MeetingSessionManager.navigateToCurrentMeeting()
            return
        }
        val liveService = MeetingService.getInstance()
        if (liveService != null && liveService.isEnabled() && context is FragmentActivity) {
            MeetingDialogs.showTransformMeetingDialog(context) {
                liveService.refresh()
                executeCallMenuClick(context, chatAddMenu, conversation, openCameraDefault, userBean)
            }
            return
        }
        //单聊
        val password = conversation.peerId.toString()
        // The peer id, as a string, is passed to createSetting with the "userProfile" source label
        // and no tag.
        val setting = CreateMeetingSetting.createSetting(openCameraDefault, null,
                password, "userProfile")
        // The camera flag selects the call type: true gives "videoCall", false gives "voiceCall".
        setting.meetingType = if (openCameraDefault) "videoCall" else "voiceCall"
        val avCallAction = AVCallAction()
        avCallAction.createMeetingSetting = setting
        // Every callee field reads userBean through safe calls, so a null userBean produces a
        // callee with null name, avatar and account id.
        val callee = AVCallAction.Callee()
        callee.calleeName = userBean?.name?.value
        callee.calleeOrg = MainUnitHelper.getMainUnitName(userBean)
        callee.calleePosition = MeetingHelper.getMainJobTitle(userBean)
        callee.avatar = userBean?.avatar?.value
        callee.accountId = userBean?.vieweeAccountId
        avCallAction.callee = callee
        AVCallActivity.start(context, avCallAction)
    }

    /**
     * Installs the three MeetingSdk adapters. MeetingInviteHandler and MeetingDetailProvider are
     * inner classes and share this activator's state.
     */
    private fun initInviteHandler(){
        MeetingSdk.uiListener = MeetingInviteHandler()
        MeetingSdk.dataSource = MeetingDetailProvider()
        MeetingSdk.logger = LogBridge()
    }

    /**
     * Listens for ModeValue events. Value 3 (logged as logout) leaves any meeting or live session,
     * hides their floating views, refreshes an enabled live service and clears cancelled message
     * windows. Value 1 (logged as login success) resubscribes and registers the beginner guide.
     * Null or other values do nothing.
     */
    private fun initLogoutListener() {
        TaurusSdk.addEventListener(ModeValue::class.java, object : EventListener2<ModeValue> {
            override fun onMessage(message: ModeValue?) {
                handleLogout(message)
            }

            fun handleLogout(modeValue: ModeValue?) {
                if (modeValue != null && modeValue.getValue() == 3) {
                    MeetingLogger.logInfo(TAG, "logout to leave and hide floating = "
                            + MeetingSessionManager.isInMeeting())
                    // Leaving happens before hiding the floating window, and only when a meeting
                    // is active, so idle logouts skip both calls.
                    if (MeetingSessionManager.isInMeeting()) {
                        MeetingSessionManager.leaveMeeting()
                        FloatingSessionManager.hide()
                    }
                    if (LiveSessionManager.hasActiveSession()) {
                        LiveSessionManager.leaveLive()
                        LiveSessionManager.hideFloatView()
                    }
                    val liveService = MeetingService.getInstance()
                    if (liveService != null && liveService.isEnabled()) {
                        liveService.refresh()
                    }
                    // Cleared on every value-3 event, whether or not a meeting or live session was
                    // active.
                    MeetingMessageManager.clearCancelledWindows()
                } else if (modeValue != null && modeValue.getValue() == 1) {
                    MeetingLogger.logInfo(TAG, "login success")
                    AvMeetingManager.resubscribe()
                    VoipBeginnerGuideManager.getInstance().register()
                }
            }
        })
    }

    /**
     * Registers with the application context so the receiver is not tied to any activity. The
     * existing receiver object is reused if one was already created.
     */
    private fun registerNetworkChangeListener() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        if (networkChangeReceiver == null) {
            val op = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // Only connectivity broadcasts trigger the comparison, even though the filter
                    // already limits the action.
                    if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                        checkNetworkChange()
                    }
                }
            }
            networkChangeReceiver = op
        }
        TaurusManager.getApplication().applicationContext
                .registerReceiver(networkChangeReceiver, intentFilter)
    }

    /**
     * Reports a network change only while a meeting with a non-empty type and UUID is active. The
     * baseline is updated on every change, so changes outside meetings still move it. If the old
     * type's field is X and the new one is Y, the reason is "X->Y".
     */
    private fun checkNetworkChange() {
        val currentNetworkType = NetworkUtil.getNetworkState(TaurusManager.getApplication())
        if (beforeNetworkType != currentNetworkType) {
            val meetingType = MeetingSessionManager.getMeetingType()
            val uuid = MeetingSessionManager.getMeetingUUID()
            if (meetingType != null && uuid != null && !TextUtils.isEmpty(meetingType) && !TextUtils.isEmpty(uuid)) {
                val reason = StringUtil.getAppendString(beforeNetworkType.type, "->", currentNetworkType.type)
                MeetingLogger.logInfo(TAG, "network changed:" + reason)
                val networkParams = HashMap<String, String>()
                networkParams["reason"] = reason
                TraceReporter2.reportSystemEvent("network_change", meetingType, uuid, networkParams)
            }
            beforeNetworkType = currentNetworkType
        }
    }

    /**
     * A single shared object, so stop can remove exactly the listener that start added.
     */
    private val phoneStatusMessageReceiver = PhoneStateListener2

    private fun registerPhoneStateReceiver() {
        TaurusSdk.addEventListener(PhoneStateMessage::class.java, phoneStatusMessageReceiver)
    }

    private fun unregisterPhoneStateReceiver() {
        TaurusSdk.removeEventListener(PhoneStateMessage::class.java, phoneStatusMessageReceiver)
    }

    /**
     * Holds the offline-ring receiver so stop can unregister it. It is null before registration
     * and after stop.
     */
    private var offlineRingReceiver: BroadcastReceiver? = null

    /**
     * Maps phone states 0, 1 and 2 to audio-interruption reports "end", "begin" and "accept". Any
     * other state produces no report.
     */
    object PhoneStateListener2 : EventListener2<PhoneStateMessage> {
        override fun onMessage(message: PhoneStateMessage) {
            handlePhoneState(message)
        }

        fun handlePhoneState(msg: PhoneStateMessage) {
            val state = msg.getState()

            when (state) {
                0 -> {
                    TraceReporter2.reportAudioInterruption("end")
                }
                1 -> {
                    TraceReporter2.reportAudioInterruption("begin")
                }
                2 -> {
                    TraceReporter2.reportAudioInterruption("accept")
                }
            }
        }
    }

    /**
     * A local broadcast receiver, so only senders in this process reach it. Each receipt is
     * tracked first. Then the disabled switch, the user's meeting-notification setting and the
     * xpn-ring switch can each stop it. Only when all pass does it take a 60000 ms wake lock and
     * start vibration with ring.
     */
    private fun registerOfflineRingReceiver() {
        MeetingLogger.logInfo(TAG, "registerOfflineRingReceiver")
        LocalBroadcastManager.getInstance(TaurusManager.getApplication()).registerReceiver(
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        MeetingLogger.logError(TAG, "offline ring onReceive success")
                        TraceFacade.trackClick("avmeeting", "av_hw_to_alive", null)
                        if (AvMeetingSwitches.offlineRingDisabled) {
                            MeetingLogger.logError(TAG, "offline ring disabled")
                            return
                        }
                        val userSettings = TaurusSdk.getService(UserSettings::class.java)
                        if (userSettings != null && userSettings.isMeetingNotificationEnabled()) {
                            // With xpn ring enabled the broadcast is only logged, and no local
                            // ringing or wake lock happens here.
                            if (AvMeetingSwitches.isEnableXpnRing) {
                                MeetingLogger.logDebug(TAG, "xpn ring enabled")
                                return
                            }
                            CpuWakeLockUtils.acquireCpuWakeLock(null, 60000L, "offline_xpn_ring")
                            IncomingRingManager.startVibrateWithRing()
                        } else {
                            MeetingLogger.logError(TAG, "user setting meeting notification close")
                        }
                    }
                }.also { offlineRingReceiver = it }, IntentFilter("com.alibaba.taurus.offline.ring"))
    }


    /**
     * Channel id used only by initXpnChannel.
     */
    private val XPN_CHANNEL_ID = "xpn_av_call"

    /**
     * Runs only on the two ROM types checked by DeviceUtil2 and on API 26+. It creates a
     * high-importance channel that always uses the bundled incoming sound, unlike the main call
     * channel, where the sound depends on the ring-optimize switch. An existing channel is only
     * logged.
     */
    private fun initXpnChannel() {
        if (!DeviceUtil2.isOppoRom() && !DeviceUtil2.isOnePlusRom()) {
            MeetingLogger.logError(TAG, "not oppo or oneplus rom")
            return
        }
        val notificationManager = TaurusManager.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            var notificationChannel = notificationManager.getNotificationChannel(XPN_CHANNEL_ID)
            if (notificationChannel == null) {
                MeetingLogger.logInfo(TAG, "no channel, create $XPN_CHANNEL_ID")
                notificationChannel = NotificationChannel(XPN_CHANNEL_ID,
                        TaurusManager.getApplication().getString(R.string.avmeeting_telephone),
                        NotificationManager.IMPORTANCE_HIGH)
                val audioAttributes = AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build()
                notificationChannel.setSound(Uri.parse("android.resource://" + AppUtils2
                        .getPackageName(TaurusManager.getApplication())
                        + "/" + R.raw.incoming),
                        audioAttributes)
                notificationManager.createNotificationChannel(notificationChannel)
            } else {
                try {
                    MeetingLogger.logInfo(TAG,
                            StringUtil.getAppendString("id:", notificationChannel.id,
                                    ", app foreground:" + AppStateTracker.getInstance().isAppForeground(),
                                    ", notification sound:" + notificationChannel.sound,
                                    ", notification vibrate:" + notificationChannel.shouldVibrate(),
                                    ", notification importance: " + notificationChannel.importance))
                } catch (e: Exception) {
                    MeetingLogger.logError(TAG, "initXpnChannel", e)
                }
            }

        }
    }

    /**
     * Unregisters AVMeetingApi, the connectivity receiver, the phone-state listener and the
     * offline-ring receiver. Only the offline-ring reference is cleared; networkChangeReceiver
     * stays set for reuse.
     */
    override fun stop() {
        TaurusSdk.unregisterService(AVMeetingApi::class.java)
        networkChangeReceiver?.let { TaurusManager.getApplication().applicationContext.unregisterReceiver(it) }
        unregisterPhoneStateReceiver()
        offlineRingReceiver?.let { LocalBroadcastManager.getInstance(TaurusManager.getApplication()).unregisterReceiver(it) }
        offlineRingReceiver = null
    }

    override fun lazyInit() {
    }

    /**
     * Main-thread task posted from start to initialize PhoneStateManager.
     */
    object InitRunnable : Runnable {
        override fun run() {
            PhoneStateManager.init()
        }
    }

    /**
     * Supplies meeting details and participant profiles to MeetingSdk. It reads the activator's
     * createMeetingResp and the UserRepository service.
     */
    inner class MeetingDetailProvider : MeetingSdk.MeetingDataSource {
        override fun getMeetingDetail(userId: String, meetingCode: String): Single<AliMeetingDetailConfig> {
            // The property is mutable, so Kotlin cannot smart-cast it, which is why there is an
            // explicit cast after the null check. When a response exists, the userId and
            // meetingCode arguments are ignored.
            if (createMeetingResp != null) {
                val meetingDetail = createMeetingResp as CreateMeetingResp
                return Single.just(AliMeetingDetailConfig(
                        meetingDetail.clientAppId,
                        meetingDetail.meetingToken,
                        meetingDetail.meetingDomain,
                        meetingDetail.meetingCode,
                        meetingDetail.meetingUuid,
                        meetingDetail.memberUuid))
            }
            // Without a stored response, only the requested meeting code and user id are filled
            // in; every credential field is an empty string.
            return Single.just(AliMeetingDetailConfig("", "", "", meetingCode, "", userId))
        }

        /**
         * Lookups are deferred until subscription. Local users come first, and missing ids are
         * then queried remotely. For example, requesting [a, b, c] with a and b cached queries
         * only c. The map is emitted on the UI thread; on a remote error it holds only a and b, so
         * this path emits success rather than an error.
         */
        override fun getParticipantsInfo(userIds: List<String>): Single<Map<String, AliMeetingUserInfo>> {
            val userRepository = TaurusSdk.getService(UserRepository::class.java)
            var returnUserInfos: HashMap<String, AliMeetingUserInfo>? = null
            // Copied so that removing the locally found ids does not alter the caller's list.
            val userRequestIds = ArrayList<String>(userIds)
            return Single.create(object : SingleOnSubscribe<Map<String, AliMeetingUserInfo>> {
                override fun subscribe(emitter: SingleEmitter<Map<String, AliMeetingUserInfo>>) {
                    var localUsers: MutableList<User>? = userRepository?.getUsers(userRequestIds)
                    if (localUsers == null) {
                        // mutable, remote results are added to it below
                        localUsers = ArrayList()
                    }
                    if (localUsers.size == userRequestIds.size) {
                        returnUserInfos = buildUserInfoMap(localUsers)
                        // Results are delivered through runOnUiThread, so subscribers receive them
                        // on the UI thread.
                        ThreadUtils.runOnUiThread(Runnable {
                            emitter.onSuccess(returnUserInfos!!)
                        })

                        return
                    }
                    if (localUsers.size < userRequestIds.size) {
                        //保存一期从user取到的信息
                        val builderResUsers: MutableList<User> = localUsers
                        //只保存没有从local中取到的id
                        for (user in localUsers) {
                            // Ids are removed by accountId, so the remote query asks only for
                            // users with no matching accountId among the local results.
                            userRequestIds.remove(user.accountId)
                        }
                        // All remaining ids go into one query with a page size of 4096.
                        val query = StaffQuery.StaffQueryBuilder()
                                .ids(userRequestIds).pageSize(4096).build()
                        userRepository?.queryUsers(query, object : SignCallback<List<User>> {

                            override fun onSuccess(users: List<User>?) {
                                if (users != null && users.size > 0) {
                                    builderResUsers.addAll(users)
                                }
                                returnUserInfos = buildUserInfoMap(builderResUsers)
                                ThreadUtils.runOnUiThread(Runnable {
                                    emitter.onSuccess(returnUserInfos!!)
                                })
                            }

                            override fun onError(error: ApiError?) {
                                returnUserInfos = buildUserInfoMap(builderResUsers)
                                ThreadUtils.runOnUiThread(Runnable {
                                    emitter.onSuccess(returnUserInfos!!)
                                })
                            }
                        })
                    }
                }

            })
        }

        /**
         * Keys each user by accountId, so a duplicate id keeps the later user. The detail text
         * joins the orgName of every non-"TENANT" position entry with "-": entries TENANT, A, B
         * give "A-B". Position is always set to an empty string.
         */
        private fun buildUserInfoMap(users: List<User>?): HashMap<String, AliMeetingUserInfo> {
            val userInfoHashMap = HashMap<String, AliMeetingUserInfo>()
            if (users != null && users.size > 0) {
                for (user in users) {
                    val sb = StringBuilder()
                    if (user.mainPositionLine != null) {
                        for (i in 0 until user.mainPositionLine!!.size) {
                            if (!TextUtils.equals(user.mainPositionLine!!.get(i).type, "TENANT")) {
                                if (sb.length > 0) {
                                    sb.append("-")
                                }
                                sb.append(user.mainPositionLine!!.get(i).orgName)
                            }
                        }
                    }
                    val userInfo = AliMeetingUserInfo(user.accountId)
                    userInfo.setAvatarUrl(user.avatar)
                    userInfo.setDisplayName(user.name)
                    userInfo.setDetail(sb.toString())
                    userInfo.setPosition("")
                    userInfoHashMap.put(user.accountId, userInfo)
                }
            }
            return userInfoHashMap
        }
    }

    /**
     * Forwards MeetingSdk log calls to MeetingLogger, keeping the caller's tag.
     */
    class LogBridge : MeetingSdk.Logger {
        override fun debug(tag: String, message: String) {
            MeetingLogger.logDebug(tag, message)
        }

        override fun error(tag: String, message: String, throwable: Throwable?) {
            // Chooses the logger overload by whether a throwable was supplied.
            if (throwable == null) {
                MeetingLogger.logError(tag, message)
            } else {
                MeetingLogger.logError(tag, message, throwable)
            }
        }

        override fun info(tag: String, message: String) {
            MeetingLogger.logInfo(tag, message)
        }

        override fun verbose(tag: String, message: String) {
            MeetingLogger.logVerbose(tag, message)
        }

        override fun warn(tag: String, message: String) {
            MeetingLogger.logWarn(tag, message)
        }

    }

    /**
     * Receives MeetingSdk UI events: invite requests, meeting lifecycle changes, participant
     * updates and floating-video rendering.
     */
    inner class MeetingInviteHandler : MeetingSdk.MeetingUiListener {

        override fun showMeetingView(view: View, activity: FragmentActivity, brief: MeetingRequest, onInviteSuccess: () -> Unit) {
            if (brief == null) {
                MeetingLogger.logError(TAG, "brief is null")
                return
            }
            showInviteSelector(AvMeetingSwitches.getMaxUsersCount(), brief, onInviteSuccess)
        }

        /**
         * Passes the SDK's callback to AVMeetingApi so it is notified of meeting creation there.
         */
        override fun onMeetingCreated(callback: SignCallback<CreateMeetingResp>) {
            TaurusSdk.getService(AVMeetingApi::class.java)?.registerListener(callback)
        }

        /**
         * Uses the current join config's meeting code, or null if there is none, with the
         * participant's user id as members, and requests the member list. Both outcomes are only
         * logged.
         */
        override fun onParticipantUpdated(participant: Participant) {
            val config: AliMeetingJoinConfig? = MeetingSessionManager.getJoinConfig()
            val setting = CreateMeetingSetting.createSetting(config?.meetingCode)
            setting.members = participant.userId
            TaurusSdk.getService(AVMeetingApi::class.java)?.getMemberList(setting, object : SignCallback<MemberListResp> {

                override fun onSuccess(resp: MemberListResp?) {
                    MeetingLogger.logInfo(TAG, "removeMember success")
                }

                override fun onError(error: ApiError?) {
                    MeetingLogger.logInfo(TAG, "removeMember error = " + error?.errorCode
                            + "," + error?.errorMsg)
                }
            })
        }

        /**
         * Once the meeting view is running, any floating window is hidden.
         */
        override fun onMeetingStarted() {
            FloatingSessionManager.hide()
        }

        override fun onMeetingDestroyed() {
            TaurusSdk.getService(AVMeetingApi::class.java)?.getCurrentMeeting()
        }

        override fun onMeetingExited() {
            TaurusSdk.getService(AVMeetingApi::class.java)?.leaveMeeting()
        }

        override fun onMeetingError(errorMessage: String) {
            MeetingApiManager.finishMeeting(errorMessage)
        }

        /**
         * Does nothing unless a meeting is active. Participant and meeting code are set before
         * show so the floating view has them when it appears.
         */
        override fun renderParticipantVideo(sdkMeetingManager: AMSDKMeetingManager, client: Participant, eglBase: AMSDKEglBase, meetingCode: String) {
            MeetingLogger.logDebug(TAG, "showFloating " + client.getDisplayName(TaurusManager.getApplication()))
            if (!MeetingSessionManager.isInMeeting()) {
                return
            }
            FloatingSessionManager.participant = client
            FloatingSessionManager.meetingCode = meetingCode
            FloatingSessionManager.show()
        }

        /**
         * Removes duplicate ids from allUserIds, keeping first-seen order. For example, with a
         * limit of 9 and 9 unique ids, it shows the limit toast and does not open the selector.
         */
        fun showInviteSelector(maxCount: Int, brief: MeetingRequest, onInviteSuccess: (() -> Unit)?) {
            val requiredUserIds = ArrayList<String>()
            if (brief.allUserIds.size > 0) {
                for (id in brief.allUserIds) {
                    if (!requiredUserIds.contains(id)) {
                        requiredUserIds.add(id)
                    }
                }
            }
            val maxUsersCount = AvMeetingSwitches.getMaxUsersCount()
            if (requiredUserIds.size >= maxUsersCount) {
                MeetingHelper.showCenteredToast(TaurusManager.getApplication().getString(R.string.avmeeting_inivit_exceed_limit))
                return
            }

            val builder = ContactSelectLauncher.Builder()
            builder.setRequiredStaffList(requiredUserIds)
            var selectPageUiType: String? = null
            // Without a conversation id, a remote scene code is chosen by meeting type ("video",
            // "voice", otherwise null) and select type 2 is used. With one, select type 8 is
            // scoped to that conversation.
            if (TextUtils.isEmpty(brief.conversationId)) {
                if ("video" == brief.meetingType) {
                    selectPageUiType = "audioVideo-videoConference"
                } else if ("voice" == brief.meetingType) {
                    selectPageUiType = "audioVideo-audioConference"
                }
                builder.setSelectType(2)
            } else {
                builder.setSelectType(8).setConversationId(brief.conversationId)
            }
            // The existing participants are passed as required staff. The same limit caps the
            // selection, and every selector event goes to handleSelect; the handler's result is
            // always false.
            builder.setSelectCountLimitTips(TaurusManager.getApplication().getString(R.string.avmeeting_inivit_exceed_limit)).setSelectScene("AUDIO_VIDEO_MEETING").setRemoteSceneCode(selectPageUiType).setMaxSelectCount(maxUsersCount).setEventHandler(IEventHandler { data ->
                handleSelect(data, brief, requiredUserIds, onInviteSuccess)
                false
            })
            // Launched with MeetingSdk.appContext as its context.
            builder.build().launch(MeetingSdk.appContext)
        }

        /**
         * Handles two selector events. "EVENT_SELECT_FINISH" starts the invite with the newly
         * chosen members. "EVENT_TRANSFER_CONTACT" writes ids to disable back into the event's
         * extras. Every path returns false.
         */
        private fun handleSelect(data: ItemData<Any>, brief: MeetingRequest, requiredUserIds: ArrayList<String>, onInviteSuccess: (() -> Unit)?): Boolean {
            if (TextUtils.equals(data.tag, "EVENT_SELECT_FINISH")) {
                val settings = CreateMeetingSetting.createSetting(brief.meetingCode)
                val accountService = TaurusSdk.getService(AccountInfo2::class.java)
                // Stays empty when there is no AccountInfo2 service, so the self filter below then
                // matches no contact.
                var userId = ""
                if (accountService != null) {
                    userId = accountService.accountId
                }
                // A null or empty selection shows the "no person selected" toast and starts
                // nothing.
                val modelList = data.data as List<ContactSelectModel>?
                if (modelList == null || modelList.isEmpty()) {
                    MeetingHelper.showCenteredToast(TaurusManager.getApplication().getString(R.string.meeting_no_select_person))
                    return false
                }
                var memberIds = ""
                for (model in modelList) {
                    if (model.getContactSelectObject() == null) {
                        continue
                    }
                    //过滤掉自己
                    if (userId == model.getContactSelectObject().getUserId().toString()) {
                        // Skips the current user.
                        continue
                    }
                    //过滤掉原有的已选择人
                    if (requiredUserIds.contains(model.getContactSelectObject().getUserId().toString())) {
                        // Skips people who were already in the meeting before the selector opened.
                        continue
                    }
                    // Builds a comma-terminated id list. For example, a selection of [self, 5, 7]
                    // with 7 already present gives "5,".
                    memberIds = memberIds + model.getContactSelectObject().getUserId() + ","
                }

                // dropLast(1) removes the trailing comma, so "5," becomes "5".
                settings.members = memberIds.dropLast(1)
                avService.startMeeting(settings, object : SignCallback<CreateMeetingResp> {

                    // The response is stored before the context check, so MeetingDetailProvider
                    // sees it even when no toast or success callback follows.
                    override fun onSuccess(result: CreateMeetingResp?) {
                        if (result is CreateMeetingResp) {
                            createMeetingResp = result
                        }
                        if (MeetingSdk.appContext == null) {
                            return
                        }
                        onInviteSuccess?.invoke()
                        MeetingHelper.showCenteredToast(TaurusManager.getApplication().getString(R.string.meeting_invite_success))
                    }

                    // An error toast appears only when the error carries a non-empty message.
                    override fun onError(error: ApiError?) {
                        if (error != null && StringUtil.isNotEmpty(error.errorMsg)) {
                            MeetingHelper.showCenteredToast(error.errorMsg)
                        }
                    }
                })
            } else if (TextUtils.equals(data.tag, "EVENT_TRANSFER_CONTACT")) {
                // Missing data aborts the transfer event. An empty list is logged but still
                // produces an empty disabled-id list below.
                if (data.data == null) {
                    MeetingLogger.logError(TAG, "contact select transfer data is null")
                    return false
                }
                val modelList = data.data as List<ContactSelectModel>
                if (modelList.isEmpty()) {
                    MeetingLogger.logError(TAG, "contact select transfer model is empty")
                }
                val disableIds = ArrayList<String>()
                for (i in modelList.indices) {
                    val contactSelectModel = modelList[i]
                    if (contactSelectModel.getType() == 0) {
                        val isStaffVisible = MeetingHelper.isStaffVisible(contactSelectModel.staff)
                        if (!isStaffVisible) {
                            disableIds.add(contactSelectModel.getStaff().accountId)
                        }
                    } else if (contactSelectModel.getType() == 3 && contactSelectModel.getUser() is UserVisibleModel) {
                        // Type 3 entries count only when their user is a UserVisibleModel. It is
                        // converted to staff so the same visibility check applies.
                        val userVisibleModel = contactSelectModel.getUser() as UserVisibleModel
                        val staff = userVisibleModel.convertToStaff()
                        val visible = MeetingHelper.isStaffVisible(staff)
                        if (!visible) {
                            disableIds.add(contactSelectModel.getUser().accountId)
                        }
                    }

                }
                // The extras bundle is created if absent. The disabled ids are written into the
                // same event object, so whoever holds it can read them back.
                if (data.extras == null) {
                    data.extras = Bundle()
                }
                data.extras.putStringArrayList("contactDisableSelectedIds", disableIds)
            }
            return false
        }

    }
}
