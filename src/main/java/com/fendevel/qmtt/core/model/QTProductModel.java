/*
 * Fetches mall products, banners, the user's coin total and the users whose product application
 * succeeded, and submits or edits product applications, forwarding each result to a generic
 * ICallbackView or IPageCallbackView. Each reply is parsed by a fresh QTJsonModel, and state 1
 * counts as success. The paged lists pass the requested page number and the reply's total count
 * back with the data. Banner, coin and product detail requests override only onSuccess, so their
 * failures never reach the view. Both application methods check form fields locally in a fixed
 * order and report the first problem without sending a request.
 */
package com.fendevel.qmtt.core.model;

import android.text.TextUtils;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.Constant;
import com.fendevel.qmtt.core.view.common.ICallbackView;
import com.fendevel.qmtt.core.view.common.IPageCallbackView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.entity.conf.Banner;
import com.fendevel.qmtt.entity.mall.Product;
import com.fendevel.qmtt.entity.task.TaskCoinRecord;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.x;

public class QTProductModel {

    /**
     * 获取商品列表
     *
     * @param userId 用户ID
     * @param pageNo 页码
     * @param view   IPageCallbackView
     */
    public void getProducts(long userId, final int pageNo, final IPageCallbackView<List<Product>> view) {
        HttpUtils.getProducts(userId, pageNo, new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                view.onRequestStart();
            }

            @Override
            public void onAfter(int id) {
                view.onRequestFinish();
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                view.onRequestError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String json) {
                ResultData<List<Product>> resultData = new QTJsonModel().json2Objects(json, Product.class, "productList");
                if (resultData.getState() != 1) {
                    view.onRequestError(resultData.getDescription());
                    return;
                }
                // pageNo is echoed with the server's total count so the view can place this page
                // and judge whether more remain.
                view.onRequestSuccess(resultData.getData(), pageNo, resultData.getTotalCount());
            }
        });
    }

    /**
     * 获取Banner
     *
     * @param view ICallbackView
     */
    public void getBanner(final ICallbackView<List<Banner>> view) {
        // The string passed as lng holds latitude, then a comma, then longitude: a location of
        // 30.5 and 114.3 gives "30.5,114.3". It stays empty when no location is known.
        String lng = "";
        if (Constant.USER_LOCATION != null) {
            lng = Constant.USER_LOCATION.getLatitude() + "," + Constant.USER_LOCATION.getLongitude();
        }
        // Only onSuccess is overridden here, so network errors and non-1 states end silently with
        // no callback to the view.
        HttpUtils.getBanners(15, lng, new TokenCallback() {
            @Override
            public void onSuccess(String json) {
                ResultData<List<Banner>> resultData = new QTJsonModel().json2Objects(json, Banner.class);
                if (resultData.getState() != 1) {
                    return;
                }
                view.onRequestSuccess(resultData.getData());
            }
        });
    }

    /**
     * 获取用户当前积分
     *
     * @param userId 用户ID
     * @param view   ICallbackView<Integer>
     */
    public void getUserCoins(long userId, final ICallbackView<Integer> view) {
        HttpUtils.getTaskCoins(userId, new TokenCallback() {
            @Override
            public void onSuccess(String json) {
                ResultData<TaskCoinRecord> resultData = new QTJsonModel().json2Object(json, TaskCoinRecord.class);
                if (resultData.getState() != 1) {
                    return;
                }
                // Only the total coin count from the parsed record is forwarded; a failed reply
                // produces no callback.
                view.onRequestSuccess(resultData.getData().getTotalCoin());
            }
        });
    }


    /**
     * 商品申请
     *
     * @param userId    用户ID
     * @param productId 商品ID
     * @param userName  收货人姓名
     * @param phone     联系电话
     * @param address   所在地区
     * @param position  详细地址
     * @param plan      试用计划
     * @param weiXin    微信号
     * @param view      ICallbackView<String>
     */
    public void productApply(long userId, long productId, String userName, String phone,
                             String address, String position, String plan,
                             String weiXin, final ICallbackView<String> view) {
        // Checks run top to bottom and the first failure returns, so only one message is shown per
        // attempt. Example: a name, a phone and an area filled in, with a detailed address of 3
        // characters, stops at the length check below and sends nothing.
        if (TextUtils.isEmpty(userName)) {
            view.onRequestError("请填写收货人姓名");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            view.onRequestError("请填写联系电话");
            return;
        }

        if (TextUtils.isEmpty(address)) {
            view.onRequestError(x.app().getResources().getString(R.string.address_area_hint));
            return;
        }

        if (TextUtils.isEmpty(address)) {
            view.onRequestError("请选择所在地区");
            return;
        }

        if (TextUtils.isEmpty(position)) {
            view.onRequestError("请填写详细地址");
            return;
        }

        // length() counts UTF-16 units, so a Chinese address of 5 characters passes this check.
        if (position.length() < 5) {
            view.onRequestError("详细地址描述不得低于5个字符哦");
            return;
        }

        // An empty plan and a short plan get the same message; a 49-character plan is rejected and
        // 50 passes. weiXin is not checked and may be empty.
        if (TextUtils.isEmpty(plan)) {
            view.onRequestError("请填写50字以上的试用计划哦");
            return;
        }

        if (plan.length() < 50) {
            view.onRequestError("请填写50字以上的试用计划哦");
            return;
        }

        HttpUtils.productApply(userId, productId, userName, phone,
                address, position, plan, weiXin, new TokenCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        view.onRequestStart();
                    }

                    @Override
                    public void onAfter(int id) {
                        view.onRequestFinish();
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        view.onRequestError(x.app().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(String json) {
                        ResultWithoutData noData = new QTJsonModel().json2NoData(json);
                        if (noData.getState() != 1) {
                            view.onRequestError(noData.getDescription());
                            return;
                        }
                        // The server's description becomes the success message given to the view.
                        view.onRequestSuccess(noData.getDescription());
                    }
                });
    }



    /**
     * 修改商品申请
     *
     * @param userId    用户ID
     * @param productId 商品ID
     * @param userName  收货人姓名
     * @param phone     联系电话
     * @param address   所在地区
     * @param position  详细地址
     * @param plan      试用计划
     * @param weiXin    微信号
     * @param view      ICallbackView<String>
     */
    public void productEditApply(long userId, long productId, String userName, String phone,
                                 String address, String position, String plan,
                                 String weiXin, final ICallbackView<String> view) {
        // Applies the same field checks, in the same order, as productApply; only the endpoint
        // that receives the form differs.
        if (TextUtils.isEmpty(userName)) {
            view.onRequestError("请填写收货人姓名");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            view.onRequestError("请填写联系电话");
            return;
        }

        if (TextUtils.isEmpty(address)) {
            view.onRequestError(x.app().getResources().getString(R.string.address_area_hint));
            return;
        }

        if (TextUtils.isEmpty(address)) {
            view.onRequestError("请选择所在地区");
            return;
        }

        if (TextUtils.isEmpty(position)) {
            view.onRequestError("请填写详细地址");
            return;
        }

        if (position.length() < 5) {
            view.onRequestError("详细地址描述不得低于5个字符哦");
            return;
        }

        if (TextUtils.isEmpty(plan)) {
            view.onRequestError("请填写50字以上的试用计划哦");
            return;
        }

        if (plan.length() < 50) {
            view.onRequestError("请填写50字以上的试用计划哦");
            return;
        }

        HttpUtils.productEditApply(userId, productId, userName, phone,
                address, position, plan, weiXin, new TokenCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        view.onRequestStart();
                    }

                    @Override
                    public void onAfter(int id) {
                        view.onRequestFinish();
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        view.onRequestError(x.app().getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(String json) {
                        ResultWithoutData noData = new QTJsonModel().json2NoData(json);
                        if (noData.getState() != 1) {
                            view.onRequestError(noData.getDescription());
                            return;
                        }
                        view.onRequestSuccess(noData.getDescription());
                    }
                });
    }

    /**
     * 获取用户的商品列表
     *
     * @param userId 用户ID
     * @param pageNo 页码
     */
    public void getUserProducts(long userId, final int pageNo, final IPageCallbackView<List<Product>> view) {
        HttpUtils.getUserProducts(userId, pageNo, new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                view.onRequestStart();
            }

            @Override
            public void onAfter(int id) {
                view.onRequestFinish();
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                view.onRequestError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String json) {
                // A user's own products come under productInfoList rather than the productList key
                // used for the general list.
                ResultData<List<Product>> resultData = new QTJsonModel().json2Objects(json, Product.class, "productInfoList");
                if (resultData.getState() != 1) {
                    view.onRequestError(resultData.getDescription());
                    return;
                }
                view.onRequestSuccess(resultData.getData(), pageNo, resultData.getTotalCount());
            }
        });
    }


    /**
     * 获取商品详情
     *
     * @param productId 商品ID
     * @param view      ICallbackView
     * @param userId    用户ID
     */
    public void getProduct(long userId,long productId, final ICallbackView<Product> view) {
        HttpUtils.getProduct(userId,productId, new TokenCallback() {
            @Override
            public void onSuccess(String json) {
                // The detail object is read from the reply's product field; on a non-1 state or a
                // network failure the view gets no callback.
                ResultData<Product> result = new QTJsonModel().json2Object(json, Product.class, "product");
                if (result.getState() != 1) {
                    return;
                }
                view.onRequestSuccess(result.getData());
            }
        });
    }



    /**
     *
     * 获取商品被申请成功的用户列表
     * @param productId 商品ID
     * @param view      ICallbackView
     */
    public void getApplySuccessUser(long productId,final ICallbackView<List<User>> view){
        HttpUtils.getApplySuccessUsers(productId, new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                view.onRequestStart();
            }

            @Override
            public void onAfter(int id) {
                view.onRequestFinish();
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                view.onRequestError(x.app().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String json) {
                ResultData<List<User>> resultData = new QTJsonModel().json2Objects(json, User.class, "userList");
                if (resultData.getState() != 1) {
                    view.onRequestError(resultData.getDescription());
                    return;
                }
                view.onRequestSuccess(resultData.getData());
            }
        });
    }

}
