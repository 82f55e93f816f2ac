/*
 * Requests the app's startup configuration and parses the JSON it returns into a StartUpData
 * object. setData must be called once to build the URL; the request has no body.
 * UserStartUpResponse first runs the base parse, then reads the data string as JSON into the
 * nested StartUpData, VendorData and HtmlData holders. The response exposes that data through
 * getContents. Any exception while reading the JSON marks the response as failed.
 */
package com.sylalin.ams.yimajin;

import com.sylalin.ams.AmsRequest;
import com.sylalin.ams.AmsSession;
import com.sylalin.ams.GetBaseResponse;
import com.sylalin.app.data.Entry;

import java.util.List;

import org.json.JSONObject;

public class UserStartUpRequest implements AmsRequest {

	/**
	 * Null until setData has built it; getUrl returns it unchanged.
	 */
	private String url;
	

	@Override
	public String getUrl() {
		return url;
	}

	/**
	 * Takes no parameters: the URL is just host, method prefix and method name. It also prints
	 * that URL to standard output.
	 */
	public void setData( ) {
		StringBuffer temp =  new StringBuffer();
		temp.append(AmsSession.sAmsRequestHost);
		temp.append(AmsSession.sAmsRequestMethod);
		temp.append(getRequestMethod());
		url = temp.toString();
		System.out.println("url: " +url);
	}
	@Override
	public String getPost() {
		return null;
	}

	@Override
	public int getHttpMode() {
		// Mode 0 goes with a null body here, so the call carries nothing beyond the URL.
		return 0;
	}

	@Override
	public String getPriority() {
		return "high";
	}

	@Override
	public String getRequestMethod() {
		return "user.startup";
	}

	public static final class UserStartUpResponse extends GetBaseResponse {
		
		/**
		 * Cleared either by a non-zero base status or by an exception while parsing the data. Once
		 * false, nothing in this class sets it true again.
		 */
		private boolean mIsSuccess = true;
		/**
		 * Created with the response and filled in place by parseFrom, so callers holding the
		 * result of getContents see the parsed values after parsing.
		 */
		private StartUpData mContents = new StartUpData();
		
		@Override
		public boolean getIsSuccess() {
			return mIsSuccess;
		}

		public StartUpData getContents(){
			return mContents;
		}
		
