/*
 * Runs a screen where the user picks a preset transfer amount, creates a transfer task on the
 * server and shares it, with past transfers listed below. On create it builds the list with a
 * header holding the balance, the amount grid and the tip link, then fetches the amounts and the
 * balance. Every resume reloads the first history page. Picking an amount may first show a tip
 * dialog, then a dialog whose two buttons call createTransfer with a share target. A successful
 * create loads a share image and records whether sharing succeeded, and the next onResume uses
 * that to open the income list. Flags in one preferences file remember which tips the user chose
 * to hide.
 */
package com.alnolia.phone.tab.my.getcash;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cnet.HttpClient;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.alnolia.phone.data.request.Entity;
import com.alnolia.phone.data.request.MCallback;
import com.alnolia.phone.data.request.MReqeust;
import com.alnolia.phone.data.request.Parsers;
import com.alnolia.phone.data.request.vos.RedPackageInfo;
import com.alnolia.phone.data.request.vos.TransferAmount;
import com.alnolia.phone.data.request.vos.UserAccountVo;
import com.alnolia.phone.data.request.vos.UserTransferHistoryVo;
import com.alnolia.phone.data.request.vos.UserTransferTaskVo;
import com.alnolia.phone.share.ShareDialog;
import com.alnolia.phone.tab.my.getcash.adapter.TransferAmountAdapter;
import com.alnolia.phone.tab.my.getcash.adapter.TransferHistoryAdapter;
import com.alnolia.phone.tab.my.income.onepage.InComeListActivity;
import com.alnolia.phone.util.CustomDialog;
import com.alnolia.phone.util.KKCToast;
import com.alnolia.phone.util.ShareUtil;
import com.alnolia.phone.util.UIUtil;
import com.alnolia.phone.widget.MyGridView;
import com.xiangchao.kankan.R;

import java.util.ArrayList;

public class TransferActivity extends Activity implements View.OnClickListener {

        /**
         * Set from the share call after a transfer task is created. onResume reads and clears it,
         * so the income list opens once per successful share.
         */
        boolean shareSucceeded;

        private TextView balanceView;
        /**
         * Index of the next history page to request, at 10 records per page. It is reset to 0 on
         * refresh and advanced only when a response is accepted.
         */
        private int page = 0;
        /**
         * Bumped on each refresh so history responses from earlier loads are ignored.
         */
        private int historyGeneration;
        private XRecyclerView recordList;
        private TextView recordView;
        private TextView tipMoneyView;
        private MyGridView amountGrid;
        /**
         * Share-target dialog from showTransferDialog, kept so that createTransfer can close it
         * when the request finishes.
         */
        Dialog transferDialog;
        /**
         * Latest tip dialog. The confirm-button branch in onClick closes it.
         */
        private CustomDialog dialog;

        private ArrayList<UserTransferHistoryVo> historyList = new ArrayList<>();
        private ArrayList<TransferAmount> amountList = new ArrayList<>();

        private TransferHistoryAdapter historyAdapter;
        private TransferAmountAdapter amountAdapter;
        /**
         * Amount chosen in the grid. showTransferDialog and createTransfer both read it, so a grid
         * click must set it first.
         */
        private TransferAmount selectedAmount;
        /**
         * Preference keys for the two hide flags. ONE hides the tip link and its dialog; TWO skips
         * the tip before the transfer dialog.
         */
        public static final String KEY_TRANSFER_ONE = "transfer_one";
        public static final String KEY_TRANSFER_TWO = "transfer_two";

        @Override
        protected void onCreate(Bundle onSave) {
                super.onCreate(onSave);
                setContentView(R.layout.activity_transfer);
                initViews();
                initData();
        }

