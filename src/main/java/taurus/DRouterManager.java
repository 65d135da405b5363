/*
 * Singleton that loads the router implementation by class name through reflection, registers it
 * with TaurusSdk, and then fronts it with null-guarded calls. init must run before the other
 * methods. Until init succeeds, each query returns false and each action only logs an error and
 * returns. Listeners passed to connect, activate and disconnect go straight to the loaded service.
 */
package taurus;

import java.lang.reflect.Constructor;

public class DRouterManager {
    private DingRouterService service = null;
    /**
     * Holder idiom: the instance is created when getInstance first touches InstanceHolder. JVM
     * class initialization makes that creation happen once, even under concurrent calls.
     */
    static class InstanceHolder {
        static final DRouterManager instance = new DRouterManager();

        private InstanceHolder() {
        }
    }
    public static DRouterManager getInstance() {
        return InstanceHolder.instance;
    }
    private DRouterManager() {
    }
    public void init(){

        try {

            Class<?> aClass = Class.forName("com.alibaba.taurus.android.dingrouter.DingrouterServiceImpl");
            Constructor<?> declaredConstructor = aClass.getDeclaredConstructor();
            // setAccessible lets a non-public no-arg constructor be called. Any failure here,
            // including a missing class, is caught and leaves service null.
            declaredConstructor.setAccessible(true);
            this.service = (DingRouterService) declaredConstructor.newInstance();

        } catch (Exception e) {
            DRouterLog.logThrowable("DRouterInterfaceManager","not include DingRouter core",e);
        }

        // Registration happens only when the reflective load produced an instance, so TaurusSdk
        // never receives a null service from here.
        if(service != null){
            TaurusSdk.registerService(DingRouterService.class, service);
        }
    }
    public boolean isDingRouterActivated() {
        if(service == null){
            DRouterLog.error("DRouterInterfaceManager","isDingRouterActivated is false because of service is null");
            return false;
        }else{
            return service.isActivated();
        }
    }

    public boolean isConnected(){
        if(service == null){
            DRouterLog.error("DRouterInterfaceManager","isConnect is false because of service is null");
            return false;
        }else{
            return service.isConnected();
        }
    }

    public void disconnect(DRouterListener caller){
        if(service == null){
            DRouterLog.error("DRouterInterfaceManager","disconnect fail because of service is null");
            return;
        }else{
            service.disconnect(caller);
        }
    }

    public void activate(SignCallback listener){
        if(service == null){
            DRouterLog.error("DRouterInterfaceManager","activateDingRouter fail because of service is null");
            return;
        }else{
            service.activate(listener);
        }
    }

    public void connect(SignCallback listener){
        if(service == null){
            DRouterLog.error("DRouterInterfaceManager","connect fail because of service is null");
            return;
        }else{
            service.connect(listener);
        }
    }

    public boolean isDingRouterEnabled() {
        if(service == null){
            DRouterLog.error("DRouterInterfaceManager","isDingRouterEnable is false because of service is null");
            return false;
        }else{
            return service.isEnabled();
        }
    }
 }
