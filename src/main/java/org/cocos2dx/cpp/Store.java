/*
 * Wraps the IabHelper billing helper behind static methods that act on s_store, the most recently
 * constructed Store. The constructor starts billing setup asynchronously; on success it sets
 * iap_is_ok and registers a broadcast receiver whose callback queries inventory again. Purchase
 * and restore requests are queued as messages to iapHandler, which launches the purchase flow or
 * an inventory query. The listeners then write a true boolean under each owned product id in
 * Cocos2dxPrefsFile and clear the busy flag. Dialogs also go through iapHandler as IQUIRE_MESSAGE
 * messages, so they appear on the handler's thread.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.vending.billing.util.IabBroadcastReceiver;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;

import java.util.ArrayList;

public class Store implements IabBroadcastReceiver.IabBroadcastListener {
	// 仅仅保留一个静态对象
	private static Store s_store = null;
	// 是否能够正常使用IAP功能
	private boolean iap_is_ok = false;
	/**
	 * The setup, inventory, purchase and consume callbacks stop early when this is null.
	 */
	IabHelper iab_helper = null;

	// 只生成一个广播接收器
	IabBroadcastReceiver m_broadcast_receiver;
	// IAP插件购买列表
	private ArrayList<String> iap_str_list;

	// 购买回调函数
	static final int RC_REQUEST = 10003;
	// 消息交互用的变量
	static final int IQUIRE_MESSAGE = 10000;
	/**
	 * IQUIRE_SOMETHING carries a product id to buy, and IQUIRE_RESTORE starts an inventory query
	 * over iap_str_list.
	 */
	static final int IQUIRE_SOMETHING = 10001;
	static final int IQUIRE_RESTORE = 10002;
	// 是否购买
	private boolean buying_something;
	/**
	 * Product id of the purchase in flight. It is set when the handler launches the flow and
	 * compared by the purchase listener to decide which flag to write.
	 */
	private String buy_sign;

	// 构造函数
	public Store(Activity activity) {
		Log.d("TAG", "初始化购买");
		// Each construction replaces s_store. The static entry points dereference it, so a Store
		// must be constructed before any of them is called.
		s_store = this;
		// 初始化成员
		iap_str_list = new ArrayList<String>();
         // The billing public key is read through AppActivity.getManifestValue under the BillId
         // key.
         String base64EncodedPublicKey = AppActivity.getManifestValue("BillId");
       
		iab_helper = new IabHelper(AppActivity.getAppActivity(), base64EncodedPublicKey);

		iab_helper.enableDebugLogging(true);

		// 开始初始化
		iab_helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d("TAG", "Setup finished.");

				if (!result.isSuccess()) { // 初始化失败
					Log.d("TAG", "没有谷歌购买环境");
					iap_is_ok = false;
					return;
				} else {
					// Until this callback runs, iap_is_ok stays false, so purchase and restore
					// requests sent earlier get the initialization-failed dialog.
					iap_is_ok = true;
				}
				// Have we been disposed of in the meantime? If so, quit.
				if (iab_helper == null)
					return;

				// 初始化广播的监听
				m_broadcast_receiver = new IabBroadcastReceiver(Store.this);
				IntentFilter broadcastFilter = new IntentFilter(
						IabBroadcastReceiver.ACTION);
				// The receiver is registered on the activity passed to the constructor, and only
				// after setup has succeeded.
				activity.registerReceiver(m_broadcast_receiver, broadcastFilter);

			}
		});
	}

	// 购买第三方商品
	public static void buyCommodity(String commodity_id) {
		Log.e("TAG", "buyCommodity");
		s_store._buyCommodity(commodity_id);
	}

	private void _buyCommodity(String commodity_id) {
		 boolean isdebug = false;
         if(isdebug){
                 showMessage("Purchase Successful", "Your purchase was successful and your content has been added!", "yes");
                 SharedPreferences.Editor editor = AppActivity.getAppActivity().getSharedPreferences("Cocos2dxPrefsFile",0).edit();
                 editor.putBoolean(commodity_id, true);
                 editor.commit();
                 setRequestStatus(false);
         }else{
                 Log.e("TAG", "_buyCommodity");
                 // The busy flag is set before the message is queued. It is cleared by the
                 // handler's failure branch or by the purchase listener.
                 setRequestStatus(true);
                 Message msg = new Message();
                 msg.what = IQUIRE_SOMETHING;
                 // 发送携带的参数
                 Bundle data = new Bundle();
                 data.putString("commodity_id", commodity_id);
                 msg.setData(data);
                 // Routing through iapHandler makes launchPurchaseFlow run on the handler's thread
                 // rather than on the caller's thread.
                 iapHandler.sendMessage(msg);
 
         }
	}
	
	public static void addIapList(String commodity_id){
		s_store._addIapList(commodity_id);
	}
	
	public void _addIapList(String commodity_id){
		Log.e("TAG", "iap_str_list");
		// Duplicates are kept, and the restore loop visits every entry, so an owned id that was
		// added twice counts twice.
		iap_str_list.add(commodity_id);
		Log.e("TAG", commodity_id);
	}
	private void cleanIapList(){
		// Runs on every restore outcome. Callers must add all ids again before the next
		// restoreCompleted.
		iap_str_list.clear();
		setRequestStatus(false);
	}
	
	public static void restoreCompleted(){
		s_store._restoreCompleted();
	}

	private void _restoreCompleted() {
		Log.e("TAG", "_restoreCompleted");
		setRequestStatus(true);
		// The ids must first be added through addIapList. With an empty list, only a complaint
		// dialog is queued and no query runs.
		if(iap_str_list.size() == 0){
			complain("请添加所有的购买iapid到_addIapList方法中");
		} else {
			iapHandler.sendEmptyMessage(IQUIRE_RESTORE);
			Log.e("TAG", "进入恢复购买");
		}
	}
	/* 是否处于购买状态 */
	public static int getRequestStatus(){
		// Reports the busy flag as 1 while a purchase or restore is in flight and 0 otherwise.
		int t_state = 0;
		if(s_store._getRequestStatus()){
			t_state = 1;
		}
		return t_state;
	}

	private Boolean _getRequestStatus(){
		return buying_something ;
	}
	
	private void setRequestStatus(boolean b){
		buying_something = b;
	}
	/* 购买初始化是否完整 */
	public static boolean getIapFlag(){
		return s_store._getIapFlag();
	}
	
	public boolean _getIapFlag(){
		return iap_is_ok;
	}
	// 广播执行的操作
	@Override
	public void receivedBroadcast() {
		// Runs the same inventory handling as a restore. With an empty id list the loop finds
		// nothing and the "haven't purchased anything" dialog appears.
		iab_helper.queryInventoryAsync(mGotInventoryListener);
	}

	Handler iapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e("TAG", "handleMessage");
			switch (msg.what) {
			case IQUIRE_SOMETHING:
				if (iap_is_ok) {
					Log.e("TAG", "//购买商品");
					Bundle data = msg.getData();
					buy_sign = data.getString("commodity_id");
					String payload = "";
					// The result comes back through mPurchaseFinishedListener, using buy_sign as
					// the SKU and an empty developer payload.
					iab_helper.launchPurchaseFlow(
							(Activity) AppActivity.getAppActivity(), buy_sign,
							RC_REQUEST, mPurchaseFinishedListener, payload);

				} else {
					showMessage("Error！",
							"Google Play initialization failed,Please try again！", "yes");
					setRequestStatus(false);
				}
				break;
			case IQUIRE_RESTORE:
				if (iap_is_ok) {
					iab_helper.queryInventoryAsync(mGotInventoryListener);
				} else {
					showMessage("Error！",
							"Google Play initialization failed,Please try again！", "yes");
					cleanIapList();
				}
				break;
			case IQUIRE_MESSAGE:
				Bundle data = msg.getData();
				final String title = data.getString("title");
				final String message = data.getString("message");
				final String button_string = data.getString("button_string");
				if(title == ""){
					new AlertDialog.Builder(AppActivity.getAppActivity())
					.setMessage(message)
					.setPositiveButton(button_string, null)
					.show();
				}else{
					new AlertDialog.Builder(AppActivity.getAppActivity())
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(button_string, null)
					.show();
				}
				
				break;
			default:
				break;
			}
		}
	};

	// Listener that's called when we finish querying the items and subscriptions
	// we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d("TAG", "Query inventory finished.");

			if (!iap_is_ok) {
				showMessage("Error！",
						"Google Play initialization failed,Please try again！", "yes");
				cleanIapList();
			}
			// Have we been disposed of in the meantime? If so, quit.
			if (iab_helper == null) {
				cleanIapList();
				return;
			}

			// Is it a failure?
			if (result.isFailure()) {
				Log.d("TAG", "Failed to query inventory: " + result);
				showMessage("Restore Purchase ", "Sorry, transaction failed!", "yes");
				cleanIapList();
				return;
			}

			// Counts the listed ids that the inventory owns and stores a true flag for each one.
			// For example, with the list [a, b, c] and a and c owned, flags are written for a and
			// c and the count is 2, so the success dialog is shown.
			int restoreComodityArrayCount = 0;
			for (int i = 0; i < iap_str_list.size(); i++) {
				String product = iap_str_list.get(i);
				Log.e("TAG", product);
				boolean mIsPremium = inventory.hasPurchase(product);
				if(mIsPremium){
					SharedPreferences.Editor editor = AppActivity.getAppActivity().getSharedPreferences(
							"Cocos2dxPrefsFile", 0).edit();
					editor.putBoolean(product, true);
					editor.commit();
					restoreComodityArrayCount++;
				}
			}
			
			if(restoreComodityArrayCount == 0){
				showMessage("Restore Purchase ", "Sorry! It looks like you haven't purchased anything yet!", "yes");
			}else{
				showMessage("Restore Purchase Successful",
						"Your content has been restored!", "yes");
			}
			cleanIapList();
			Log.d("TAG", "Query inventory was successful.");
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d("TAG", "Purchase finished: " + result + ", purchase: "
					+ purchase);

			// if we were disposed of in the meantime, quit.
			if (iab_helper == null) {
				setRequestStatus(false);
				Log.d("TAG", "iab_helper == null");
				complain("purchasing failed！");
				return;
			}

			if (result.isFailure()) {
				String mes = result.getMessage();
				// This compares the helper's exact message text for response 7. Only when the text
				// matches is buy_sign's flag written, before the shared failure path clears busy
				// and queues the complaint.
				if(mes.equals("Unable to buy item (response: 7:Item Already Owned)")){
					Log.e("TAG", "已经购买");
					showMessage("Purchase Successful",
							"Your purchase was successful and your content has been added!", "yes");
					SharedPreferences.Editor editor = AppActivity.getAppActivity().getSharedPreferences(
							"Cocos2dxPrefsFile", 0).edit();
					editor.putBoolean(buy_sign, true);
					editor.commit();
				}
				setRequestStatus(false);
				complain("purchasing failed！");
				return;
			}

			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				setRequestStatus(false);
			
				return;
			}

			Log.d("TAG", "Purchase successful.");

			// The flag is written only when the returned SKU equals the id recorded when the flow
			// was launched.
			if (purchase.getSku().equals(buy_sign)) {

				showMessage("Purchase Successful", "\nYour purchase was successful and your content has been added!", "yes");
				SharedPreferences.Editor editor = AppActivity.getAppActivity().getSharedPreferences(
						"Cocos2dxPrefsFile", 0).edit();
				editor.putBoolean(buy_sign, true);
				editor.commit();
			}

			setRequestStatus(false);
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Reports failed consumption through complain and otherwise only logs.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d("TAG", "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if (iab_helper == null)
				return;

			if (!result.isSuccess()) {
				complain("Error while consuming: " + result);
			}

			Log.d("TAG", "End consumption flow.");
		}
	};

	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		return true;
	}

	/**
	 * Queues the dialog instead of showing it directly, so the billing callbacks can call this and
	 * the dialog is built on iapHandler's thread.
	 */
	private void showMessage(String title, String message, String button_string){
		Message msg = new Message();
		msg.what = IQUIRE_MESSAGE;
		// 发送携带的参数
		Bundle data = new Bundle();
		data.putString("title", title);
		data.putString("message", message);
		data.putString("button_string", button_string);
		msg.setData(data);
		iapHandler.sendMessage(msg);
	} 
	
	/**
	 * Logs the message and queues a dialog with an empty title and an OK button.
	 */
	void complain(String message) {
		Log.e("TAG", "**** TrivialDrive Error: " + message);
		Message msg = new Message();
		msg.what = IQUIRE_MESSAGE;
		// 发送携带的参数
		Bundle data = new Bundle();
		data.putString("title", "");
		data.putString("message", message);
		data.putString("button_string", "OK");
		msg.setData(data);
		iapHandler.sendMessage(msg);
	}

}
