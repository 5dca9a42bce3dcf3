/*
 * Holds one application's catalogue and upgrade details as a plain serializable bean. Each private
 * field has a getter and setter that return or store the value as given, with no checks or
 * conversion. toString joins every field into one line for logging. The request and response
 * wrappers in this package both carry lists of this type, so one shape describes apps going out
 * and coming back.
 */
package tv.huan.bhb.update.bean;

import java.io.Serializable;

/**
 * @description存放应用具体信息
 */
public class AppBean implements Serializable {
   
	
	/**
	 * Fixed at 1, so streams written before and after a field change are still treated as
	 * compatible; change it only to make old serialized forms fail.
	 */
	private static final long serialVersionUID = 1L;
	
	private String title;      //应用名称
    private String appid;      //应用标识
    private String category;  //应用分类
    /**
     * The numeric fields are boxed Integer, so they are null until set, and unboxing such a value
     * into an int throws NullPointerException.
     */
    private Integer downloadcnt; //下载量
    private String onlinetime;   //上线时间
    private String ver;          //当前版本号
    private Integer level;       //星级
    private String fileurl;      //更新包下载地址
	private String apkpkgname;   //应用包名----唯一标识
    private String apkvername;   // 包对外名称*最新
    /**
     * Kept as text, so two codes must be parsed before comparing; as strings "9" sorts after "10".
     */
    private String apkvercode;   // 包的内部版本号*最新
    private String versionlog;   //版本更新日志
    private Integer size;        //应用安装包Size
    private String icon;         //应用图标
    private String apppic;       //应用截图
    private String charge;       //免费/付费
    private String chargetype;   //免费/付费类型
    /**
     * upgradetype is an Integer while operatetype below is a String, so their codes are tested as
     * 2 and "2" respectively.
     */
    private Integer upgradetype; //本次校验是否需要升级-----0:不需要 ， 1：普通，2：强制
    private String operatetype;  //操作类型--------（0：取消，1：升级，2：禁用，3：卸载）
    private String description;     //应用的描述
    
    
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public Integer getDownloadcnt() {
		return downloadcnt;
	}
	public void setDownloadcnt(Integer downloadcnt) {
		this.downloadcnt = downloadcnt;
	}
	public String getOnlinetime() {
		return onlinetime;
	}
	public void setOnlinetime(String onlinetime) {
		this.onlinetime = onlinetime;
	}
	public String getVer() {
		return ver;
	}
	public void setVer(String ver) {
		this.ver = ver;
	}
	public Integer getLevel() {
		return level;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}
	public String getFileurl() {
		return fileurl;
	}
	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}
	public String getApkpkgname() {
		return apkpkgname;
	}
	public void setApkpkgname(String apkpkgname) {
		this.apkpkgname = apkpkgname;
	}
	public String getApkvername() {
		return apkvername;
	}
	public void setApkvername(String apkvername) {
		this.apkvername = apkvername;
	}
	public String getApkvercode() {
		return apkvercode;
	}
	public void setApkvercode(String apkvercode) {
		this.apkvercode = apkvercode;
	}
	public String getVersionlog() {
		return versionlog;
	}
	public void setVersionlog(String versionlog) {
		this.versionlog = versionlog;
	}
	public Integer getSize() {
		return size;
	}
	public void setSize(Integer size) {
		this.size = size;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getApppic() {
		return apppic;
	}
	public void setApppic(String apppic) {
		this.apppic = apppic;
	}
	public String getCharge() {
		return charge;
	}
	public void setCharge(String charge) {
		this.charge = charge;
	}
	public String getChargetype() {
		return chargetype;
	}
	public void setChargetype(String chargetype) {
		this.chargetype = chargetype;
	}
	public Integer getUpgradetype() {
		return upgradetype;
	}
	public void setUpgradetype(Integer upgradetype) {
		this.upgradetype = upgradetype;
	}
	public String getOperatetype() {
		return operatetype;
	}
	public void setOperatetype(String operatetype) {
		this.operatetype = operatetype;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

    @Override
    public String toString() {
        // Unset fields print as the text null. Both wrapper classes reach this method through
        // their list's toString when they are logged.
        return "AppBean [title=" + title + ", appid=" + appid + ", category=" + category + ", downloadcnt="
                + downloadcnt + ", onlinetime=" + onlinetime + ", ver=" + ver + ", level=" + level + ", fileurl="
                + fileurl + ", apkpkgname=" + apkpkgname + ", apkvername=" + apkvername + ", apkvercode=" + apkvercode
                + ", versionlog=" + versionlog + ", size=" + size + ", icon=" + icon + ", apppic=" + apppic
                + ", charge=" + charge + ", chargetype=" + chargetype + ", upgradetype=" + upgradetype
                + ", operatetype=" + operatetype + ", description=" + description + "]";
    }
	
}
