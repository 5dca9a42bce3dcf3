/*
 * Implements DataManager with HTTP GET calls to the shop service and an HTTP POST to the app-store
 * service, all through the one HttpConnect the instance holds. Shop calls go through
 * getHttpResult, which sends the request, parses the JSON reply, rejects a nonzero responsecode
 * and returns the "response" object. Each method then maps that object, or its "data" part, with
 * fastjson. The update path posts the request bean as JSON and parses the reply into
 * UpdateWrapRes. It returns null when no usable reply arrives.
 */
package tv.huan.bhb.json.impl;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.net.SocketTimeoutException;
import java.util.List;

import tv.huan.bhb.entity.Goods;
import tv.huan.bhb.entity.News;
import tv.huan.bhb.entity.Order;
import tv.huan.bhb.entity.Page;
import tv.huan.bhb.entity.ShoppingListItem;
import tv.huan.bhb.json.DataManager;
import tv.huan.bhb.update.bean.UpdateWrapReq;
import tv.huan.bhb.update.bean.UpdateWrapRes;
import tv.huan.bhb.util.Constants;
import tv.huan.bhb.util.HttpConnect;

public class DataManagerImpl implements DataManager {

	/**
	 * Created on first use by getInstance. The public constructor still allows separate instances,
	 * each with its own HttpConnect.
	 */
	private static DataManagerImpl mInstance = null;
	private HttpConnect httpConnect;

	public static DataManagerImpl getInstance() {
		if (mInstance == null) {
			mInstance = new DataManagerImpl();
		}
		return mInstance;
	}

	public DataManagerImpl() {
		httpConnect = new HttpConnect();
	}

	@Override
	public Page getProductList() throws Exception {
		String url = "http://shop-api.example/service/productlist";
		JSONObject result = getHttpResult(url);
		// Unlike the other lookups, this maps the whole "response" object to Page rather than a
		// "data" child.
		return JSONObject.toJavaObject(result, Page.class);
	}

	@Override
	public News getNewsInfo() throws Exception {
		String url = "http://shop-api.example/service/getnewsinfo";
		return JSONObject.toJavaObject(getHttpResult(url)
				.getJSONObject("data"), News.class);
	}

	@Override
	public List<Order> getOrdersByUid(String uid) throws Exception {
		String url = "http://shop-api.example/service/getordersbyuid";
		url = url + "?uid=" + uid;
		return JSONObject.parseArray(getHttpResult(url).getString("data"),
				Order.class);
	}

	@Override
	public List<ShoppingListItem> getShoppingListByUid(String uid) throws Exception {
		// Same endpoint as getHistoryByUid. The same "data" array is mapped to ShoppingListItem
		// instead of Goods.
		String url = "http://shop-api.example/service/gethistorybyuid";
		url = url + "?uid=" + uid;
		return JSONObject.parseArray(getHttpResult(url).getString("data"),
				ShoppingListItem.class);
	}


	@Override
	public List<Goods> getHistoryByUid(String uid) throws Exception {
		String url = "http://shop-api.example/service/gethistorybyuid";
		url = url + "?uid=" + uid;
		return JSONObject.parseArray(getHttpResult(url).getString("data"),
				Goods.class);
	}

	@Override
	public Goods getProductInfo(String gid) throws Exception {
		String url = "http://shop-api.example/service/getproductinfo";
		url = url + "?gid=" + gid;
		return JSONObject.toJavaObject(getHttpResult(url).getJSONObject("data"),
				Goods.class);	
		}

	@Override
	public void submitOrder(String uid, String phone, String goods_id,
			String goods_num, String pay_amount) throws Exception {
		String url = "http://shop-api.example/service/submitorder";
		url = url + "?uid=" + uid + "&phone=" + phone + "&goods_id="
				+ goods_id + "&goods_num=" + goods_num + "&pay_amount="
				+ pay_amount;
		// Repeats getHttpResult's checks inline, because nothing is returned and the "response"
		// part is not needed.
		if (!httpConnect.SendHttpGet(url)) {
			throw new Exception(Constants.ERROR_NETWORK);
		}
		JSONObject result = JSONObject.parseObject(httpConnect
				.getResponseString());
		// fastjson's getIntValue gives 0 for a missing key, so a reply without responsecode counts
		// as success.
		if (result.getIntValue("responsecode") != 0) {
			throw new Exception(result.getString("responsemsg"));
		}
	}

