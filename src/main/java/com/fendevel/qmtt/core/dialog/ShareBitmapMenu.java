package com.fendevel.qmtt.core.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.utils.ToastUtils;
import com.fendevel.qmtt.widget.custom.NetImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * 分享图片：预览参数 "intent_url" 指向的图片，点击分享时下载图片并交给分享菜单
 */
public class ShareBitmapMenu extends DialogFragment implements View.OnClickListener {

    private String mUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
        mUrl = getArguments() != null ? getArguments().getString("intent_url") : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share_bitmap, container, false);
        NetImageView imgNiv = (NetImageView) view.findViewById(R.id.share_bitmap_img_niv);
        if (mUrl != null) {
            imgNiv.setImageURI(mUrl);
        }
        view.findViewById(R.id.share_bitmap_share_tv).setOnClickListener(this);
        view.findViewById(R.id.share_bitmap_cancel_tv).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_bitmap_share_tv:
                shareBitmap();
                break;
            case R.id.share_bitmap_cancel_tv:
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * 在后台下载图片，成功后在主线程打开分享菜单
     */
    private void shareBitmap() {
        if (mUrl == null || getActivity() == null) {
            return;
        }
        final android.content.Context context = getActivity();
        final String url = mUrl;
        dismissAllowingStateLoss();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            ToastUtils.showToast("图片加载失败");
                            return;
                        }
                        ShareMenu menu = new ShareMenu(context, false);
                        menu.setData(result);
                        menu.showDialog();
                    }
                });
            }
        }).start();
    }
}
