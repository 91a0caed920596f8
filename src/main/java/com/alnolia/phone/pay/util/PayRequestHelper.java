package com.alnolia.phone.pay.util;

import com.alnolia.phone.data.DataProxy;
import com.alnolia.phone.data.pay.VipPriceList;
import com.alnolia.phone.data.pay.VipProduct;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.util.Globe;

/**
 * Blocking requests of the pay service (call them off the main thread); null when a request fails.
 */
public class PayRequestHelper {
    /** The VIP plans on sale ({returnCode, data:{prices, msg}}). */
    public static final String VIP_PRICE_URL = Globe.URL_API + "/vip/price/list";
    private static final PayRequestHelper instance = new PayRequestHelper();

    public static PayRequestHelper getInstance() {
        return instance;
    }

    /** The VIP plans on sale. */
    public VipPriceList getVipPriceList() {
        DataProxy proxy = DataProxy.getInstance();
        return proxy.parse(proxy.fetch(VIP_PRICE_URL, new MReqeust()), VipPriceList.class, false);
    }

    /** A paid movie's product with the price for the signed-in user. */
    public VipProduct getVipProduct(String productId) {
        MReqeust request = new MReqeust();
        request.addParam("productId", productId);
        DataProxy proxy = DataProxy.getInstance();
        return proxy.parse(proxy.fetch(Globe.URL_API + "/vip/product/detail", request), VipProduct.class, false);
    }
}
