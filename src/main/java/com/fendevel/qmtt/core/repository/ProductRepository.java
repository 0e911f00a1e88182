/*
 * Requests mall products for the caller: product lists, report lists, a user's own applications,
 * single product details and the users whose application succeeded, plus submitting or editing an
 * application. Every method wraps one WebService call in an anonymous SimpleNetworkManager tagged
 * with this repository's tag. The response is turned into a ResultData by JsonModel, and results
 * reach the caller only through the MutableLiveData passed in.
 */
package com.fendevel.qmtt.core.repository;

import android.arch.lifecycle.MutableLiveData;

import com.lzy.okgo.callback.StringCallback;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.mall.Product;
import com.fendevel.qmtt.entity.mall.ProductReport;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.SimpleNetworkManager;
import com.fendevel.qmtt.http.WebService;

import java.util.List;

public class ProductRepository {
    /**
     * Handed to every WebService call this repository makes.
     */
    private Object tag;

    public ProductRepository(Object tag) {
        this.tag = tag;
    }

    /**
     * Fetches one page of products for userId; items are parsed from under the productList key.
     */
    public void requestCenterProductList(final MutableLiveData<ResultData<List<Product>>> data, final long userId, final int pageNo) {
        new SimpleNetworkManager<List<Product>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getProducts(userId, pageNo, ProductRepository.this.tag, callback);
            }

            @Override
            protected ResultData<List<Product>> onRequestSuccess(String response) {
                return new JsonModel().json2Objects(response, Product.class, "productList");
            }
        };
    }

    /**
     * Pages through product reports without any user id; entries are read under reportList.
     */
    public void requestProductReport(final MutableLiveData<ResultData<List<ProductReport>>> data, final int pageNo) {
        new SimpleNetworkManager<List<ProductReport>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getProductReports(pageNo, ProductRepository.this.tag, callback);
            }

            @Override
            protected ResultData<List<ProductReport>> onRequestSuccess(String response) {
                return new JsonModel().json2Objects(response, ProductReport.class, "reportList");
            }
        };
    }

    /**
     * 我申请的产品列表
     *
     * @param data   返回数据
     * @param userId 用户Id
     * @param pageNo 页码
     */
    public void requestUserApplyProduct(final MutableLiveData<ResultData<List<Product>>> data, final long userId, final int pageNo) {
        new SimpleNetworkManager<List<Product>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getUserProducts(userId, pageNo, ProductRepository.this.tag, callback);
            }

            @Override
            protected ResultData<List<Product>> onRequestSuccess(String response) {
                // This endpoint puts its list under productInfoList rather than productList,
                // though the items are still parsed as Product.
                return new JsonModel().json2Objects(response, Product.class, "productInfoList");
            }
        };
    }

    /**
     * 申请产品
     *
     * @param data      返回数据
     * @param userId    用户Id
     * @param productId 产品Id
     * @param userName  用户名
     * @param phone     手机号
     * @param address   地址
     * @param position  职业
     * @param plan      建议
     * @param weiXin    微信
     * @param edit      是否是修改
     */
    public void requestApply(final MutableLiveData<ResultData<Object>> data, final long userId, final long productId, final String userName, final String phone, final String address, final String position, final String plan, final String weiXin, final boolean edit) {
        new SimpleNetworkManager<Object>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                // edit picks the endpoint: true updates an existing application through
                // productEditApply, false submits a new one through productApply; both receive the
                // same fields in the same order.
                if (edit) {
                    WebService.productEditApply(userId, productId, userName, phone, address, position, plan, weiXin, ProductRepository.this.tag, callback);
                } else {
                    WebService.productApply(userId, productId, userName, phone, address, position, plan, weiXin, ProductRepository.this.tag, callback);
                }
            }

            @Override
            protected ResultData<Object> onRequestSuccess(String response) {
                // The payload is parsed as a plain Object, so only the success or failure status
                // is used by observers.
                return new JsonModel().json2Object(response, Object.class);
            }
        };
    }

    /**
     * 获取产品详情
     *
     * @param data      目标数据
     * @param userId    用户Id
     * @param productId 产品Id
     */
    public void requestProduct(final MutableLiveData<ResultData<Product>> data, final long userId, final long productId) {
        new SimpleNetworkManager<Product>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getProduct(userId, productId, ProductRepository.this.tag, callback);
            }

            @Override
            protected ResultData<Product> onRequestSuccess(String response) {
                // The product is read from under the product key rather than from the top level of
                // the reply.
                return new JsonModel().json2Object(response, Product.class, "product");
            }
        };
    }

    /**
     * 获取产品申请成功用户列表
     */
    public void requestSuccessUsers(final MutableLiveData<ResultData<List<User>>> data, final long productId) {
        // Approved applicants are parsed as User entries from under userList.
        new SimpleNetworkManager<List<User>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getApplySuccessUsers(productId, ProductRepository.this.tag, callback);
            }

            @Override
            protected ResultData<List<User>> onRequestSuccess(String response) {
                return new JsonModel().json2Objects(response, User.class, "userList");
            }
        };
    }

}
