/*
 * Shows a product-apply prompt whose share area posts the product to the Wx circle target through
 * ShareFactory. setProduct must be called before the share area is clicked. The share URL is built
 * from the product id and the logged-in user's id.
 */
package com.fendevel.qmtt.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.mall.Product;
import com.fendevel.qmtt.manager.share.ShareFactory;
import com.umeng.socialize.UMShareListener;

public class ProductApplyDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;
    private Product mProduct;
    /**
     * The listener is read at click time, so it may be set any time before the share is triggered.
     */
    private UMShareListener mListener;

    public ProductApplyDialog(@NonNull Activity activity) {
        super(activity, R.style.MyDialog);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.dialog_product_apply, null);
        View shareLl = view.findViewById(R.id.dialog_product_apply_share_ll);
        shareLl.setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // getLoginUser's result is dereferenced here, so a user must be logged in when the click
        // happens.
        ShareFactory shareFactory = new ShareFactory(mActivity, mProduct.getName(),
                mActivity.getResources().getString(R.string.share_product_apply, mProduct.getName()),
                "https://www.musicapp.example" + mActivity.getResources().getString(R.string.url_product_apply,
                        String.valueOf(mProduct.getProductId()), String.valueOf(UserViewModel.getLoginUser().getUserId())),
                mProduct.getImg());
        shareFactory.setShareListener(mListener);
        shareFactory.shareOnWxCircle();
    }

    public void setProduct(Product product) {
        mProduct = product;
    }

    public void setListener(UMShareListener listener) {
        mListener = listener;
    }
}
