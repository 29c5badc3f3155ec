/*
 * Turns a broadcast carrying either receive-notify command code into a full list reload, by
 * starting a new HomeFunPage01Thread with the stored handler and a map whose only entry requests
 * COMMAND_LOADLIST_ALL.
 */
package com.prilenex.callcenter.vendor.GAUIFragments.UICtrlHomeFunPage01;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

// NFP01发送通知的广播接收者
public class HFP01FBroadcastReceiver extends BroadcastReceiver
{
    /**
     * Handed to every reload thread; while null, every broadcast is ignored.
     */
    private HomeFunPage01Handler handler_01 = null;

    // 构造函数
    public HFP01FBroadcastReceiver(HomeFunPage01Handler handler_01)
    {
        this.handler_01 = handler_01;
    }

    // 接收通知
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Any other command code starts no work.
        int nCmd = intent.getExtras().getInt("GAKEY_COMMAND_CODE");
        if(handler_01 != null && (nCmd == HOMEFUNPAGE01PARAMS.COMMAND_RECEIVE_NOTIFY_01 || nCmd == HOMEFUNPAGE01PARAMS.COMMAND_RECEIVE_NOTIFY_02))
        {
            HashMap<String, Object> map_param_01 = new HashMap<String, Object>();
            map_param_01.put("GAKEY_COMMAND_CODE", HOMEFUNPAGE01PARAMS.COMMAND_LOADLIST_ALL);
            // Each matching broadcast starts its own thread, so onReceive returns without waiting
            // for the reload.
            Thread thread_01 = new Thread(new HomeFunPage01Thread(handler_01,map_param_01));
            thread_01.start();
        }
    }
}
