package com.altavel.adsdk.utils;

/**
 * One APK download started from an ad: its link, package, trackers (lists joined with "@@") and
 * where the file went. DatabaseUtils keeps them in the records table.
 */
public class Record {
	/**
	 * 0 until stored. DatabaseUtils.insertRecord sets it.
	 */
	private long id;
	private String url;
	private String pkgName;
	private String cname;
	private String iaction;
	/**
	 * Trackers sent when the download finishes, joined with "@@", as are installsucc and
	 * appactive.
	 */
	private String downsucc;
	private String installsucc;
	private String appactive;
	/**
	 * Expected MD5 of the APK. Empty means the check is skipped.
	 */
	private String apkmd5;
	private int sin;
	private int rpt;
	private String appname;
	private String appicon;
	/**
	 * Set once the download has finished.
	 */
	private String filePath;
	private int reportTasksFlag;
	/**
	 * Milliseconds since the epoch of storing; recent records are those under a day old.
	 */
	private long time;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getIaction() {
		return iaction;
	}

	public void setIaction(String iaction) {
		this.iaction = iaction;
	}

	public String getDownsucc() {
		return downsucc;
	}

	public void setDownsucc(String downsucc) {
		this.downsucc = downsucc;
	}

	public String getInstallsucc() {
		return installsucc;
	}

	public void setInstallsucc(String installsucc) {
		this.installsucc = installsucc;
	}

	public String getAppactive() {
		return appactive;
	}

	public void setAppactive(String appactive) {
		this.appactive = appactive;
	}

	public String getApkmd5() {
		return apkmd5;
	}

	public void setApkmd5(String apkmd5) {
		this.apkmd5 = apkmd5;
	}

	public int getSin() {
		return sin;
	}

	public void setSin(int sin) {
		this.sin = sin;
	}

	public int getRpt() {
		return rpt;
	}

	public void setRpt(int rpt) {
		this.rpt = rpt;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getAppicon() {
		return appicon;
	}

	public void setAppicon(String appicon) {
		this.appicon = appicon;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getReportTasksFlag() {
		return reportTasksFlag;
	}

	public void setReportTasksFlag(int reportTasksFlag) {
		this.reportTasksFlag = reportTasksFlag;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