	@Override
	public List<Goods> getProductShow() throws Exception {
		String url = "http://shop-api.example/service/getproductshow";
		return JSONObject.parseArray(getHttpResult(url).getString("data"),
				Goods.class);
	}

	@Override
	public String loginByPhone(String phone, String verifycode) throws Exception {
		String url = "http://shop-api.example/service/loginbyphone";
		url = url + "?phone=" + phone + "&verifycode=" + verifycode;
		// A reply without "data" makes getJSONObject return null, so this line throws
		// NullPointerException rather than returning null.
		return getHttpResult(url).getJSONObject("data").getString("uid");
	}

	@Override
	public String sendVerifycode(String phone) throws Exception {
		String url = "http://shop-api.example/service/sendverifycode";
		url = url + "?phone=" + phone;
		return getHttpResult(url).getJSONObject("data").getString("code");
	}

	/**
	 * Network failure throws ERROR_NETWORK. A nonzero responsecode throws with the server's
	 * responsemsg. For example, responsecode 1 with responsemsg "no stock" surfaces as
	 * Exception("no stock").
	 */
	private JSONObject getHttpResult(String url) throws Exception {
		if (!httpConnect.SendHttpGet(url)) {
			throw new Exception(Constants.ERROR_NETWORK);
			
		}
		JSONObject result = JSONObject.parseObject(httpConnect
				.getResponseString());
		if (result.getIntValue("responsecode") != 0) {
			throw new Exception(result.getString("responsemsg"));
		}
		// May be null if the reply lacks "response"; callers then fail when they read "data" from
		// it.
		return result.getJSONObject("response");
	}

	
	
	@Override
	public UpdateWrapRes getUpdateByAppStore(UpdateWrapReq updateWrapReq) throws SocketTimeoutException {
		return baseAppStoreUpgradeData(updateWrapReq);
	}

	/**
	 * sendAppStoreUpgradeRequest already catches SocketTimeoutException and returns null. So a
	 * timeout reaches this method as a null result, not through the rethrow below.
	 */
	private UpdateWrapRes baseAppStoreUpgradeData(UpdateWrapReq updateWrapReq) throws SocketTimeoutException{

		String response = null;
		try
		{
			String result = this.sendAppStoreUpgradeRequest(updateWrapReq);
			if(result!=null)
			{
				response = result;
			}
			Log.e("", "see the phone response="+response);
		}
		catch(SocketTimeoutException ste)
		{
			///抛出异常
			throw ste;
		}
		
		UpdateWrapRes dataBean = null;
		// A null or empty body yields null. A parse failure is swallowed, so that case also
		// returns null.
		if (response != null && response.length()!=0) {
			try {
				dataBean = JSONObject.parseObject(response, UpdateWrapRes.class);
			} catch (Exception e) {
			}
		}
		return dataBean;
	
	}
	
	
	
	/**
	 * 请求数据。访问应用商店服务器，获取升级包的信息等内容
	 */
	protected String sendAppStoreUpgradeRequest(UpdateWrapReq update) throws SocketTimeoutException {
		String response = null;
		// The request bean is serialized by fastjson and sent as the POST body.
		String requestStr = JSONObject.toJSONString(update);
		Log.e("","see the phone>>BaseImpl requeststr:" + requestStr);
		try {
			String url = "http://appstore-api.example/service/appstore3/upgradeapp4json";
			// Any exception here, a timeout included, is printed and leaves response null.
			response = httpConnect.reportHttpPost(url, requestStr);
		} catch (SocketTimeoutException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return response;
	}

	
}
