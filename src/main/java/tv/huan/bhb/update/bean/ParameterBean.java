/*
 * Groups the per-call context into one serializable object that UpdateWrapReq carries as its
 * parameter: a call id, a language, and nested client and user beans. The setters keep the
 * references they are given.
 */
package tv.huan.bhb.update.bean;

import java.io.Serializable;

/**
 * @description 应用升级客户端传参信息
 */
public class ParameterBean implements Serializable {
 
	private static final long serialVersionUID = 1L;
	
	private String callid;   //接口请求唯一ID
	private String language; //语言
	private ClientBean client; //客户端终端信息
	private UserBean user;   //用户信息
	
	
	public String getCallid() {
		return callid;
	}
	public void setCallid(String callid) {
		this.callid = callid;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public ClientBean getClient() {
		return client;
	}
	public void setClient(ClientBean client) {
		this.client = client;
	}
	public UserBean getUser() {
		return user;
	}
	public void setUser(UserBean user) {
		this.user = user;
	}
	@Override
	public String toString() {
		// The nested beans are rendered by their own toString, or as null when unset.
		return "ParameterBean [callid=" + callid + ", language=" + language + ", client=" + client + ", user=" + user
				+ "]";
	}
	
	
	
}
