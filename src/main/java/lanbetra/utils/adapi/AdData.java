/*
 * Serializable value holder for one ad: its id, title, text, package name, click, download,
 * market, icon and image urls, tracking url strings, and preload and icon flags. Besides plain
 * getters and setters, it can rewrite the icon url's width suffix for a chosen density. It can
 * also check whether the icon or image is already in the file cache, using the url as the key.
 */
package lanbetra.utils.adapi;

import android.content.Context;

import com.calvitor.util.FileCache;
import com.calvitor.util.Logger;

import java.io.Serializable;
import java.util.Locale;

public class AdData implements Serializable {
    /**
     * Density selectors for getIconUrl(int); the number in each name is the pixel width written
     * into the url.
     */
    public static final int ICON_SIZE_HDPI_72X72 = 4;
    public static final int ICON_SIZE_LDPI_36X36 = 1;
    public static final int ICON_SIZE_MDPI_48X48 = 2;
    public static final int ICON_SIZE_TVDPI_64X64 = 3;
    public static final int ICON_SIZE_XHDPI_96X96 = 5;
    public static final int ICON_SIZE_XXHDPI_144X144 = 6;
    public static final int ICON_SIZE_XXXHDPI_192X192 = 7;
    /**
     * Fixed so that serialized instances stay readable after compatible field changes; changing it
     * makes previously stored objects fail to deserialize.
     */
    private static final long serialVersionUID = 6245649087392229005L;
    private String marketUrl;
    private String aid;
    private String click_record_url;
    private String click_track_url;
    private String content;
    private String download_url;
    private String icon_url;
    private String image_url;
    private String pkgPath;
    private boolean preload;
    private String title;
    private boolean isIcon = false;
    /**
     * The two tracking strings start empty rather than null, unlike the other url fields.
     */
    private String click_track_json_urls = "";
    private String imp_track_json_urls = "";

    /**
     * Finds the last "=w" case-insensitively in a lowercased copy, then keeps the original text
     * before it and appends "=w" plus size, dropping everything after. Example: "img=w300-h300"
     * with size 72 becomes "img=w72". Without the marker, or when an exception such as one from a
     * null url is logged, the url is returned unchanged.
     */
    private String getIconUrl(String url, int size) {
        try {
            String urlIgnoreCase = url.toLowerCase(Locale.getDefault());
            int index = urlIgnoreCase.lastIndexOf("=w");
            if (index != -1) {
                url = new StringBuffer(url.substring(0, index)).append("=w").append(size).toString();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return url;
    }

    public String getAdID() {
        return this.aid;
    }

    public String getClickRecordUrl() {
        return this.click_record_url;
    }

    public String getClickTrackUrl() {
        return this.click_track_url;
    }

    public String getClick_track_json_urls() {
        return this.click_track_json_urls;
    }

    public String getContent() {
        return this.content;
    }

    public String getDownloadUrl() {
        return this.download_url;
    }

    public String getIconUrl() {
        return this.icon_url;
    }

    /**
     * Maps a constant to its pixel width, so ICON_SIZE_HDPI_72X72 (4) gives 72; an unknown value
     * leaves sizeNum at 0 and returns the stored url as is.
     */
    public String getIconUrl(int sizeType) {
        int sizeNum = 0;
        switch (sizeType) {
            case ICON_SIZE_LDPI_36X36:
                sizeNum = 36;
                break;
            case ICON_SIZE_MDPI_48X48:
                sizeNum = 48;
                break;
            case ICON_SIZE_TVDPI_64X64:
                sizeNum = 64;
                break;
            case ICON_SIZE_HDPI_72X72:
                sizeNum = 72;
                break;
            case ICON_SIZE_XHDPI_96X96:
                sizeNum = 96;
                break;
            case ICON_SIZE_XXHDPI_144X144:
                sizeNum = 144;
                break;
            case ICON_SIZE_XXXHDPI_192X192:
                sizeNum = 192;
                break;
        }
        return sizeNum > 0 ? getIconUrl(this.icon_url, sizeNum) : this.icon_url;
    }

    public String getImageUrl() {
        return this.image_url;
    }

    public String getImp_track_json_urls() {
        return this.imp_track_json_urls;
    }

    /**
     * Backed by the marketUrl field, which setMarketUrl writes.
     */
    public String getMarketUrl() {
        return this.marketUrl;
    }

    /**
     * Backed by pkgPath, which setPackageName writes.
     */
    public String getPackageName() {
        return this.pkgPath;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isIcon() {
        return this.isIcon;
    }

    /**
     * Returns false without touching the file cache when no icon url is set.
     */
    public boolean isIconCache(Context context) {
        if (this.icon_url == null) {
            return false;
        }
        return FileCache.getInstance(context).getFile(this.icon_url).exists();
    }

    /**
     * Returns false without touching the file cache when no image url is set.
     */
    public boolean isImageCache(Context context) {
        if (this.image_url == null) {
            return false;
        }
        return FileCache.getInstance(context).getFile(this.image_url).exists();
    }

    public boolean isPreload() {
        return this.preload;
    }

    public void setAdID(String aid) {
        this.aid = aid;
    }

    public void setClickRecordUrl(String record_url) {
        this.click_record_url = record_url;
    }

    public void setClickTrackUrl(String track_url) {
        this.click_track_url = track_url;
    }

    public void setClick_track_json_urls(String click_track_json_urls) {
        this.click_track_json_urls = click_track_json_urls;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDownloadUrl(String download_url) {
        this.download_url = download_url;
    }

    public void setIcon(boolean isIcon) {
        this.isIcon = isIcon;
    }

    public void setIconUrl(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setImageUrl(String image_url) {
        this.image_url = image_url;
    }

    public void setImp_track_json_urls(String imp_track_json_urls) {
        this.imp_track_json_urls = imp_track_json_urls;
    }

    public void setMarketUrl(String markUrl) {
        this.marketUrl = markUrl;
    }

    public void setPackageName(String pkgPath) {
        this.pkgPath = pkgPath;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
