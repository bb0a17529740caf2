package com.belvaza.payjar.baseinterface;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

public interface BelvaZaIPay{
    void  pay(Activity activity, String merchantCode, String prodCode,
                    String payChl, String extInformation, boolean repayFlag, BelvaZaIPayCallBack callBack);
    void queryProduct(Activity activity, String productId, int isSub, String payChl,
                      BelvaZaProductQueryListener callBack);
    void queryProductList(final Activity activity, List<String> productIdList, final BelvaZaProductListQueryListener callBack);

    void onActivityResult(int requestCode, int resultCode, Intent data);
    void initQuery(Activity thisInstance, String gpPublicKey,String merchantCode);
}
