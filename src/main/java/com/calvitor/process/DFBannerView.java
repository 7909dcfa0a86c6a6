/*
 * Builds a horizontal native-ad banner in code. It holds a 48dp icon, a column with a one-line
 * title over a one-line description, and a blue INSTALL label on the right. setupViews runs once
 * from the constructor and creates every child view. setAdData then fills in the texts, and sets
 * the icon only if ImageCache already holds the file on disk, so it never downloads anything.
 * Sizes are dp values multiplied by the device density and rounded up.
 */
package com.calvitor.process;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvitor.ad.net.ViewIds;
import com.calvitor.adapi.AdInfo;
import com.calvitor.util.DeviceInfo;

public class DFBannerView extends LinearLayout{
	private ImageView iconView;
	private TextView titleView, descView, installButton;
	private Context context;
	
	public DFBannerView(Context context){
		super(context);
		this.context = context;
		this.setupViews(context);
	}
	
	@SuppressWarnings("deprecation")
	private void setupViews(Context context){
		float density = DeviceInfo.getDensity(context);
		// At density 1.5, marginNormal is ceil(7.5) = 8 px and marginBigger is ceil(15) = 15 px.
		int marginNormal = (int) Math.ceil(5 * density);
		int marginBigger = (int) Math.ceil(10 * density);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		
		// At density 1.5, the icon is 72 by 72 px.
		int iconSize = (int) Math.ceil(48 * density);
		LinearLayout.LayoutParams iconLayoutParam = new LinearLayout.LayoutParams(iconSize, iconSize);
		iconLayoutParam.leftMargin = marginNormal;
		iconLayoutParam.rightMargin = marginNormal;
		iconView = new ImageView(this.context);
		iconView.setId(ViewIds.nextId());
		this.addView(iconView, iconLayoutParam);
		
		LinearLayout middleView = new LinearLayout(this.context);
		// Weight 1 lets the text column take all the width left between the icon and the button.
		middleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1));
		middleView.setOrientation(LinearLayout.VERTICAL);
		this.addView(middleView);
		
		// The title and description each have weight 0.5, so they split the column height equally.
		// The title sits at the bottom of its half and the description at the top of its half, so
		// the two lines meet in the middle.
		LinearLayout.LayoutParams titleLayoutParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);
		titleView = new TextView(this.context);
		titleView.setTextSize(16);
		titleView.setGravity(Gravity.BOTTOM);
		titleView.setId(ViewIds.nextId());
		titleView.setLines(1);
		titleView.setEllipsize(TruncateAt.END);
		middleView.addView(titleView, titleLayoutParam);
		
		LinearLayout.LayoutParams descLayoutParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);
		descLayoutParam.bottomMargin = marginNormal;	
		descView = new TextView(this.context);
		descView.setTextSize(13);
		descView.setLines(1);
		descView.setEllipsize(TruncateAt.END);
		descView.setId(ViewIds.nextId());
		descView.setGravity(Gravity.TOP);
		
		
		middleView.addView(descView, descLayoutParam);
		
		// At density 1.5 the button is ceil(45) = 45 px tall; its width wraps the label plus the
		// padding.
		int buttonHeight = (int) Math.ceil(30 * density);
		LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight);
		buttonParam.rightMargin = marginBigger;
		buttonParam.leftMargin = marginNormal;
		
		installButton = new TextView(this.context);
		installButton.setBackgroundColor(Color.parseColor("#3498DB"));
		installButton.setTextSize(16);
		installButton.setPadding(marginNormal, 0, marginNormal, 0);
		installButton.setText("INSTALL");
		installButton.setTextColor(Color.parseColor("#FFFFFF"));
		installButton.setGravity(Gravity.CENTER);
		installButton.setId(ViewIds.nextId());
		this.addView(installButton, buttonParam);
		
	}
	
	/**
	 * info must be non-null. When the icon is not cached, iconView is left untouched, so a reused
	 * banner keeps its earlier image.
	 */
	public void setAdData(AdInfo info){
		titleView.setText(info.getTitle());
		descView.setText(info.getContent());
		String iconUrl = info.getIconUrl();
		if(ImageCache.isCached(this.context, iconUrl)){
			iconView.setImageBitmap(ImageCache.loadBitmap(this.context, iconUrl));
		}
	}
	


}
