/*
 * Bridges YSMix plugin calls to BelvazaApi through one lazily created shared instance.
 * initSDK(Activity) must run first: it stores the activity in mActivity, initialises BelvazaApi,
 * registers the exit, lifecycle and game-action listeners, and reports success to the YSMix init
 * callback. Later calls such as pay, login, share and startService pass mActivity to BelvazaApi.
 * Each BelvazaApi result listener is turned into the matching YSMix callback. Push alias binding
 * goes through Firebase Messaging and YSMixRequestUtils, and review prompts go through the Play
 * in-app review API.
 */
package com.jalvetix.belvaza.imp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ys.sdk.YSMixSDK;
import com.ys.sdk.baseinterface.YSMixIActivityCallback;
import com.ys.sdk.bean.YSMixConfig;
import com.ys.sdk.bean.YSMixError;
import com.ys.sdk.bean.YSMixFeedBackParams;
import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.bean.YSMixProductDetails;
import com.ys.sdk.bean.YSMixShareParams;
import com.ys.sdk.bean.YSMixUserGameData;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixGameUserInfoCallback;
import com.ys.sdk.callback.YSMixNormalCallback;
import com.ys.sdk.callback.YSMixPayCallback;
import com.ys.sdk.callback.YSMixProductListQueryCallback;
import com.ys.sdk.callback.YSMixShareCallback;
import com.ys.sdk.callback.YSMixUserPluginCallback;
import com.ys.sdk.utils.YSMixFunctions;
import com.ys.sdk.utils.YSMixRequestUtils;
import com.belvaza.payjar.ProductInfo;
import com.belvaza.payjar.baseinterface.BelvaZaProductListQueryListener;
import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.callback.BelvaZaExitCallBack;
import com.belvaza.sdk.callback.BelvaZaGameActionListener;
import com.belvaza.sdk.callback.BelvaZaGameUserInfoCallback;
import com.belvaza.sdk.callback.BelvaZaLoginCallBack;
import com.belvaza.sdk.callback.BelvaZaPayCallBack;
import com.belvaza.sdk.callback.BelvaZaUserInfoCallBack;
import com.belvaza.sdk.model.AIHelpUserInfo;
import com.belvaza.sdk.model.UserInfo;
import com.belvaza.sdk.model.BelvaZaEvent;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.model.BelvaZaUserInfoResult;
import com.belvaza.sdk.model.BelvaZaUserInfoDetail;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton bridge between the YSMix interfaces and BelvazaApi. Most calls use the activity stored
 * by initSDK(Activity), so that call must come first.
 */
public class BelvaZaSDK {

	/**
	 * Set only by initSDK(Activity) and null until then. queryProductList checks for null; the
	 * other methods that read it do not.
	 */
	private Activity mActivity;
	/**
	 * Holds what BelvazaApi.init returned, so initSDK(Activity) can return it after the private
	 * initSDK() has set it.
	 */
	private String initResult;

	/**
	 * The single shared instance, created on the first getInstance call.
	 */
	private static BelvaZaSDK belvaZaSDK;
	
	private BelvaZaSDK() {
		
	}
	
	public static BelvaZaSDK getInstance(){
		// Creates the instance on first use; every later call returns the same object.
		if (belvaZaSDK == null) {
			belvaZaSDK = new BelvaZaSDK();
		}
		return belvaZaSDK;
	}

	public void bindThird(Activity activity, String loginType, YSMixNormalCallback mixCallBack) {

	}

	public void unbindThird(Activity activity, String loginType, String unionid, YSMixNormalCallback mixCallBack) {

	}

	/**
	 * Stores the activity before initialising, because initSDK() and most later calls read
	 * mActivity. Returns the value produced by BelvazaApi.init.
	 */
	public String initSDK(Activity activity) {
		mActivity = activity;
		initSDK();
		return initResult;
	}
	
	public void exit() {
		BelvazaApi.getInstance().exit();
	}
	
	public void share(YSMixShareParams params, YSMixShareCallback callback) {
		// Only the content and image path are passed on. The callback is told of completion right
		// away with an empty string, without waiting for any share result.
		BelvazaApi.getInstance().share(mActivity, params.getContent(), params.getImgPath());
		callback.onComplete("");
	}
	
