/*
 * Serializable holder of the terminal's details for the app update: device number, IP, MAC, device
 * token, model and system version, all strings, with getters, setters and a toString that lists
 * every field.
 */
package tv.huan.bhb.update.bean;

import java.io.Serializable;

/**
 * @description 应用升级客户端终端信息
 */
public class ClientBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String dnum; //终端编号
	private String ip; //IP地址
	private String mac; //MAC地址
	private String didtoken; //设备令牌
	private String devmodel; //设备型号
	private String systemver; //系统版本

	public String getDnum() {
		return dnum;
	}
	public void setDnum(String dnum) {
		this.dnum = dnum;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getDidtoken() {
		return didtoken;
	}
	public void setDidtoken(String didtoken) {
		this.didtoken = didtoken;
	}
	public String getDevmodel() {
		return devmodel;
	}
	public void setDevmodel(String devmodel) {
		this.devmodel = devmodel;
	}
	public String getSystemver() {
		return systemver;
	}
	public void setSystemver(String systemver) {
		this.systemver = systemver;
	}
	@Override
	public String toString() {
		// Each field is printed as name=value in declaration order, and a null field prints as
		// "null".
		return "ClientBean [dnum=" + dnum + ", ip=" + ip + ", mac=" + mac + ", didtoken=" + didtoken + ", devmodel=" + devmodel + ", systemver=" + systemver + "]";
	}
}
