// Stand-in for the Sina mobile ads SDK's banner (cn.sina.mobileads.view.BannerAd), which can't be
// had. It is inflated from layout XML (attributes posid and adSize of cn.sina.mobileads.AdView,
// declared in res/values/attrs.xml) and serves no ad: an empty view that takes no room unless the
// layout gives it a size.
package cn.sina.mobileads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.sina.mobileads.Ad;
import cn.sina.mobileads.AdRequest;

public class BannerAd extends View implements Ad {

	public BannerAd(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
	}

	@Override
	public void loadAd(AdRequest adRequest) {
	}

	@Override
	public void destroy() {
	}
}
