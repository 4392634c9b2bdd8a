/*
 * Value object built from one DynamicResponse.Dynamic entry, holding the click link, download
 * fallback link, image link, click type and window key, with no setters.
 */
package cn.veltelio.marketing.dynamic.domain;

public class MWDynamicData {

	/**
	 * 点击广告的linklink
	 */
	private String url = "";
	/**
	 * cid
	 */
	private String cid = "";
	/**
	 * 点击的类型,1是MLINK
	 * <p/>
	 * 2是NATIVEWEBVIEW
	 */
	private int type;

	/**
	 * MW页面的key值,
	 */
	private String windowKey = "";
	/**
	 * 从dmw返回
	 * <p/>
	 * 如果本地应用没有安装则点击广告跳转到本URL
	 */
	private String downloadUrl = "";
	/**
	 * 展示的IMG的URL
	 */
	private String imageUrl = "";

	/**
	 * Copies au to url, su to downloadUrl and iu to imageUrl; null source fields replace the
	 * empty-string defaults.
	 */
	public MWDynamicData(DynamicResponse.Dynamic dynamic) {
		this.url = dynamic.au;
		this.cid = dynamic.cid;
		this.downloadUrl = dynamic.su;
		this.type = dynamic.type;
		this.windowKey = dynamic.k;
		this.imageUrl = dynamic.iu;
	}

	public String getUrl() {
		return url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getCid() {
		return cid;
	}

	public int getType() {
		return type;
	}

	public String getWindowKey() {
		return windowKey;
	}
}
