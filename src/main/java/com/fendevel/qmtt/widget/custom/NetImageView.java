package com.fendevel.qmtt.widget.custom;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * 网络图片，经 Fresco 加载
 */
public class NetImageView extends SimpleDraweeView {

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 加载图片，加载完成后按图片宽高比设置高度（宽度取布局宽度）
     */
    public void setScaleImageURI(String uriString) {
        Uri uri = TextUtils.isEmpty(uriString) ? null : Uri.parse(uriString);
        setController(Fresco.newDraweeControllerBuilder()
                .setOldController(getController())
                .setUri(uri)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo info, Animatable anim) {
                        if (info == null || info.getWidth() <= 0) {
                            return;
                        }
                        ViewGroup.LayoutParams lp = getLayoutParams();
                        int width = lp != null && lp.width > 0 ? lp.width : getWidth();
                        if (lp != null && width > 0) {
                            lp.height = width * info.getHeight() / info.getWidth();
                            setLayoutParams(lp);
                        }
                    }
                })
                .build());
    }

    public void setCornerRadius(float radius) {
        getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(radius));
    }

    public void setFailRes(int resId) {
        getHierarchy().setFailureImage(resId);
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        super.setScaleType(scaleType);
        if (hasHierarchy()) {
            getHierarchy().setActualImageScaleType(toFresco(scaleType));
        }
    }

    private static ScalingUtils.ScaleType toFresco(ImageView.ScaleType type) {
        switch (type) {
            case FIT_XY:
                return ScalingUtils.ScaleType.FIT_XY;
            case FIT_START:
                return ScalingUtils.ScaleType.FIT_START;
            case FIT_END:
                return ScalingUtils.ScaleType.FIT_END;
            case CENTER:
                return ScalingUtils.ScaleType.CENTER;
            case CENTER_INSIDE:
                return ScalingUtils.ScaleType.CENTER_INSIDE;
            case CENTER_CROP:
                return ScalingUtils.ScaleType.CENTER_CROP;
            default:
                return ScalingUtils.ScaleType.FIT_CENTER;
        }
    }
}
