package com.fendevel.qmtt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.Banner;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 单张滑动的Banner画廊：条目数很大以便左右循环滑动，位置对Banner数取余后显示对应图片
 */
public class SingleGalleryAdapter extends BaseAdapter {

    private final List<Banner> mBannerList;
    private final Context mContext;
    private final DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_def_banner)
            .showImageForEmptyUri(R.drawable.ic_def_banner)
            .showImageOnFail(R.drawable.ic_def_banner)
            .cacheInMemory(true).cacheOnDisk(true).build();

    public SingleGalleryAdapter(List<Banner> bannerList, Context context) {
        mBannerList = bannerList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mBannerList == null || mBannerList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return mBannerList.get(position % mBannerList.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Banner banner = (Banner) getItem(position);
        ImageLoader.getInstance().displayImage(banner.getBannerImg(), imageView, mOptions);
        return imageView;
    }
}
