package com.fendevel.qmtt.core.view.mall;

/**
 * 商品列表
 */

public interface IProductListView {

}
