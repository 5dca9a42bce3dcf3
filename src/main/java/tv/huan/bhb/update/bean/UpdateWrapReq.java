/*
 * Wraps what is sent to the update server in one serializable object: the ParameterBean context, a
 * list of AppBean entries and an API version string.
 */
package tv.huan.bhb.update.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @description 封装发送给服务器端的所有参数
 */
public class UpdateWrapReq implements Serializable{
 

	private static final long serialVersionUID = 1L;
	
	private ParameterBean parameter;
	/**
	 * Declared as ArrayList, so callers must pass that concrete type. The list reference is stored
	 * as given, so later changes to the list show through here.
	 */
	private ArrayList<AppBean> app;
	private String apiversion;
	
	
	public ParameterBean getParameter() {
		return parameter;
	}
	public void setParameter(ParameterBean parameter) {
		this.parameter = parameter;
	}
	public ArrayList<AppBean> getApp() {
		return app;
	}
	public void setApp(ArrayList<AppBean> app) {
		this.app = app;
	}
	public String getApiversion() {
		return apiversion;
	}
	public void setApiversion(String apiversion) {
		this.apiversion = apiversion;
	}
	
	@Override
	public String toString() {
		// The label reads UpdateWrap rather than the class name, which matters when searching logs
		// for it.
		return "UpdateWrap [parameter=" + parameter + ", app=" + app + ", apiversion=" + apiversion + "]";
	}
	
}
