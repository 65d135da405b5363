/*
 * A placeholder plugin service registered under "module_alpha". Each method either looks the
 * service up through ServiceLocator or does nothing, so init, discovery and quick Wi-Fi connect
 * have no effect here.
 */
package com.alibaba.android.dingtalk.alphabase;

import android.app.Application;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.ConnectTarget;
import taurus.ServiceImpl;
import taurus.ServiceLocator;
import taurus.WifiConfig2;

@RegisterPlugin("module_alpha")
public class AlphaBaseInterface extends ServiceImpl
{

    public static  AlphaBaseInterface getInterfaceImpl()
    {
        // Resolves the instance by class through the shared ServiceLocator singleton rather than
        // constructing one.
        return ServiceLocator.getInstance().getService(AlphaBaseInterface.class);
    }

    public  AlphaBaseInterface(){}

    public  AlphaBaseInterface(boolean isSnapshot){
        super(isSnapshot);
    }

    @Override
    public void     init(Application application) {}

    public void     startDiscovery(ConnectTarget connectTarget){};

    public void     stopDiscovery(){};

    public void  quickConnectWifi(WifiConfig2 model){};


}
