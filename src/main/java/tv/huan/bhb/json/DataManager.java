/*
 * Declares the data calls the shop app makes: product, news, order, shopping-list and history
 * lookups, order submission, phone login with a verification code, and an app-store update query.
 * Every method except the update query may throw any Exception. The update query declares only
 * SocketTimeoutException.
 */
package tv.huan.bhb.json;

import java.net.SocketTimeoutException;
import java.util.List;

import tv.huan.bhb.entity.Goods;
import tv.huan.bhb.entity.News;
import tv.huan.bhb.entity.Order;
import tv.huan.bhb.entity.Page;
import tv.huan.bhb.entity.ShoppingListItem;
import tv.huan.bhb.update.bean.UpdateWrapReq;
import tv.huan.bhb.update.bean.UpdateWrapRes;

public interface DataManager {
	
	
	Page getProductList()throws Exception;
	
	News getNewsInfo()throws Exception;
	
	List<Order> getOrdersByUid(String uid)throws Exception;
	
	List<ShoppingListItem> getShoppingListByUid(String uid)throws Exception;
	
	List<Goods> getHistoryByUid(String uid)throws Exception;
	
	Goods getProductInfo(String gid)throws Exception;
	
	void submitOrder(String uid, String phone, String goods_id, 
			String goods_num, String pay_amount)throws Exception;

	List<Goods> getProductShow()throws Exception; 

	String loginByPhone(String phone, String verifycode)throws Exception;

	String sendVerifycode(String phone)throws Exception;
	
	
	
	
	/**
	 * In DataManagerImpl, a missing, empty or unparseable reply makes this return null instead of
	 * throwing.
	 */
	public UpdateWrapRes getUpdateByAppStore(UpdateWrapReq updateWrapReq) throws SocketTimeoutException;

	

}
