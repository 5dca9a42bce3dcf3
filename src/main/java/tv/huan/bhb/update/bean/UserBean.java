/*
 * Serializable holder of the user's id and token for the app update, with getters, setters and a
 * toString that prints both.
 */
package tv.huan.bhb.update.bean;

import java.io.Serializable;

/**
 * @description 应用升级用户信息
 */
public class UserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String huanid; //用户标识
	private String token; //用户令牌

	public String getHuanid() {
		return huanid;
	}
	public void setHuanid(String huanid) {
		this.huanid = huanid;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	@Override
	public String toString() {
		// A null field prints as "null".
		return "UserBean [huanid=" + huanid + ", token=" + token + "]";
	}
}
