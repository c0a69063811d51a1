package com.talbenor.dragonvein.huanxin;

/**
 * 继承IHXSDKHelper
 *
 */
public class HXSDKHelper extends IHXSDKHelper {

    /**
     * Every override in this class only calls super, so behaviour is entirely IHXSDKHelper's. Code
     * placed before or after a super call customises that one event without touching the base
     * class.
     */
    @Override
    protected void initHXOptions() {
        super.initHXOptions();
    }

    /*
     * 是否已登录
     */
    @Override
    public boolean isLogined() {
        return super.isLogined();
    }


    @Override
    protected void initListener() {
        super.initListener();
    }

    /**
     * 连接到服务器的监听
     * this function will be called when connected to server
     */
    @Override
    protected void onConnectionConnected() {
        super.onConnectionConnected();
    }

    /**
     * 连接断开时回调
     */
    @Override
    protected void onConnectionDisconnected(int error) {
        // The error code is handed to super unchanged.
        super.onConnectionDisconnected(error);
    }

    /**
     * 返回有冲突
     * called when there is a conflict
     */
    @Override
    protected void onConnectionConflict() {
        super.onConnectionConflict();
    }

    /**
     * 当帐号已经删除时回调
     * called when current account has been removed from server
     */
    @Override
    protected void onCurrentAccountRemoved() {
        super.onCurrentAccountRemoved();
    }




}
