/*
 * Lets the user apply for the trial of one product, using the product passed in the intent and
 * reloaded through ProductViewModel to show its first image, name and coin cost. The user enters a
 * name, phone, area, address, plan and WeChat id. The area comes from an AddressPicker fed by a
 * province list parsed once from the city.json asset. The product's isEditPosition flag chooses
 * the commit path. When it is 0 the form is submitted at once. Otherwise a share dialog is shown,
 * and the form is submitted from the share onResult callback. Apply progress arrives in onChanged,
 * which shows a progress dialog, reports errors, or opens the success screen and finishes.
 */
package com.fendevel.qmtt.core.activity.mall;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.alibaba.fastjson.JSON;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.ConfirmDialog;
import com.fendevel.qmtt.core.dialog.ProductApplyDialog;
import com.fendevel.qmtt.core.dialog.ProgressDialog;
import com.fendevel.qmtt.core.event.ProductEvent;
import com.fendevel.qmtt.core.event.WebViewEvent;
import com.fendevel.qmtt.core.model.ProductViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.mall.Product;
import com.fendevel.qmtt.utils.ToastUtils;
import com.fendevel.qmtt.widget.custom.LimitEditText;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.head.HeadView;
import com.fendevel.qmtt.widget.item.ItemTextView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_trial_center_apply)
public class TrialCenterApplyActivity extends BaseActivity implements Observer<ResultData<Object>>,
        AddressPicker.OnAddressPickListener, UMShareListener {

    @ViewInject(R.id.product_apply_head)
    private HeadView        mHead;
    @ViewInject(R.id.product_img_qiv)
    private NetImageView    mProductImgQiv;
    @ViewInject(R.id.product_name_tv)
    private TextView        mProductNameTv;
    @ViewInject(R.id.product_coin_tv)
    private TextView        mProductCoinTv;
    @ViewInject(R.id.product_apply_name_qtv)
    private ItemTextView    mNameQtv;
    @ViewInject(R.id.product_apply_phone_qtv)
    private ItemTextView    mPhoneQtv;
    @ViewInject(R.id.product_apply_area_tv)
    private TextView        mAreaTv;
    @ViewInject(R.id.product_apply_address_qtv)
    private ItemTextView    mAddressQtv;
    @ViewInject(R.id.product_apply_plan_et)
    private LimitEditText   mPlanQEt;
    @ViewInject(R.id.product_apply_wx_qtv)
    private ItemTextView    mWeiXinQtv;
    @ViewInject(R.id.product_coin_ll)
    private LinearLayout    mProductCoinLl;

    /**
     * Receives both product loading and the apply requests; its getProduct and getApplyState
     * streams are observed in addObserve.
     */
    private ProductViewModel mViewModel;
    /**
     * Starts as the intent's product, of which only the id is used at first, and is replaced by
     * the loaded product on SUCCESS.
     */
    private Product          mProduct;
    private ProgressDialog   mProgressDialog;

    /**
     * Set only by onAddressPicked; onBackPressed uses a non-null mProvince as a sign that the user
     * picked an area.
     */
    private Province mProvince;
    private City     mCity;
    private County   mCounty;

    /**
     * Parsed address data cached for the activity's lifetime. It is filled on a background thread
     * the first time and returned as-is on later picks, so city.json is read only until one parse
     * succeeds.
     */
    private final ArrayList<Province> mProvinces = new ArrayList<>();

    // 分享Dailog
    private ProductApplyDialog mShareDailog;

    // 是否可以直接返回
    private boolean mCanBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // Requires an "intent_product" extra, because its product id is read right away for the
        // load request.
        mProduct = getIntent().getParcelableExtra("intent_product");

        // 初始化ViewModel
        mViewModel = ViewModelProviders.of(this).get(ProductViewModel.class);
        // Observers are registered before loadProduct is called so the load's results reach this
        // screen.
        addObserve();
        mViewModel.loadProduct(UserViewModel.getLoginUser().getUserId(), mProduct.getProductId());

        // Phone keypad input, capped at 11 characters.
        mPhoneQtv.setInputType(InputType.TYPE_CLASS_PHONE);
        mPhoneQtv.setInputMaxLength(11);

        setHeadAnimCallBack(mHead);
    }

    private void addObserve() {
        mViewModel.getProduct().observe(this, new Observer<ResultData<Product>>() {

            @Override
            public void onChanged(@Nullable ResultData<Product> productResultData) {
                // Only SUCCESS is handled; on other statuses the product views stay as they are.
                switch (productResultData.getNetStatus()) {
                    case SUCCESS:
                        mProduct = productResultData.getData();
                        // The image field holds URLs separated by ';' and only the first is kept,
                        // e.g. "a.jpg;b.jpg" becomes "a.jpg", while a value with no ';' is
                        // unchanged. It is written back into mProduct, so the share dialog later
                        // gets the single URL.
                        mProduct.setImg(mProduct.getImg().split(";")[0]);
                        mProductImgQiv.setImageURI(mProduct.getImg());
                        mProductNameTv.setText(mProduct.getName());
                        mProductCoinTv.setText(String.valueOf(mProduct.getCoin()));
                        // The coin row is hidden when isEditPosition is 0, the same case in which
                        // onCommitClick submits without sharing.
                        mProductCoinLl.setVisibility(mProduct.getIsEditPosition() == 0 ? View.GONE : View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        // Apply results are delivered to this activity's onChanged(ResultData<Object>).
        mViewModel.getApplyState().observe(this, this);
    }

    @Event(R.id.product_apply_commit_btn)
    private void onCommitClick(View view) {
        // With isEditPosition 0 the form goes straight to applyProduct with a final argument of
        // true. Otherwise the share dialog takes this activity as its share listener, and onResult
        // submits the same fields with false.
        if (mProduct.getIsEditPosition() == 0) {
            mViewModel.applyProduct(UserViewModel.getLoginUser().getUserId(), mProduct.getProductId(),
                    mNameQtv.getContent(), mPhoneQtv.getContent(), mAreaTv.getText().toString(),
                    mAddressQtv.getContent(), mPlanQEt.getText(), mWeiXinQtv.getContent(), true);
        } else {
            mShareDailog = new ProductApplyDialog(this);
            mShareDailog.setListener(this);
            mShareDailog.setProduct(mProduct);
            mShareDailog.show();
        }

    }

    @Event(R.id.product_apply_area_rl)
    private void onAreaClick(View view) {
        showAddress();
    }

    /**
     * 显示地址选择
     */
    private void showAddress() {
        new AsyncTask<Void, Void, ArrayList<Province>>() {

            private ProgressDialog dialog;

            @Override
            protected void onPreExecute() {
                // The progress dialog is shown only when the cache is still empty, that is, when
                // parsing will actually happen.
                if (mProvinces.size() == 0) {
                    dialog = new ProgressDialog(TrialCenterApplyActivity.this, "正在初始化数据...");
                    dialog.show();
                }
            }

            @Override
            protected ArrayList<Province> doInBackground(Void... params) {
                // The cache is already filled, so it is returned without touching the asset.
                if (mProvinces.size() > 0) {
                    return mProvinces;
                }

                try {
                    // If opening or parsing fails, the exception is only printed and the empty
                    // list is returned, so onPostExecute shows the failure message instead of a
                    // picker.
                    String json = ConvertUtils.toString(getAssets().open("city.json"));
                    List<Province> temp = JSON.parseArray(json, Province.class);
                    mProvinces.addAll(temp);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return mProvinces;
            }

            @Override
            protected void onPostExecute(ArrayList<Province> provinces) {
                // Results that arrive after the activity started finishing are dropped, so no
                // dialog is shown on a closing window.
                if (!isFinishing()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (provinces.size() > 0) {
                        AddressPicker picker = new AddressPicker(TrialCenterApplyActivity.this, provinces);
                        picker.setHideProvince(false);
                        picker.setHideCounty(false);
                        picker.setSubmitTextColor(getResources().getColor(R.color.black_2d3037));
                        picker.setCancelTextColor(getResources().getColor(R.color.black_2d3037));
                        picker.setTopLineColor(getResources().getColor(R.color.black_7e8497));
                        picker.setCycleDisable(true);
                        picker.setDividerVisible(false);
                        // Beijing / Beijing / Haidian is preselected each time the picker opens.
                        picker.setSelectedItem("北京", "北京", "海淀");
                        picker.setTextColor(getResources().getColor(R.color.black_2d3037));
                        // Gives the province column slightly less width than the city and county
                        // columns.
                        picker.setColumnWeight(0.8f, 1f, 1f);
                        picker.setOnAddressPickListener(TrialCenterApplyActivity.this);
                        picker.show();
                    } else {
                        mHead.showFail("初始化地址数据失败");
                    }
                }
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public void onAddressPicked(Province province, City city, County county) {
        mProvince = province;
        mCity = city;
        mCounty = county;

        // 显示地址
        mAreaTv.setText(
                (province.getAreaName().equals("其他") ? "" : province.getAreaName()) + city.getAreaName() +
                        county.getAreaName());
        mAreaTv.setTextColor(getResources().getColor(R.color.black_2d3037));
    }

    @Override
    public void onBackPressed() {
        //判定用户是否输入信息
        if (!mCanBack && !TextUtils.isEmpty(mNameQtv.getContent()) ||
                !mCanBack && !TextUtils.isEmpty(mPhoneQtv.getContent()) ||
                !mCanBack && mProvince != null ||
                !mCanBack && !TextUtils.isEmpty(mAddressQtv.getContent()) ||
                !mCanBack && !TextUtils.isEmpty(mPlanQEt.getText())) {
            ConfirmDialog dialog = new ConfirmDialog(this, "提示", "修改了信息还未保存，确认现在返回吗？");
            dialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
                @Override
                public void onClick() {
                    // Setting the flag first makes the recursive onBackPressed call skip the check
                    // and reach super.onBackPressed.
                    mCanBack = true;
                    onBackPressed();
                }
            });
            dialog.show();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * 友盟分享回调
     */

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // Umeng share callback, fired when the share starts.
        ToastUtils.showToast("正在启动应用，请稍候...");
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Submits only while the share dialog is still showing and the activity is alive. The
        // dialog is dismissed before the request is sent.
        if (!isFinishing() && mShareDailog != null && mShareDailog.isShowing()) {
            mShareDailog.dismiss();
            mViewModel.applyProduct(UserViewModel.getLoginUser().getUserId(), mProduct.getProductId(),
                    mNameQtv.getContent(), mPhoneQtv.getContent(), mAreaTv.getText().toString(),
                    mAddressQtv.getContent(), mPlanQEt.getText(), mWeiXinQtv.getContent(), false);
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // The toast is posted through runOnUiThread, so it is shown on the main thread whichever
        // thread reports the error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast("分享失败...");
            }
        });
    }


    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastUtils.showToast("取消分享...");
    }

    @Override
    public void onChanged(@Nullable ResultData<Object> objectResultData) {
        // START opens a new progress dialog and FINISH dismisses it. SUCCESS notifies other
        // screens and leaves. ERROR shows the server's description in the head view.
        switch (objectResultData.getNetStatus()) {
            case START:
                mProgressDialog = new ProgressDialog(this, "正在提交申请信息，请稍候...");
                mProgressDialog.show();
                break;

            case FINISH:
                if (!isFinishing() && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                break;
            case SUCCESS:
                // Posts an apply-success product event and a web view refresh event so other
                // screens can update, then opens the success screen and finishes so back does not
                // return to the filled form.
                EventBus.getDefault().post(new ProductEvent(ProductEvent.EVENT_APPLY_SUCCESS));
                EventBus.getDefault().post(new WebViewEvent(WebViewEvent.EVENT_REFRESH));
                startActivity(new Intent(this, TrialCenterApplySuccessActivity.class));
                finish();
                break;
            case ERROR:
                mHead.showFail(objectResultData.getDescription());
                break;
        }
    }
}