	public void submitFeedBack(YSMixFeedBackParams params, final YSMixNormalCallback callBack) {
		// Type 1 maps to "bug" and type 2 to "suggest". Any other value, for example 3, sends an
		// empty type string.
		int type = params.getType();
		String  typeStr = "";
		if (type == 1) {
			typeStr = "bug";
		} else if (type == 2) {
			typeStr = "suggest";
		}
		BelvazaApi.getInstance().submitFeedBackData(
				params.getTitle(), 
				typeStr, 
				params.getContent(), 
				params.getContactInfo(), 
				new BelvaZaCallBack<Integer>() {
					
					@Override
					public void onSuccess(Integer data) {
						// The Integer result is turned into text, so 7 becomes "7".
						callBack.onSuccess(data + "");
					}
					
					@Override
					public void onFailure(int code, String msg) {
						// Wraps BelvazaApi's code and message in a YSMixError for the YSMix
						// callback.
						callBack.onFailed(new YSMixError(code, msg));
					}
				});
	}
	
	public void submitEvent(String event, Map<String, Object> eventMap) {
		BelvaZaEvent belvaZaEvent = new BelvaZaEvent();
		// event must not be null, because equals is called on it. Only EVENT_GAME_BEGIN and
		// EVENT_GAME_END are mapped; any other name returns before anything is sent.
		if (event.equals("EVENT_GAME_BEGIN")) {
			belvaZaEvent.setType("gameBegin");
		} else if (event.equals("EVENT_GAME_END")) {
			belvaZaEvent.setType("gameEnd");
		} else {
			return;
		}
		BelvazaApi.getInstance().submitEvent(belvaZaEvent);
	}
	
	public void goUserCenter(Activity activity) {
		// Uses the activity passed in, unlike most methods here, which use mActivity.
		BelvazaApi.getInstance().goUserCenter(activity);
	}
	
	public void startService() {
		// Relies on mActivity, so initSDK(Activity) must have run before this.
		BelvazaApi.getInstance().startService(mActivity);
	}

	public void downloadApk(String apkUrl) {
		downloadByBrowser(apkUrl);
	}
	
	private void downloadByBrowser(String apkUrl){
		log("downloadByBrowser : " + apkUrl);
		// A null or empty URL does nothing.
		if(TextUtils.isEmpty(apkUrl)) {
			return ;
		}
		// Any exception from parsing the URL or starting the view activity, such as no app able to
		// handle it, is caught and only printed.
		try {
			Uri uri = Uri.parse(apkUrl);  
		    Intent it = new Intent(Intent.ACTION_VIEW, uri);  
		    // Starts the intent from the YSMixSDK context rather than from mActivity.
		    YSMixSDK.getInstance().getContext().startActivity(it);  
		} catch (Exception e) {
			e.printStackTrace();
		}	    
	}
	
	public void logout(final YSMixNormalCallback callback) {
		BelvazaApi.getInstance().logout();
		// Success is reported right after logout is requested. No result comes back from
		// BelvazaApi.
		callback.onSuccess("");
	}

	public void getLoginInfo(final YSMixCallback2 callBack) {
		BelvazaApi.getInstance().getLoginInfo(new BelvaZaCallBack<UserInfo>() {
			
			@Override
			public void onSuccess(UserInfo data) {

				// Builds the map that the YSMix side reads: the channel user id, the channel token
				// and the app id from Functions.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("channelUserId", data.getUserId());
				map.put("channelToken", data.getToken());
				map.put("appid", Functions.getAppId());
				callBack.onSuccess(map);
			}

			@Override
			public void onFailure(int code, String msg) {
				// Only the message is passed on; the failure code is dropped.
				callBack.onFailure(msg);
			}
		});
	}
	
	public void getUserInfo(final YSMixCallback2 callBack) {
		BelvazaApi.getInstance().getUserInfo(new BelvaZaUserInfoCallBack() {
			
			@Override
			public void onSuccess(BelvaZaUserInfoResult belvaZaUserInfo) {
				BelvaZaUserInfoDetail detail = belvaZaUserInfo.getData();
				Map<String, Object> map = new HashMap<String, Object>();
				// recharge is always put in the map. rechargeLevel is added only when its code is
				// non-empty, so callers may find that key absent.
				map.put("recharge", detail.getTotalRecharge());
				if (!TextUtils.isEmpty(detail.getTotalRechargeCode())) {
					map.put("rechargeLevel", detail.getTotalRechargeCode());
				}
				callBack.onSuccess(map);
			}
			
			@Override
			public void onFailed(String msg) {
				callBack.onFailure(msg);
			}
		});
	}
	