		@Override
		public void parseFrom(byte[] response) {
			super.parseFrom(response);
			VendorData mVendorEntry;
			// A non-zero status only clears the flag. The JSON below is still parsed, so the
			// contents may be filled even on a failed response.
			if(getBaseContents().getStatus() == 0) {}
			else {
				mIsSuccess = false;
			}
			
			try {
				String data = getBaseContents().getData();
				System.out.println("data: " +data);
				// If the data string is null or not a JSON object, this constructor throws and the
				// catch marks the response failed. In that case mContents keeps its defaults.
				JSONObject jsonObject = new JSONObject(data);
				
				// org.json's optString returns an empty string for a missing key, optInt returns 0
				// and optDouble returns NaN. Absent fields therefore become those values rather
				// than null.
				mContents.setAppurl(jsonObject.optString("appurl"));
				mContents.setAppcommenturl(jsonObject.optString("appcommenturl"));
				mVendorEntry = new VendorData();
				// optJSONObject returns null when "vendor" is missing or is not an object. The
				// optInt call on the next line would then throw, and the catch turns that into a
				// failed response. Fields set before that point stay set.
				JSONObject vendorJsonObject = jsonObject.optJSONObject("vendor");

				mVendorEntry.setQqwb(vendorJsonObject.optInt("qqwb"));
				// The JSON key "weibo" fills the sinawb field.
				mVendorEntry.setSinawb(vendorJsonObject.optInt("weibo"));
				
				// The vendor holder is attached only after both of its values are read, so a throw
				// above leaves vendorEntry null.
				mContents.setVendorEntry(mVendorEntry);
				mContents.setPayurl(jsonObject.optString("payurl"));
				mContents.setApp_isupdate(jsonObject.optInt("app_isupdate"));
				mContents.setApp_updateurl(jsonObject.optString("app_updateurl"));
				mContents.setUtan_service_tel(jsonObject.optString("utan_service_tel"));
				
				HtmlData mHtmlEntry = new HtmlData();
				// Same rule as the vendor block: a missing "html" object makes the following reads
				// throw, leaving htmlEntry null and the response failed. Every field after it
				// keeps its default.
				JSONObject htmlJsonObject = jsonObject.optJSONObject("html");

				mHtmlEntry.setHelp(htmlJsonObject.optString("help"));
				mHtmlEntry.setFeedBack(htmlJsonObject.optString("feedback"));
				mHtmlEntry.setAbout(htmlJsonObject.optString("about"));
				mHtmlEntry.setBussiness(htmlJsonObject.optString("bussiness"));
				
				mContents.setHtmlEntry(mHtmlEntry);
				mContents.setNew_app(jsonObject.optInt("new_app"));
				mContents.setStartup_image_version(jsonObject.optString("starrtup_image_version"));
				// A missing "startup_image_delay" gives NaN, not 0, so callers comparing this
				// delay should handle NaN.
				mContents.setStartup_image_delay(jsonObject.optDouble("startup_image_delay"));
				mContents.setDefault_png_version(jsonObject.optString("default_png_version"));
				mContents.setAndroid_notification_time(jsonObject.optInt("android_notification_time"));
				mContents.setTrack_url(jsonObject.optString("track_url"));
				mContents.setScore(jsonObject.optInt("score"));
				mContents.setUpdate_title(jsonObject.optString("update_title"));
				mContents.setUpdate_content(jsonObject.optString("update_content"));
				mContents.setApp_source(jsonObject.optString("app_source"));
				mContents.setScan_tips(jsonObject.optString("scan_tips"));
				mContents.setAutoClickUrl(jsonObject.optString("autoClickUrl"));
				mContents.setMallUrl(jsonObject.optString("mallUrl"));
				mContents.setMallTitle(jsonObject.optString("mallTitle"));
        } catch (Exception e) {
        	// Every exception type is caught here, so callers learn about a parsing failure only
        	// through getIsSuccess.
        	mIsSuccess = false;
        }
	}
		/**
		 * Holds the two integer values read from the "vendor" object. A missing key gives 0.
		 */
		public static final class VendorData extends Entry{
			private static final long serialVersionUID = 1L;

			private int qqwb;
			private int sinawb;
			
			public int getQqwb() {
				return qqwb;
			}
			public void setQqwb(int qqwb) {
				this.qqwb = qqwb;
			}
			public int getSinawb() {
				return sinawb;
			}
			public void setSinawb(int sinawb) {
				this.sinawb = sinawb;
			}
			
			
			
		}
		
		/**
		 * Holds the four strings read from the "html" object. The key "feedback" fills feedBack,
		 * and a missing key gives an empty string.
		 */
		public static final class HtmlData extends Entry{
			private static final long serialVersionUID = 1L;

			private String help;
			private String feedBack;
			private String about;
			private String bussiness;
			
			
			public String getHelp() {
				return help;
			}
			public void setHelp(String help) {
				this.help = help;
			}
			public String getFeedBack() {
				return feedBack;
			}
			public void setFeedBack(String feedBack) {
				this.feedBack = feedBack;
			}
			public String getAbout() {
				return about;
			}
			public void setAbout(String about) {
				this.about = about;
			}
			public String getBussiness() {
				return bussiness;
			}
			public void setBussiness(String bussiness) {
				this.bussiness = bussiness;
			}
			
			
		}
		
		/**
		 * Flat holder for the startup settings. parseFrom fills it with one setter call per JSON
		 * key, and the vendor and html sub-objects are attached as their own holders.
		 */
		public static final class StartUpData extends Entry {
		private static final long serialVersionUID = 1L;
		
		private String appurl;
		private String appcommenturl;
		private VendorData vendorEntry;
		private String payurl;
		private int app_isupdate;
		private String app_updateurl;
		private String utan_service_tel;
		private HtmlData htmlEntry;
		private int new_app;
		private String startup_image_version;
		private double startup_image_delay;
		private String default_png_version;
		private int android_notification_time;
		private String track_url;
		private int score;
		private String update_title;
		private String update_content;
		private String app_source;
		private List<String> startup_images;  
		private List<String> startup_big_image; 
		private List<String> startup_image_android;
		private String scan_tips;
		private String autoClickUrl;
		private String mallUrl;
		private String mallTitle;

