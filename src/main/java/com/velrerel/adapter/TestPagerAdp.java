/*
 * Supplies a ViewPager with image pages that cycle through urls. Each page is a viewpager_item
 * ImageView filled by the shared ImageLoader. It is added to the container on instantiate and
 * removed on destroy.
 */
package com.velrerel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.velrerel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 轮播图适配器。页数取得很大，调用方从 urls.length * 100 开始，可以一直左右翻；第 position 页显示
 * urls[position % urls.length]。
 *
 */
public class TestPagerAdp extends PagerAdapter {
	private Context context;
	private String[] urls;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public TestPagerAdp(Context context, String[] urls) {
		this.context = context;
		this.urls = urls;
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.product_mr)
				.showImageForEmptyUri(R.drawable.product_mr).showImageOnFail(R.drawable.product_mr).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// An empty array gives 0 pages, so instantiateItem never runs and position % 0 cannot
		// happen.
		return urls.length == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The ImageView returned by instantiateItem is itself the page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image_pic = (ImageView) LayoutInflater.from(context).inflate(R.layout.viewpager_item, container, false);
		// With 3 urls, page 300 shows urls[0], page 301 shows urls[1] and page 299 shows urls[2].
		loader.displayImage(urls[position % urls.length], image_pic, options);
		container.addView(image_pic);
		return image_pic;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
