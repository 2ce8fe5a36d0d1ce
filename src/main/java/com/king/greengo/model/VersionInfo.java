/*
 * Holds the newest version and installer URL from the server, or errInfo on failure. UpdateManager
 * downloads only when errInfo is null and url is not.
 */
package com.king.greengo.model;

//服务端返回的最新版本信息
public class VersionInfo {

	private String version;//最新版本号
	private String url;//安装包下载地址
	private InterfaceErrorInfo errInfo;//请求服务器接口的错误信息

	public InterfaceErrorInfo getErrInfo() {
		return errInfo;
	}
	public void setErrInfo(InterfaceErrorInfo errInfo) {
		this.errInfo = errInfo;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
