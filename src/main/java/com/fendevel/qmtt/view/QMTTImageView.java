/*
 * ImageView that loads remote images through the application's shared Universal Image Loader
 * instance. Each public setter builds a DisplayImageOptions for one case and then calls showImage.
 * The cases are a stub image with caching, a rounded displayer whose radius is half the given
 * width, downsampled RGB_565 without memory cache, or a cropping preprocessor. showImage starts
 * the display into this view and attaches a listener that can set the layout height when loading
 * starts, and that clears the memory cache after out-of-memory failures. Every setter except
 * setUserAvatar does nothing for a null URL.
 */
package com.fendevel.qmtt.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.help.HelpTools;

public class QMTTImageView extends ImageView{
	/**
	 * Taken from a static field of QMTTApplication at construction, so all instances share one
	 * loader; that field must be set before any view is built.
	 */
	private final ImageLoader imageLoader;
    /**
     * Used for the dp-to-pixel conversion in the rounded loader.
     */
    private final Context mContext;

	public QMTTImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        mContext = context;
		imageLoader = QMTTApplication.mImageLoader;
	}

	public QMTTImageView(Context context) {
		super(context);
        mContext = context;
		imageLoader = QMTTApplication.mImageLoader;
    }

	public QMTTImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
        mContext = context;
		imageLoader = QMTTApplication.mImageLoader;
	}

	/** 加载图片 */
	public void setImageUrl(String url) {
        if (url != null) {
            DisplayImageOptions options;
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.package_default) // 默认载入图片
                    .cacheInMemory().cacheOnDisk(true)
                    .build();
            // Passing 0 as loadingHeight leaves the layout height untouched.
            showImage(url, options, 0);
        }
	}

    /** 直接加载图片 */
    public void setImageUrl(String url, int defaultImage, int width, int height) {
        if (url != null) {
            DisplayImageOptions options;
            options = new DisplayImageOptions.Builder()
                    .showStubImage(defaultImage) // 默认载入图片
                    .cacheInMemory().cacheOnDisk(true)
                    .build();

            // Writes the requested width and height into the decoding options object held by these
            // options.
            options.getDecodingOptions().outWidth = width;
            options.getDecodingOptions().outHeight = height;

            showImage(url, options, 0);
        }
    }

	/** 加载自定义默认图片的图片 */
	public void setImageUrl(String url, int defaultImage) {
        if (url != null) {
            DisplayImageOptions options;
            options = new DisplayImageOptions.Builder()
                    .showStubImage(defaultImage) // 默认载入图片
                    .cacheInMemory().cacheOnDisk(true)
                    .build();
            showImage(url, options, 0);
        }
	}

	/** 加载圆形图片 */
	public void setRoundImageUrl(String url, boolean isImproveActivity) {
        if (url != null) {
            DisplayImageOptions options;
            // The radius is half the pixel size of 48.5dp when isImproveActivity is true,
            // otherwise half of 40dp.
            int roundPixels = isImproveActivity ? HelpTools.dip2px(mContext, 48.5f) / 2 : HelpTools.dip2px(mContext, 40.0f) / 2;
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.improve_userinfo_icon) // 默认载入图片
                    .cacheInMemory()
                    .cacheOnDisk(true)
                    .displayer(new RoundedBitmapDisplayer(roundPixels))
                    .build();

            showImage(url, options, 0);
        }
	}

	/** 加载圆形图片(根据宽度设置圆角) */
	public void setRoundImageUrl(String url, int width) {
        if (url != null) {
            // Half the width: a square image of width 80 gets radius 40 and displays as a circle.
            int roundPixels =  width / 2;
            DisplayImageOptions options;
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.improve_userinfo_icon) // 默认载入图片
                    .cacheInMemory()
                    .cacheOnDisk(true)
                    .displayer(new RoundedBitmapDisplayer(roundPixels))
                    .build();

            showImage(url, options, 0);
        }
	}

    /** 加载用户头像 */
    public void setUserAvatar(String url, int width) {
        // Unlike the other setters, an empty string also counts as missing, and the default
        // drawable is set directly without calling the loader.
        if (HelpTools.isStrEmpty(url)) {
            setImageResource(R.drawable.improve_userinfo_icon);
        } else {
            int roundPixels =  width / 2;
            DisplayImageOptions options;
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.improve_userinfo_icon) // 默认载入图片
                    .cacheInMemory()
                    .cacheOnDisk(true)
                    .displayer(new RoundedBitmapDisplayer(roundPixels))
                    .build();

            showImage(url, options, 0);
        }
    }

	/** 加载圆形图片(根据宽度设置圆角) */
	public void setRoundImageUrl(int defaultImgId, String url, int width) {
        if (url != null) {
            int roundPixels =  width / 2;
            DisplayImageOptions options;
            // Same as the width-based variant, except that the caller chooses the stub image.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory()
                    .cacheOnDisk(true)
                    .showStubImage(defaultImgId)
                    .displayer(new RoundedBitmapDisplayer(roundPixels))
                    .build();

            showImage(url, options, 0);
        }
	}

    /** 加载圆形图片(根据宽度设置圆角) */
    public void setRoundImageUrlWithoutDefault(String url, int width) {
        if (url != null) {
            int roundPixels =  width / 2;
            DisplayImageOptions options;
            // No stub image is configured for this variant.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory()
                    .cacheOnDisk(true)
                    .displayer(new RoundedBitmapDisplayer(roundPixels))
                    .build();

            showImage(url, options, 0);
        }
    }

	/** 不做内存缓存加载图片，加载开始时把控件高度设为height */
	public void setWeakImageUrl(String url, int height) {
        if (url != null) {
            // Memory cache off, decoding downsampled by an integer factor and using RGB_565 (2
            // bytes per pixel) to keep large images small.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheOnDisc(true)
                    .build();

            showImage(url, options, height);
        }
	}

    /** 图片裁剪 */
    public void setCropImageUrl(String url, final int imageMaxHeight) {
        if (url != null) {
            // Crops a horizontal band whose height matches imageMaxHeight once scaled to screen
            // width. getContext() must be an Activity or the cast fails.
            BitmapProcessor preProcessor = new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bmp) {
                    float phoneWidth = HelpTools.getPhoneWidthAndHeight((Activity) getContext())[0];

                    // Example: a 540px-wide bitmap on a 1080px screen gives rate 0.5, so
                    // imageMaxHeight 400 becomes a 200px band.
                    float rate = bmp.getWidth() / phoneWidth;

                    //按屏幕宽度比例换算的裁剪高度
                    float tmpHeight = imageMaxHeight * rate;
                    //以图片高度的0.618处为中心裁剪
                    float startHeight = Math.max(0f, 0.618f * bmp.getHeight() - tmpHeight / 2f);
                    // Trims the band so it cannot run past the bottom edge; e.g. start 900 with
                    // height 200 on a 1000px bitmap becomes 100.
                    if (startHeight + tmpHeight > bmp.getHeight()) {
                        tmpHeight = bmp.getHeight() - startHeight;
                    }

                    Bitmap bitmap = Bitmap.createBitmap(bmp, 0, (int) startHeight, bmp.getWidth(), (int) tmpHeight);

                    bmp.recycle();

                    return bitmap;
                }
            };
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .preProcessor(preProcessor)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheOnDisc(true)
                    .build();
            showImage(url, options, 0);
        }
    }

	private void showImage(String url, DisplayImageOptions options, final int loadingHeight) {
		// Always binds this view as the target, with one listener per call.
		imageLoader.displayImage(url, this, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// Only setWeakImageUrl passes a positive height; it is written into the existing
				// layout params when the load begins.
				if(loadingHeight > 0) {
					ViewGroup.LayoutParams params = getLayoutParams();
		        	params.height = loadingHeight;
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// 内存溢出 清空缓存释放内存
                if (failReason.getType() == FailReason.FailType.OUT_OF_MEMORY) {
            			
            		// On out-of-memory, drops the loader's memory cache and requests a GC so that
            		// later loads have room.
            		imageLoader.clearMemoryCache();
            		System.gc();
                }
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}
}
