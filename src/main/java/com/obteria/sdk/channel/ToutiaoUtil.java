/*
 * Forwards app lifecycle and game events to the AppLog analytics library through one lazily
 * created shared instance. init reads the show flag from the channel parameters and, when it is
 * set, configures and starts AppLog. Every later call checks the same flag and does nothing when
 * it is false, including calls made before init, because the flag starts false.
 */
package com.obteria.sdk.channel;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.obteria.sdk.bean.ChannelParamsBean;
import com.obteria.sdk.tools.LogUtils;

public class ToutiaoUtil {


    private static  ToutiaoUtil toutiaoUtil;
    private boolean isShow=false;
    private ChannelParamsBean.ToutiaoParam mToutiaoParam;
    private ToutiaoUtil(){

    }
    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static ToutiaoUtil getInstance(){
        if (toutiaoUtil==null){
            toutiaoUtil=new ToutiaoUtil();
        }
        return toutiaoUtil;
    }
    public void init(Context context, ChannelParamsBean.ToutiaoParam toutiaoParam){

        // The flag is stored before the early return, so a disabled channel also turns every later
        // call into a no-op.
        isShow=toutiaoParam.isShow();
        if (!isShow){
            return;
        }

        LogUtils.d("头条参数：---->appName:"+toutiaoParam.getAppName()+",channel:"+toutiaoParam.getChannel()+",aid:"+toutiaoParam.getAid());
        final InitConfig config = new InitConfig(toutiaoParam.getAid(), toutiaoParam.getChannel());
        config.setUriConfig(0);
        config.setLogger(new ILogger() {
            @Override
            public void log(String msg, Throwable e) {

                Log.d("wan3456_4.9.0","toutiao:"+msg);
            }
        }); //该log会输出至 logCat 中
        config.setEnablePlay(true);
        config.setAutoStart(true); //开启启动自动采集
        config.setAbEnable(true);  //开启ABTEST
        AppLog.init(context, config );
        // The session is reported as resumed right after init, so the current screen counts
        // without waiting for the next onResume.
        AppLog.onResume(context);
    }
    public  void onResume(Context context){
        if (!isShow){
            return;
        }
        AppLog.onResume(context);
    }
    public void onPause(Context context){
        if (!isShow){
            return;
        }
        AppLog.onPause(context);
    }
    /*
     * Registration track
     */
    public void setRegister(String register_type,boolean isSuccess){

        if (!isShow){
            return;
        }
       LogUtils.d("setRegister---------->"+register_type);

        GameReportHelper.onEventRegister(register_type, isSuccess);
    }
    /*
     * Purchase track
     */
    public void setPurchase(String purchaseChannel, String currencyType,String contentType,int contentType_paytimes,String payType,String orderId,boolean isSuccess,int paySchedule){
        if (!isShow){
            return;
        }
        LogUtils.d("setPurchase----------->");
        // Arguments are passed through unchanged; the only logic here is the enabled check.
        GameReportHelper.onEventPurchase(purchaseChannel, currencyType ,contentType,contentType_paytimes,payType,orderId, isSuccess ,paySchedule);
    }
}
