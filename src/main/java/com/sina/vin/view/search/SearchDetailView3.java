/*
 * A custom LinearLayout that inflates a review-detail layout and fills it from a DetailInfo. Four
 * '#'-separated scores become text plus star images, the review text has its first link tag
 * reduced to its visible text, and two images are fetched through AsyncImageLoader. The
 * constructor must finish initView before setData is called, because setData writes into the views
 * initView looks up.
 */
package com.sina.vin.view.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.entity.DetailCeping;
import com.sina.vin.entity.DetailInfo;
import com.sina.vin.network.AsyncImageLoader;

/**
 * 搜索详情页-评测
 * 
 */
public class SearchDetailView3 extends LinearLayout {
	private Context context;
	private SinaVinApplication app;
	private TextView title;
	private TextView headName;
	private TextView fenshu1;
	private TextView fenshu2;
	private TextView fenshu3;
	private TextView fenshu4;
	private ImageView head;
	private ImageView imgbottom;
	/** * 点评 */
	private TextView dianping;
	/** * 赛道 */
	private TextView saidao;
	/** * 加速 */
	private TextView jiasu;
	/** * 煞车 */
	private TextView shache;
	/** * 时间 */
	private TextView shijian;
	/** * 油耗 */
	private TextView youhao;

	private ImageView imgfenshu1;
	private ImageView imgfenshu2;
	private ImageView imgfenshu3;
	private ImageView imgfenshu4;