        private void initViews() {
                historyAdapter = new TransferHistoryAdapter(historyList, this);
                recordList = (XRecyclerView) findViewById(R.id.xrv_view);
                recordList.setLayoutManager(new LinearLayoutManager(this));
                recordList.setAdapter(historyAdapter);

                // The balance, amount grid, tip link and record link sit in a header inflated into
                // the list, so they scroll with the history rows and are looked up through view.
                View view = LayoutInflater.from(this).inflate(R.layout.fragment_get_cash_transfer, recordList, false);
                recordList.addHeaderView(view);
                // Pull-to-refresh is off. The first page is reloaded by onResume and after each
                // transfer request instead.
                recordList.setPullRefreshEnabled(false);
                balanceView = (TextView) view.findViewById(R.id.tv_money);
                amountGrid = (MyGridView) view.findViewById(R.id.mgv_view);
                tipMoneyView = (TextView) view.findViewById(R.id.tv_tip_money);
                recordView = (TextView) view.findViewById(R.id.tv_record);

                amountAdapter = new TransferAmountAdapter(amountList);
                amountGrid.setAdapter(amountAdapter);

                // Hide the tip link when the user has already chosen not to see its tip again.
                SharedPreferences sharedPreferences = getSharedPreferences("sp_kankan_tip", MODE_PRIVATE);
                if (sharedPreferences.getBoolean(KEY_TRANSFER_ONE, false)) {
                        tipMoneyView.setVisibility(View.GONE);
                }

                initListeners();
        }

        private void initData() {
                loadTransferAmounts();
                loadBalance();
        }

        @Override
        public void onResume() {
                super.onResume();
                // Runs on return to this screen after a successful share. The flag is cleared
                // before the income list starts, so that list opens only once.
                if (shareSucceeded) {
                        shareSucceeded = false;
                        InComeListActivity.start(this, "划转记录", 8);
                }
                // This also runs on first start, right after onCreate, which is why initData does
                // not load the history itself.
                loadHistory(true);
        }

