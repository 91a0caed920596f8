/*
 * Redeems an exchange code. The confirm click posts the code to the exchange endpoint, adding the
 * movie's productId when a movie was passed in. On success the reply tells whether VIP or a movie
 * was granted, the pay listeners are told as they would be after a payment, and the screen closes.
 * On failure the server's message is toasted.
 */
package com.alnolia.phone.pay.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alnolia.phone.KankanToolbarFragment;
import com.alnolia.phone.data.Movie;
import com.alnolia.phone.data.request.Entity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.pay.alipay.AlixId;
import com.alnolia.phone.pay.util.PayUtil;
import com.alnolia.phone.util.Globe;
import com.alnolia.phone.util.KKCToast;
import com.cnet.HttpClient;
import com.xiangchao.kankan.R;

/**
 * 兑换：用兑换卡的卡号开通会员，或兑换参数 movie 这部影片。
 */
public class PayExchangeFragment extends KankanToolbarFragment implements View.OnClickListener {
    private EditText codeEdit;
    private Movie movie;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("兑换");
        View view = inflater.inflate(R.layout.fragment_pay_exchange, container, false);
        // Null when there are no arguments or no movie among them, which makes the request a plain
        // VIP exchange.
        movie = getArguments() == null ? null : (Movie) getArguments().getSerializable("movie");
        codeEdit = (EditText) view.findViewById(R.id.et_input_code);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            KKCToast.showText(1, "请输入兑换码");
            return;
        }
        MReqeust request = new MReqeust();
        request.addParam("code", code);
        if (movie != null) {
            request.addParam("productId", movie.productId);
        }
        HttpClient.request(Globe.URL_API + "/vip/exchange", request, new MCallback() {
            @Override
            public void success(String data) {
                // data：兑换到的是 "vip" 还是 "movie"
                boolean vip = "vip".equals(Parsers.getString(data));
                KKCToast.showText(2, "兑换成功");
                // Anything other than "vip" counts as a movie, and movie is passed on as is, so it
                // can be null here.
                PayUtil.notifyPayResult(vip ? AlixId.AlixPayType.PAY_TYPE_VIP : AlixId.AlixPayType.PAY_TYPE_MOVIE, movie);
                // The reply can arrive after the fragment has left its activity, and getActivity
                // then returns null.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void cError(Entity entity, String message) {
                KKCToast.showText(1, message);
            }
        });
    }
}