	public void pay(final YSMixPayParams mixPayParams, final YSMixPayCallback mixCallBack) {
		
		// Each BelvazaApi outcome maps to exactly one YSMix callback.
		final BelvaZaPayCallBack callBack = new BelvaZaPayCallBack() {
			
			@Override
			public void paySuccessed(String type, String orderNo) {
				// Reports success with the game's own order id from mixPayParams, not the orderNo
				// that BelvazaApi supplies.
				mixCallBack.paySuccess(mixPayParams.getOrderID());
			}
			
			@Override
			public void payFailed(String desc) {
				mixCallBack.payError(desc);
			}
		};
		
		// The argument order must match BelvazaApi.pay. The role level is converted to text, e.g.
		// 12 becomes "12".
		BelvazaApi.getInstance().pay(
				mixPayParams.getOrderID(),
				mixPayParams.getProductId(),
				mixPayParams.getProdCount(),
				mixPayParams.getProductName(),
				mixPayParams.getProductDesc(),
				mixPayParams.getExtension(),
				mixPayParams.getTotalFee(),
				mixPayParams.getRoleId(),
				mixPayParams.getRoleName(),
				"" + mixPayParams.getRoleLevel(),
				mixPayParams.getServerCode(),
				mixPayParams.getServerId(),
				mixPayParams.getServerName(),
				mixPayParams.getCurrency(),
				mixPayParams.getOrderSign(),
				mActivity, 
				callBack);
	}

	public void login(final YSMixUserPluginCallback callBack) {
		BelvazaApi.getInstance().login(mActivity, new BelvaZaLoginCallBack() {
			
			@Override
			public void loginSuccessed(BelvaZaLoginResult belvaZaLoginResult) {
				// The whole login result is serialised to JSON with Gson and passed as the first
				// loginSuccess argument; the second argument is null.
				String json = GsonUtils.toJson(belvaZaLoginResult);
				callBack.loginSuccess(json, null);
			}
			
			@Override
			public void loginFailed(String msg) {
				callBack.loginFailed(msg);
			}
		});
	}

	private void initSDK() {
		// The environment and app id come from YSMix. The return value is kept in initResult for
		// initSDK(Activity) to return.
		initResult = BelvazaApi.init(mActivity, YSMixSDK.getInstance().getEnvironment(), YSMixConfig.getInstance().appId);
		
		BelvazaApi.getInstance().setExitCallBack(new BelvaZaExitCallBack() {
			
			@Override
			public void reLogin() {
				// reLogin first logs out through YSMixRequestUtils and then asks the game to log
				// in again.
				YSMixRequestUtils.logout();
				YSMixSDK.getInstance().getPluginCallBack().reLoginCallBack();
			}
			
			@Override
			public void exitGame() {
				YSMixSDK.getInstance().getPluginCallBack().exitGame();
			}
		});
		
		// Only onStop, onResume and onActivityResult are forwarded to BelvazaApi. The other
		// lifecycle events have no effect.
		YSMixSDK.getInstance().setActivityCallback(new YSMixIActivityCallback() {
			@Override
			public void onStart() {
			}

			@Override
			public void onNewIntent(Intent intent) {
			}

			@Override
			public void onRestart() {
			}

			@Override
			public void onStop() {
				BelvazaApi.getInstance().onStop();
			}

			@Override
			public void onSaveInstanceState(Bundle savedInstanceState) {
			}

			@Override
			public void onResume() {
				BelvazaApi.getInstance().onResume();
			}

			@Override
			public void onPause() {
			}

			@Override
			public void onDestroy() {
			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				BelvazaApi.getInstance().onActivityResult(requestCode, resultCode, data);
			}


			@Override
			public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
				
			}
		});
		
		BelvazaApi.getInstance().setGameActionListener(new BelvaZaGameActionListener() {
			
			@Override
			public void onSendGameUserInfo(final BelvaZaGameUserInfoCallback callback) {
				// Asks the game for its current role data and passes it back to BelvazaApi through
				// the callback.
				YSMixSDK.getInstance().getInitCallback().onSendGameUserInfo(new YSMixGameUserInfoCallback() {
					
					@Override
					public void sendGameUserInfo(YSMixUserGameData userGameData) {
						AIHelpUserInfo info = null;
						// A null userGameData still gets an answer: BelvazaApi receives a null
						// AIHelpUserInfo.
						if (userGameData == null) {
							log("YSMixUserGameData is null");
							info = null;
						} else {
							info = new AIHelpUserInfo();
							// The role id and role name become the AIHelpUserInfo user id and
							// name. Custom data and tags are passed through as they are.
							info.setUserId(userGameData.getRoleID());
							info.setUserName(userGameData.getRoleName());
							info.setCustomData(userGameData.getCustomData());
							info.setTags(userGameData.getTags());
						}
						callback.sendGameUserInfo(info);
					}
				});
			}
		});
		
