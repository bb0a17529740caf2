package com.belvaza.payjar.baseinterface;

import com.belvaza.payjar.ProductInfo;

import java.util.List;

/**
 * 查询多商品的回调
 */
public interface BelvaZaProductListQueryListener {
    /**
     * 商品查询成功
     */
    void productQuerySuccess(List<ProductInfo> products);

    /**
     * 商品查询失败
     */
    void productQueryFailed(String message);

    /**
     * google play不支持
     */
    void isNonSupport();
}
