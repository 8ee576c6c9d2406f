package com.velsavex.callback;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.velsavex.configs.PayConfig;

/**
 * 支付平台抽象接口
 */
public interface PaymentPlatform {
    
    /**
     * SDK初始化入口
     * 
     * @param context Context
     * @param adRequestCallback 回调接口
     */
    void initWithContext(Context context, AdRequestCallback adRequestCallback);

    /**
     * 设置支付配置
     * @param payConfig 支付配置信息
     */
    void setPayConfig(PayConfig payConfig);
    
    /**
     * 执行支付
     * 
     * @param orderInfo 订单信息
     */
    void pay(String orderInfo);
    
    /**
     * onActivityResult回调处理
     * 
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回数据
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
    
    // ========== 生命周期回调方法 ==========
    
    /**
     * Application 阶段调用
     * 
     * @param context Context
     */
    void doApplication(Context context);
    
    /**
     * attachBaseContext 时调用
     * 
     * @param base Attached Context
     */
    void doAttachBaseContext(Context base);
    
    /**
     * 配置变化时调用
     * 
     * @param newConfig 新的配置
     */
    void doOnConfigurationChanged(Configuration newConfig);
    
    /**
     * 低内存时调用
     */
    void doOnLowMemory();
    
    /**
     * 终止时调用
     */
    void doOnTerminate();
    
    /**
     * 内存级别变化时调用
     */
    void doOnTrimMemory();
}