	public SearchDetailView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The cast throws ClassCastException unless the application object is a
		// SinaVinApplication.
		this.app = (SinaVinApplication) context.getApplicationContext();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the inflated children to this layout, which is why
		// initView can find them with findViewById afterwards.
		inflater.inflate(R.layout.view_search_detial_3, this);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.textview_search_detail_3_title);
		headName = (TextView) findViewById(R.id.texview_search_detail_3_head);
		fenshu1 = (TextView) findViewById(R.id.textview_search_detail_3_fenshu_1);
		fenshu2 = (TextView) findViewById(R.id.textview_search_detail_3_fenshu_2);
		fenshu3 = (TextView) findViewById(R.id.textview_search_detail_3_fenshu_3);
		fenshu4 = (TextView) findViewById(R.id.textview_search_detail_3_fenshu_4);
		dianping = (TextView) findViewById(R.id.textview_search_detail_3_dianping);
		saidao = (TextView) findViewById(R.id.textview_search_detail_3_saidao);
		jiasu = (TextView) findViewById(R.id.textview_search_detail_3_jiasu);
		shache = (TextView) findViewById(R.id.textview_search_detail_3_shache);
		shijian = (TextView) findViewById(R.id.textview_search_detail_3_shijian);
		youhao = (TextView) findViewById(R.id.textview_search_detail_3_youhao);
		head = (ImageView) findViewById(R.id.imageview_search_detail_3_head);
		imgfenshu1 = (ImageView) findViewById(R.id.imageview_search_detail_3_fenshu_1);
		imgfenshu2 = (ImageView) findViewById(R.id.imageview_search_detail_3_fenshu_2);
		imgfenshu3 = (ImageView) findViewById(R.id.imageview_search_detail_3_fenshu_3);
		imgfenshu4 = (ImageView) findViewById(R.id.imageview_search_detail_3_fenshu_4);
		imgbottom = (ImageView) findViewById(R.id.imageview_search_detail_3_bottom_img);
	}

	private void initData() {

	}

	private void setListener() {
	}

	/**
	 * Expects detailInfo.ceping and subbrand_data to be non-null, and focus_img_lists and pingyu
	 * as well, since contains is called on both.
	 */
	public void setData(DetailInfo detailInfo) {
		DetailCeping ceping = detailInfo.ceping;
		title.setText(detailInfo.subbrand_data.cname);// 标题
		if (ceping.xingming != null)
			headName.setText("评测编辑:" + ceping.xingming);// 姓名
		if (ceping.fenshu != null && ceping.fenshu.trim().length() > 0) {
			// For example "8#7#9#10" yields four parts shown as "8分" to "10分". With fewer than
			// four parts the score views keep their old content, and parts beyond the fourth are
			// ignored.
			String[] strs = ceping.fenshu.split("#");
			// 需要四项分数
			if (strs != null && strs.length > 3) {
				fenshu1.setText(strs[0] + "分");
				// Integer.valueOf throws NumberFormatException for a part such as "8.5" or " 8".
				setFenshuStar(imgfenshu1, Integer.valueOf(strs[0]));
				fenshu2.setText(strs[1] + "分");
				setFenshuStar(imgfenshu2, Integer.valueOf(strs[1]));
				fenshu3.setText(strs[2] + "分");
				setFenshuStar(imgfenshu3, Integer.valueOf(strs[2]));
				fenshu4.setText(strs[3] + "分");
				setFenshuStar(imgfenshu4, Integer.valueOf(strs[3]));
			}
		}
		dianping.setText(parseDianping(ceping.pingyu));// 评语
		loadImage(imgbottom, getImageUrl(detailInfo.subbrand_data.focus_img_lists));// 底部图像

		loadImage(head, ceping.zhaopian);// 头像
		// String concatenation turns a null didian into the text "null".
		saidao.setText("赛道:" + ceping.didian);// 赛道
		jiasu.setText(ceping.jiasu);// 加速
		shache.setText(ceping.shache);// 煞车
		shijian.setText("时间:" + ceping.ceshishijian);// 时间
		youhao.setText(ceping.youhao);
	}

	/**
	 * Maps a 0–10 score to six star images by pairs, e.g. 7 falls in case 6/7 and shows
	 * icon_star_3; values outside 0–10 leave the image unchanged.
	 */
	private void setFenshuStar(ImageView img, int fenshu) {
		switch (fenshu) {
		case 0:
		case 1:
			img.setImageResource(R.drawable.icon_star_0);
			break;
		case 2:
		case 3:
			img.setImageResource(R.drawable.icon_star_1);
			break;
		case 4:
		case 5:
			img.setImageResource(R.drawable.icon_star_2);
			break;
		case 6:
		case 7:
			img.setImageResource(R.drawable.icon_star_3);
			break;
		case 8:
		case 9:
			img.setImageResource(R.drawable.icon_star_4);
			break;
		case 10:
			img.setImageResource(R.drawable.icon_star_5);
			break;
		default:
			break;
		}
	}

	/**
	 * @param imageView
	 * @param imageUrl
	 */
	public void loadImage(final ImageView imageView, String imageUrl) {

		// isNetworkUrl accepts only http and https URLs; on rejection the view keeps whatever
		// image it already had.
		if (imageUrl == null || !URLUtil.isNetworkUrl(imageUrl)) {// 图像URL地址有问题时，直接退出，不再加载图片
			return;
		}

		// The tag is set before the request so the callback can tell whether this view still wants
		// this URL.
		imageView.setTag(imageUrl);
		Bitmap cacheImage = AsyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				String tag = (String) imageView.getTag();
				// A view bound to a newer URL in the meantime is not overwritten by the older
				// download.
				if (tag.equals(imageUrl))
					imageView.setImageBitmap(bitmap);
			}
		});

		// When loadDrawable hands back a bitmap directly it is shown now; otherwise only the
		// callback sets the image.
		if (cacheImage != null) {
			imageView.setImageBitmap(cacheImage);
		}
	}

	/**
	 * Returns the first entry of a ';'-separated list, e.g. "a.jpg;b.jpg" gives "a.jpg".
	 */
	private String getImageUrl(String imgLists) {
		String imgUrl;
		if (imgLists.contains(";")) {
			imgUrl = imgLists.split(";", -1)[0];
		} else {
			imgUrl = imgLists;
		}
		return imgUrl;
	}

	/**
	 * Keeps the text before the first "<a" and appends the link's visible text. For 'Good <a
	 * href="x">more</a> end' the result is "Good more", so anything after the closing tag is
	 * dropped. The method expects '">' and "</" to follow the tag.
	 */
	private String parseDianping(String text) {
		if (text.contains("<a")) {
			int index = text.indexOf("<a");
			String temp = text.substring(index + 2);
			text = text.substring(0, index);
			int startIndex = temp.indexOf("\">");
			int endIndex = temp.indexOf("</");
			temp = temp.substring(startIndex + 2, endIndex);
			text += temp;
		}
		return text;
	}
}
