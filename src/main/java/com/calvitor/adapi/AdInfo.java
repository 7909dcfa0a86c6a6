/*
 * Serializable holder for one ad's text, image and tracking URLs, filled through setters and read
 * back through getters. The one method with logic checks whether the file for the icon URL is
 * already present in the shared file cache.
 */
package com.calvitor.adapi;

import android.content.Context;

import com.calvitor.util.FileCache;

import java.io.Serializable;

public class AdInfo implements Serializable {
	/**
	 * A fixed serialVersionUID lets a stream written earlier be read back after compatible edits
	 * to the fields; changing it makes those streams fail to deserialize.
	 */
	private static final long serialVersionUID = 6245649087392229005L;
	private String  icon_url;
	private String  aid;
	private String title;
	private String content;
	private String marketUrl;
	private String click_record_url;
	private String click_track_url;
	private String download_url;
	private String pkgPath;
	private String image_url;
	private boolean isIcon = false;
	private boolean preload;

	private String click_track_json_urls = "";
	private String imp_track_json_urls = "";


	public String getIconUrl(){
		return this.icon_url;
	}
	public void setIconUrl(String iconUrl){
		this.icon_url=iconUrl;
	}
	
	public String getTitle(){
		return this.title;
	}
	public void setTitle(String mTitle){
		this.title=mTitle;
	}
	
	public String getContent(){
		return this.content;
	}
	public void setContent(String mContent){
		this.content=mContent;
	}
	public String getPkgPath(){
		return pkgPath;
	}
	public void setPkgPath(String pkgPath) {
		this.pkgPath = pkgPath;
	}
	
	public String getAid(){
		return aid;
	}
	public void setAid(String mAid){
		this.aid=mAid;
	}
	public String getClickTrackUrl(){
		return click_track_url;
	}
	public void setClickTrackUrl(String clickTrackUrl){
		click_track_url=clickTrackUrl;
	}
	public String getClickRecordUrl(){
		return click_record_url;
	}
	public void setClickRecordUrl(String clickRecordUrl){
		click_record_url=clickRecordUrl;
	}
	/**
	 * Returns false without touching the cache when no icon URL is set; otherwise it asks the
	 * FileCache singleton for the file mapped to that URL and reports whether it exists.
	 */
	public boolean isIconDownloaded(Context context){
		if(icon_url==null){
			return false;
		}
		return FileCache.getInstance(context).getFile(icon_url).exists();
	}
	public String getImageUrl() {
		return image_url;
	}
	public void setImageUrl(String image_url) {
		this.image_url = image_url;
	}
	public boolean isPreload() {
		return preload;
	}
	public void setPreload(boolean preload) {
		this.preload = preload;
	}
}