		// Success is reported only after all listeners are registered, and only if an init
		// callback is set.
		if (YSMixSDK.getInstance().getInitCallback() != null) {
			YSMixSDK.getInstance().getInitCallback().onSuccess(YSMixFunctions.getEnviromentInfo());
		}
	}

	/**
	 * Starts the Play in-app review request and returns true right away. The request and the
	 * review flow finish later in their own listeners, which only log.
	 */
	public boolean marketComments () {
		log("marketComments");
		final ReviewManager manager = ReviewManagerFactory.create(mActivity);
		Task<ReviewInfo> request = manager.requestReviewFlow();
		request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
			@Override
			public void onComplete(@NonNull Task<ReviewInfo> task) {
				if (task.isSuccessful()) {
					// We can get the ReviewInfo object
					log("request onComplete");
					ReviewInfo reviewInfo = task.getResult();
					// Uses mActivity, so initSDK(Activity) must have run before this.
					Task<Void> flow = manager.launchReviewFlow(mActivity, reviewInfo);
					flow.addOnCompleteListener(new OnCompleteListener<Void>() {
						@Override
						public void onComplete(@NonNull Task<Void> task) {
							// The review flow has finished; only log it.
							log("launchReviewFlow onComplete111");
						}
					});
				} else {
					// The review request failed, log the error.
					log("ReviewInfo request error: " + task.getException().getMessage());
				}
			}
		});
		return true;
	}

	private void log(String message){
		// Every log in this class goes to debug level under one tag.
		Log.d("belvaza_impl", message);
	}

	/**
	 * Binds the push alias to the current FCM registration token.
	 */
	public void addAlias(final String alias) {
		log("add push alias");
		// The token fetch is asynchronous. The alias is bound only once a token arrives; if the
		// fetch fails, nothing is bound.
		FirebaseMessaging.getInstance().getToken()
				.addOnCompleteListener(new OnCompleteListener<String>() {
					@Override
					public void onComplete(@NonNull Task<String> task) {
						if (!task.isSuccessful()) {
							Log.e("belvaza_impl","Fetching FCM registration token failed: " + task.getException());
							return;
						}

						// Get new FCM registration token
						String token = task.getResult();
						YSMixRequestUtils.pushBind(alias, token);
					}
				});
	}

	public void removeAlias(final String alias) {
		log("removeAlias push alias");
		// Unbinding needs no token, so it runs straight away.
		YSMixRequestUtils.pushUnbind(alias);
	}

	public void queryProductList(List<String> itemSkuList, final YSMixProductListQueryCallback listener) {
		// Guards against a call before initSDK(Activity): it logs an error and returns without
		// calling the listener.
		if(mActivity == null){
			Log.e("Unity BelvaZaSDK", "请先调用聚合SDK初始化方法");
			return;
		}

		// The results arrive later on this listener, not as a return value.
		BelvazaApi.getInstance().queryProductList(mActivity, itemSkuList, new BelvaZaProductListQueryListener() {

			@Override
			public void productQuerySuccess(List<ProductInfo> products) {

				List<YSMixProductDetails> list = new ArrayList<>();
				// Copies each ProductInfo into a YSMixProductDetails, field by field, keeping the
				// order. An empty product list gives an empty result with success true.
				for (ProductInfo info: products){
					YSMixProductDetails details = new YSMixProductDetails();
					details.setCurrency(info.getCurrency());
					details.setDescription(info.getDescription());
					details.setPrice(info.getPrice());
					details.setPriceAmountMicros(info.getPriceAmountMicros());
					details.setProductId(info.getProductId());
					details.setProductName(info.getProductName());

					list.add(details);
				}

				log("productQuerySuccess: " + list.size());

				listener.productQuerySuccess(true, list);
			}

			@Override
			public void productQueryFailed(String msg) {
				listener.productQueryFailure(msg);
			}

			@Override
			public void isNonSupport() {

				// When querying is not supported, success is reported with false and a null list,
				// so listeners must check the flag before using the list.
				listener.productQuerySuccess(false, null);
			}
		});
	}

}
