/*
 * Main-process startup task that registers ten NavigatorProcessorFactory implementations with the
 * ServiceRegistry2 service, all under the same interface key.
 */
package taurus;

public class TabProcessTask extends AlphaTask {
    
    public TabProcessTask() {
        super("TabProcess", true, 0);
    }
    
    @Override
    protected boolean shouldRun(String processName) {
        return !processName.contains(":");
    }
    
    @Override
    protected void execute() {
        // The registry is fetched once and reused below; each register call passes the same key,
        // NavigatorProcessorFactory.class, and differs only in the factory instance, in the fixed
        // order shown.
        ServiceRegistry2 serviceRegistry2 = TaurusSdk.getService(ServiceRegistry2.class);
        // tab 消息实现
        serviceRegistry2.register(NavigatorProcessorFactory.class, new MessageProcessorFactory());
        // tab 我的实现
        serviceRegistry2.register(NavigatorProcessorFactory.class, new MineProcessorFactory());
        // tab 日程实现
        serviceRegistry2.register(NavigatorProcessorFactory.class, new ScheduleProcessorFactory());
        // tab 工作台实现
        serviceRegistry2.register(NavigatorProcessorFactory.class, new WorkProcessorFactory());
        // tab 通讯录实现
        serviceRegistry2.register(NavigatorProcessorFactory.class, new ContactProcessorFactory());
        // 小程序注册
        serviceRegistry2.register(NavigatorProcessorFactory.class, new MiniAppProcessorFactory());
        // H5连接注册
        serviceRegistry2.register(NavigatorProcessorFactory.class, new H5ProcessorFactory());
        // TabBar小程序Badge数注册
        serviceRegistry2.register(NavigatorProcessorFactory.class, new WebAppBadgeProcessorFactory());
        // 视频会议注册
        serviceRegistry2.register(NavigatorProcessorFactory.class, new MeetingProcessorFactory());
        // AI助理注册
        serviceRegistry2.register(NavigatorProcessorFactory.class, new AiAgentProcessorFactory());
    }
}
