/*
 * Holds the server's reply: a call id, server time, state, note and API version as plain strings,
 * plus the AppBean list with each app's upgrade details. The accessors only store and return
 * values, so nothing here parses the time or judges the state.
 */
package tv.huan.bhb.update.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @description 返回结果信息
 */
public class UpdateWrapRes implements Serializable{
 
	private static final long serialVersionUID = 1L;
    
	private String callid;    
	private String servertime;
	/**
	 * state and note are free text that no code here checks, so callers decide what counts as
	 * success and must handle null when the field is absent.
	 */
	private String state;
	private String note;
	private String apiversion;
	/**
	 * This stays null when the reply carries no list, so check it before iterating.
	 */
	private ArrayList<AppBean> app;

    public String getCallid() {
        return callid;
    }

    public void setCallid(String callid) {
        this.callid = callid;
    }

    public String getServertime() {
        return servertime;
    }

    public void setServertime(String servertime) {
        this.servertime = servertime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getApiversion() {
        return apiversion;
    }

    public void setApiversion(String apiversion) {
        this.apiversion = apiversion;
    }

    public ArrayList<AppBean> getApp() {
        return app;
    }

    public void setApp(ArrayList<AppBean> app) {
        this.app = app;
    }

    @Override
    public String toString() {
        return "UpdateWrapRes [callid=" + callid + ", servertime=" + servertime + ", state=" + state + ", note="
                + note + ", apiversion=" + apiversion + ", app=" + app + "]";
    }

	
}
