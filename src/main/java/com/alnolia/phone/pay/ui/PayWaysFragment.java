/*
 * Builds one pay page for two cases, chosen by the product argument. With a product, it shows that
 * movie's price at once. Without one, it loads the VIP plans and lists them as selectable rows.
 * Row clicks and the WeChat pay button share one click handler, which either moves the selection
 * or hands the chosen product or plan to PayUtil.wxPay. The selected index and the loaded price
 * array carry the state from loading to paying.
 */
package com.alnolia.phone.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnolia.phone.KankanToolbarFragment;
import com.alnolia.phone.data.DataProxy;
import com.alnolia.phone.data.Movie;
import com.alnolia.phone.data.pay.VipPriceList;
import com.alnolia.phone.data.pay.VipProduct;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.pay.alipay.AlixId;
import com.alnolia.phone.pay.util.PayRequestHelper;
import com.alnolia.phone.pay.util.PayUtil;
import com.alnolia.phone.util.KKCToast;
import com.cnet.HttpClient;
import com.xiangchao.kankan.R;

/**
 * 支付页：开通会员（选一个套餐），或购买一部影片（参数 product）；用微信支付。
 */
public class PayWaysFragment extends KankanToolbarFragment implements View.OnClickListener {
    private Movie movie;
    private VipProduct.Product product;
    private VipPriceList.Price[] prices;
    /**
     * Index into prices of the chosen plan; it means something only once prices has loaded.
     */
    private int selected;
    private LinearLayout priceLayout;
    private TextView priceText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_ways, container, false);
        // An empty bundle lets both lookups below yield null, rather than failing, when no
        // arguments were given.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        movie = (Movie) args.getSerializable("movie");
        product = (VipProduct.Product) args.getSerializable("product");
        priceLayout = (LinearLayout) view.findViewById(R.id.ll_prices);
        priceText = (TextView) view.findViewById(R.id.tv_price);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        view.findViewById(R.id.tv_wx_pay).setOnClickListener(this);
        if (product != null) {
            setTitle("购买影片");
            // The movie's title is used when there is one; otherwise the product's name stands in.
            title.setText("购买《" + (movie != null ? movie.title : product.name) + "》");
            priceText.setText("¥" + PayUtil.formatPrice(product.userPrice.price));
        } else {
            setTitle("开通会员");
            title.setText("开通看看会员");
            loadPrices();
        }
        return view;
    }

    private void loadPrices() {
        HttpClient.get(PayRequestHelper.VIP_PRICE_URL, new MReqeust(), new MCallback() {
            @Override
            public void success(String data) {
                VipPriceList list = DataProxy.getInstance().parse(data, VipPriceList.class, false);
                // Stops on a reply that could not be parsed, or when the fragment has already left
                // its activity.
                if (list == null || getActivity() == null) {
                    return;
                }
                if (list.returnCode != 0 || list.data.prices == null) {
                    // The server's msg is shown when present, else a generic text; prices stays
                    // null, so the pay button keeps asking the user to wait.
                    KKCToast.showText(1, list.data != null && list.data.msg != null ? list.data.msg : "无法获取价格");
                    return;
                }
                prices = list.data.prices;
                for (int i = 0; i < prices.length; i++) {
                    TextView row = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_vip_price, priceLayout, false);
                    row.setText(prices[i].title + "  ¥" + PayUtil.formatPrice(prices[i].price));
                    // The row's index is stored as its tag, and onClick reads it back to select
                    // that plan.
                    row.setTag(i);
                    row.setOnClickListener(PayWaysFragment.this);
                    priceLayout.addView(row);
                }
                // The first plan is selected by default, and this also fills in the price text.
                select(0);
            }
        });
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < priceLayout.getChildCount(); i++) {
            priceLayout.getChildAt(i).setSelected(i == index);
        }
        priceText.setText("¥" + PayUtil.formatPrice(prices[index].price));
    }

    @Override
    public void onClick(View v) {
        // Every view other than the pay button that uses this listener is a price row, so its tag
        // holds an Integer.
        if (v.getId() != R.id.tv_wx_pay) {
            select((Integer) v.getTag());
        } else if (product != null) {
            PayUtil.wxPay(AlixId.AlixPayType.PAY_TYPE_MOVIE, product.productId, 0, movie);
        } else if (prices == null) {
            KKCToast.showText(1, "正在获取价格，请稍后");
        } else {
            // A VIP plan is ordered by months with product id 0, while the movie purchase above
            // sends its product id with 0 months.
            PayUtil.wxPay(AlixId.AlixPayType.PAY_TYPE_VIP, 0, prices[selected].months, movie);
        }
    }
}