			public String getMallTitle() {
			return mallTitle;
		}
		public void setMallTitle(String mallTitle) {
			this.mallTitle = mallTitle;
		}
		public String getMallUrl() {
			return mallUrl;
		}
		public void setMallUrl(String mallUrl) {
			this.mallUrl = mallUrl;
		}
		public String getAppurl() {
			return appurl;
		}
		public void setAppurl(String appurl) {
			this.appurl = appurl;
		}
		public String getAppcommenturl() {
			return appcommenturl;
		}
		public void setAppcommenturl(String appcommenturl) {
			this.appcommenturl = appcommenturl;
		}
		/**
		 * Null until parseFrom attaches a VendorData, and it stays null if the vendor block fails
		 * to parse.
		 */
		public VendorData getVendorEntry() {
			return vendorEntry;
		}
		public void setVendorEntry(VendorData vendorEntry) {
			this.vendorEntry = vendorEntry;
		}
		public String getPayurl() {
			return payurl;
		}
		public void setPayurl(String payurl) {
			this.payurl = payurl;
		}
		public int getApp_isupdate() {
			return app_isupdate;
		}
		public void setApp_isupdate(int app_isupdate) {
			this.app_isupdate = app_isupdate;
		}
		public String getApp_updateurl() {
			return app_updateurl;
		}
		public void setApp_updateurl(String app_updateurl) {
			this.app_updateurl = app_updateurl;
		}
		public String getUtan_service_tel() {
			return utan_service_tel;
		}
		public void setUtan_service_tel(String utan_service_tel) {
			this.utan_service_tel = utan_service_tel;
		}
		
		
		/**
		 * Null until parseFrom reaches the end of the html block, so it is also null when any
		 * earlier step threw.
		 */
		public HtmlData getHtmlEntry() {
			return htmlEntry;
		}
		public void setHtmlEntry(HtmlData htmlEntry) {
			this.htmlEntry = htmlEntry;
		}
		public int getNew_app() {
			return new_app;
		}
		public void setNew_app(int new_app) {
			this.new_app = new_app;
		}
		public String getStartup_image_version() {
			return startup_image_version;
		}
		public void setStartup_image_version(String startup_image_version) {
			this.startup_image_version = startup_image_version;
		}
		public double getStartup_image_delay() {
			return startup_image_delay;
		}
		public void setStartup_image_delay(double startup_image_delay) {
			this.startup_image_delay = startup_image_delay;
		}
		public String getDefault_png_version() {
			return default_png_version;
		}
		public void setDefault_png_version(String default_png_version) {
			this.default_png_version = default_png_version;
		}
		public int getAndroid_notification_time() {
			return android_notification_time;
		}
		public void setAndroid_notification_time(int android_notification_time) {
			this.android_notification_time = android_notification_time;
		}
		public String getTrack_url() {
			return track_url;
		}
		public void setTrack_url(String track_url) {
			this.track_url = track_url;
		}
		public List<String> getStartup_images() {
			return startup_images;
		}
		public void setStartup_images(List<String> startup_images) {
			this.startup_images = startup_images;
		}
		
		public List<String> getStartup_big_image() {
			return startup_big_image;
		}
		public void setStartup_big_image(List<String> startup_big_image) {
			this.startup_big_image = startup_big_image;
		}
		public List<String> getStartup_image_android() {
			return startup_image_android;
		}
		public void setStartup_image_android(List<String> startup_image_android) {
			this.startup_image_android = startup_image_android;
		}
		
		public int getScore() {
			return score;
		}
		public void setScore(int score) {
			this.score = score;
		}
		public String getUpdate_title() {
			return update_title;
		}
		public void setUpdate_title(String update_title) {
			this.update_title = update_title;
		}
		public String getUpdate_content() {
			return update_content;
		}
		public void setUpdate_content(String update_content) {
			this.update_content = update_content;
		}
		public String getApp_source() {
			return app_source;
		}
		public void setApp_source(String app_source) {
			this.app_source = app_source;
		}
		
		public String getScan_tips() {
			return scan_tips;
		}
		public void setScan_tips(String scan_tips) {
			this.scan_tips = scan_tips;
		}
		public String getAutoClickUrl() {
			return autoClickUrl;
		}
		public void setAutoClickUrl(String autoClickUrl) {
			this.autoClickUrl = autoClickUrl;
		}


		}
	}
}
