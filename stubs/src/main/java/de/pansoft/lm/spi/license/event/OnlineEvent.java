/* Stand-in for the licence manager de.pansoft.lm.spi (not to be had): see README. */
package de.pansoft.lm.spi.license.event;

/**
 * What an online activation and deactivation share: the server, the proxy and
 * the answer pasted from a mail.
 */
public abstract class OnlineEvent extends LicenseEvent {

	private String url;

	private boolean useProxy;

	private String proxyHost;

	private String proxyPort;

	private String mailResponseData;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isUseProxy() {
		return useProxy;
	}

	public void setUseProxy(boolean useProxy) {
		this.useProxy = useProxy;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}

	public String getMailResponseData() {
		return mailResponseData;
	}

	public void setMailResponseData(String mailResponseData) {
		this.mailResponseData = mailResponseData;
	}
}
