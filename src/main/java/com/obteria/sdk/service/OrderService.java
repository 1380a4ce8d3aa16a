/*
 * Bound service that polls an order's status on a background timer. A client binds, gets
 * OrderBinder and calls pollingOrder. That starts a dedicated Timer, which runs a PollingTask
 * every 20 seconds after a 20-second delay. The task queries through PollingPresent with itself as
 * listener and decides from each reply whether to keep polling.
 */
package com.obteria.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.obteria.sdk.bean.OrderInfo;
import com.obteria.sdk.bean.PollingBean;
import com.obteria.sdk.present.PollingPresent;
import com.obteria.sdk.tools.GsonUtil;
import com.obteria.sdk.tools.HttpUtils;
import com.obteria.sdk.tools.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class OrderService extends Service {
	
	private OrderBinder orderBinder= new OrderBinder();
	
	private class PollingTask extends TimerTask implements HttpUtils.HttpSingleListener {
		
		private Timer mTimer;
		private OrderInfo mOrderInfo;
		/**
		 * Counts replies that said to keep waiting; it starts at 1, and queries run while it is at
		 * most 5.
		 */
		private int pollCount;
		
		public PollingTask(Timer timer,OrderInfo orderInfo) {
			pollCount = 1;
			mTimer = timer;
			mOrderInfo = orderInfo;
		}
		
		@Override
		public void run() {
			// If every reply is empty or status 0, queries go out at 20, 40, 60, 80 and 100
			// seconds, and the tick at 120 seconds cancels.
			if(pollCount<=5){
				LogUtils.d(Thread.currentThread().getName()+"_PollingTask i:"+pollCount);
				PollingPresent.getInstance().query(mOrderInfo, this);
			}else{
				cancleTimer();
			}
		}
		
		private void cancleTimer(){
			// Cancelling the Timer as well ends its thread; cancelling only the task would leave
			// an idle timer.
			this.cancel();
			if(mTimer!=null)
				mTimer.cancel();
		}

		@Override
		public void onFailed(int errorCode) {
			cancleTimer();
		}

		@Override
		public void onSuccess(String json) {
			LogUtils.d("queryorder:"+json);
			if(TextUtils.isEmpty(json)){
				pollCount++;
				return;				
			}
			PollingBean bean = GsonUtil.GsonToBean(json, PollingBean.class);
			if(bean!=null && bean.getData()!=null){
				// Status 0 counts as a pending reply; 1 to 3 stop polling; other codes, or a null
				// bean or data, leave the count unchanged, so the next tick queries again.
				switch (bean.getData().getStatus()) {
				case 0:
					pollCount++;
					break;
				case 1:
					cancleTimer();
					break;					
				case 2:
					cancleTimer();
					break;
				case 3:
					cancleTimer();
					break;
				default:
					break;
				}
			}
		}
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.d("******onBind******");
		return orderBinder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	public class OrderBinder extends Binder{
		public void pollingOrder(OrderInfo orderInfo){
			LogUtils.d("******pollingOrder******");
			
			Timer mTimer = new Timer();
			mTimer.schedule(new PollingTask(mTimer,orderInfo), 20000, 20000);
		}
	}

}