        private void initListeners() {
                findViewById(R.id.iv_back).setOnClickListener(this);
                recordView.setOnClickListener(this);
                recordList.setLoadingListener(new XRecyclerView.LoadingListener() {
                        @Override
                        public void onRefresh() {
                                loadHistory(true);
                        }

                        @Override
                        public void onLoadMore() {
                                loadHistory(false);
                        }
                });
                tipMoneyView.setOnClickListener(this);

                amountGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                SharedPreferences sharedPreferences = getSharedPreferences("sp_kankan_tip", MODE_PRIVATE);
                                boolean one = sharedPreferences.getBoolean(KEY_TRANSFER_TWO, false);
                                // Store the choice before either dialog opens, because both the
                                // transfer dialog and createTransfer read selectedAmount.
                                selectedAmount = amountList.get(position);
                                // Without the TWO flag, the tip dialog with the next-step label is
                                // shown. Its button then opens the transfer dialog through
                                // onClick.
                                if (!one) {
                                        showTipDialog(2, "下一步");
                                } else {
                                        showTransferDialog();
                                }
                        }
                });

        }

        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                        case R.id.iv_back:
                                finish();
                                break;
                        case R.id.tv_record:
                                InComeListActivity.start(this, "划转", 8);
                                break;

                        case R.id.tv_tip_money:
                                SharedPreferences sharedPreferences = getSharedPreferences("sp_kankan_tip", MODE_PRIVATE);
                                // Guard again because the link stays visible after the user checks
                                // the box in this session; it is hidden only when the screen is
                                // created.
                                if (!sharedPreferences.getBoolean(KEY_TRANSFER_ONE, false)) {
                                        showTipDialog(1, "我知道了");
                                }
                                break;
                        // The buttons in the transfer dialog pick the share target: true for the
                        // first, false for the second.
                        case R.id.iv_dialog_hy:
                                createTransfer(true);
                                break;
                        case R.id.iv_dialog_pyq:
                                createTransfer(false);
                                break;
                        case R.id.tv_my_know:
                                if (dialog != null) {
                                        dialog.cancel();
                                        dialog.dismiss();
                                }
                                // The button label tells the two tip types apart. Only the type 2
                                // label opens the transfer dialog after the tip closes; type 1
                                // just closes.
                                if ("下一步".equals(((TextView) v).getText())) {
                                        showTransferDialog();
                                }

                                break;
                        case R.id.rl_to_share:
                                // The clicked view's tag must hold its history record. The share
                                // dialog is built from that record's subtitle, link and title.
                                final UserTransferHistoryVo temp = (UserTransferHistoryVo) v.getTag();
                                String shareImgLink = temp.getShareImgLink();

                                // An empty image link falls back to the app icon. The image is
                                // loaded as bytes for the share dialog, and a failed load opens
                                // nothing.
                                Glide.with(this).load(TextUtils.isEmpty(shareImgLink) ? R.drawable.icon : shareImgLink)
                                     .asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
                                        @Override
                                        public void onResourceReady(final byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                                                new ShareDialog(TransferActivity.this,
                                                        temp.getSubtitle(), temp.getLink(), temp.getTitle(), resource).show();
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        }
                                });
                                break;
                }
        }

        private void loadTransferAmounts() {
                HttpClient.request("https://opex-api.app.example/opex/transfer/amounts", new MReqeust(), new MCallback() {
                        @Override
                        public void success(String data) {
                                ArrayList<TransferAmount> list = Parsers.getTransferAmountList(data);
                                // Items are appended, not replaced. This runs once from initData,
                                // so the grid is filled once. A null or empty parse leaves the
                                // grid unchanged.
                                if (list != null && list.size() > 0) {
                                        amountList.addAll(list);
                                        amountAdapter.notifyDataSetChanged();
                                }
                        }
                });
        }

        final void loadHistory(boolean refresh) {

                // A refresh restarts at page 0 and bumps the generation, so any earlier response
                // still in flight is dropped.
                if (refresh) {
                        page = 0;
                        historyGeneration++;
                }
                // Capture the generation and page now, because the callback compares them after
                // the fields may have changed.
                final int generation = historyGeneration;
                final int requestPage = page;
                MReqeust req = new MReqeust();
                // The offset is the page number times the page size of 10. For example, page 2
                // asks for records 20 to 29.
                req.addParam("offset", page * 10);
                req.addParam("limit", 10);
                req.addParam("status", "0");
                HttpClient.request("https://opex-api.app.example/opex/transfer/history", req, new MCallback() {
                        @Override
                        public void success(String data) {
                                if (generation != historyGeneration) {
                                        return;
                                }
                                ArrayList<UserTransferHistoryVo> list = Parsers.getUserTransferHistoryList(data);
                                if (list != null) {
                                        // Only a first-page response clears the list, so a refresh
                                        // keeps the old rows visible until new data arrives.
                                        if (requestPage == 0) {
                                                historyList.clear();
                                        }
                                        // A full page means more records may follow
                                        recordList.setLoadingMoreEnabled(list.size() == 10);
                                        historyList.addAll(list);
                                        historyAdapter.refresh();
                                        // The page advances only on a parsed response, so after a
                                        // failed parse, load-more asks for the same page again.
                                        page++;
                                }
                                // Reset the widget's loading state whether or not parsing produced
                                // a list.
                                recordList.reset();
                        }
                });
        }

        /**
         * Type 1 saves its checkbox to KEY_TRANSFER_ONE and any other value saves to
         * KEY_TRANSFER_TWO. The tip becomes the confirm label that onClick checks.
         */
        private void showTipDialog(final int type, String tip) {
                View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_transfer_tip_layout, null);
                CheckBox cbView = (CheckBox) inflate.findViewById(R.id.cb_view);
                TextView confirmTip = (TextView) inflate.findViewById(R.id.tv_my_know);

                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setCustomView(inflate);
                dialog = builder.create();
                dialog.show();
                // The confirm button routes to this activity's onClick under tv_my_know.
                confirmTip.setOnClickListener(this);
                confirmTip.setText(tip);
                cbView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                SharedPreferences sharedPreferences = getSharedPreferences("sp_kankan_tip", MODE_PRIVATE);
                                sharedPreferences.edit().putBoolean(type == 1 ? KEY_TRANSFER_ONE : KEY_TRANSFER_TWO, b).apply();
                        }
                });
                // This is set after the listener is registered. If it changes the box, the flag is
                // saved as true at once and stays so unless the user unchecks it.
                cbView.setChecked(true);

        }

        private void showTransferDialog() {
                View view = LayoutInflater.from(TransferActivity.this).inflate(R.layout.dialog_transfer_layout, null);
                TextView iv1 = (TextView) view.findViewById(R.id.iv_dialog_hy);
                TextView iv2 = (TextView) view.findViewById(R.id.iv_dialog_pyq);
                iv1.setOnClickListener(TransferActivity.this);
                iv2.setOnClickListener(TransferActivity.this);

                TextView money = (TextView) view.findViewById(R.id.tv_money);
                TextView redCount = (TextView) view.findViewById(R.id.tv_redp_count);
                // The text is built as HTML so the amount and the red-packet count show in a
                // highlight color. Both values come from selectedAmount.
                money.setText(Html.fromHtml("正在划转躺赚中余额" + UIUtil.setTextColor("#EA4D4B", String.valueOf(selectedAmount.getAmount() + "元"))));
                redCount.setText(Html.fromHtml("为了让你躺赚更多，我们帮你包好了 " + UIUtil.setTextColor("#EA4D4B", String.valueOf(selectedAmount.getTotal() + "个红包"))
                        + UIUtil.setTextColor("#0D0D0D", "，新老用户都能领。新用户领红包后，即成为你的徒弟，徒弟买券卖券都给您贡献收益。当所有红包被领完，您的划转金额即可划转进入可提现余额")));
                // This local name shadows the tip dialog field; this dialog is stored in
                // transferDialog instead.
                final Dialog dialog = new Dialog(TransferActivity.this, R.style.dialog_one);
                dialog.setContentView(view);
                dialog.show();
                transferDialog = dialog;
        }

        private void createTransfer(final boolean toFriend) {
                MReqeust req = new MReqeust();
                // Only the amount is sent. selectedAmount is set by the grid click that precedes
                // the dialog holding the buttons that call this.
                req.addParam("amount", selectedAmount.getAmount());
                HttpClient.request("https://opex-api.app.example/opex/transfer/create", req, new MCallback() {
                        @Override
                        public void success(String data) {
                                UserTransferTaskVo userTransferTaskVo = Parsers.getUserTransferTaskVo(data);
                                // A task without red-packet info gets neither a toast nor a share.
                                if (userTransferTaskVo != null && userTransferTaskVo.getOpexHongbao() != null) {
                                        KKCToast.showText(2, "划转任务创建成功");
                                        final RedPackageInfo statics = userTransferTaskVo.getOpexHongbao();
                                        if (statics != null) {
                                                String shareImgLink = statics.getShareImgLink();
                                                Glide.with(TransferActivity.this).load(TextUtils.isEmpty(shareImgLink) ? R.drawable.icon : shareImgLink)
                                                     .asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
                                                        @Override
                                                        public void onResourceReady(final byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                                                                // The share result is stored for onResume, which
                                                                // then opens the income list.
                                                                shareSucceeded = ShareUtil.shareWXShare(toFriend, statics.getSubtitle(), statics.getLink(), statics.getTitle(), resource);
                                                        }

                                                        @Override
                                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                        }
                                                });
                                        }
                                }
                        }

                        @Override
                        public void cError(Entity entity, String data) {
                                // Server-reported errors are shown as a toast with the entity's
                                // message.
                                KKCToast.showText(1, entity.getMessage());
                        }

                        @Override
                        public void onFinshed() {
                                // Reload the history and the balance so they reflect the request's
                                // outcome, then close the share-target dialog.
                                loadHistory(true);
                                loadBalance();
                                if (transferDialog != null) {
                                        transferDialog.dismiss();
                                        transferDialog.cancel();
                                }
                        }
                }, true);
        }

        final void loadBalance() {
                MReqeust request = new MReqeust();
		request.addParam("type",3);
                HttpClient.request("https://plus-api.app.example/base/user/getUserAccountBase", request, new MCallback() {
                        @Override
                        public void success(String data) {
                                UserAccountVo accountVo = Parsers.getUserAccountVo(data);
                                // A null parse leaves the previous balance text in place.
                                // Otherwise the account's getTzBalance value is shown after a yuan
                                // sign.
                                if (accountVo != null) {
                                        balanceView.setText(String.valueOf("¥" + accountVo.getTzBalance()));
                                }
                        }
                });
        }


}
