/*
 * Shows the membership cards that can be bought for one parking lot. onCreate reads the
 * VipCardBean passed as the "card" extra and fills the header with its name and address. It then
 * loads that lot's cards by getPlNo through QueryVipCardByPlateRequest into a BuyCardAdapter.
 * Choosing a card opens CardPayActivity with the chosen card under "cardDetail" and the lot number
 * under "plNo".
 */
package com.oblelin.parking.ui.cardlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblelin.parking.MyApplication;
import com.oblelin.parking.R;
import com.oblelin.parking.bean.VipCardBean;
import com.oblelin.parking.bean.VipCardBuyBean;
import com.oblelin.parking.bean.VipCardBuyBeanResponse;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.request.QueryVipCardByPlateRequest;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.cardlist.adapter.BuyCardAdapter;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.util.ToastUtils;

import java.util.ArrayList;

public class BuyCardActivity extends BaseActivity implements View.OnClickListener {

    private BuyCardAdapter adapter;
    private TextView parkNameView;
    private TextView parkContentView;
    private VipCardBean card;
    /**
     * Replaced by the response list on each successful load.
     */
    private ArrayList<VipCardBuyBean> cards = new ArrayList<>();
    private ListView cardList;

    /**
     * Called only from bindHeader, after card has been checked for null and the adapter has been
     * attached in onCreate.
     */
    private void loadCards() {
        QueryVipCardByPlateRequest request = new QueryVipCardByPlateRequest(this);
        request.request(BuyCardActivity.this, card.getPlNo());
        request.submit(new ResponseCallback<VipCardBuyBeanResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.showNotCancelable();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(VipCardBuyBeanResponse response) {
                super.onSuccess(response);
                cards = (ArrayList<VipCardBuyBean>) response.getData();
                // A null or empty result leaves the adapter's items as they were, so on the first
                // load the list simply stays empty.
                if (cards != null && cards.size() > 0) {
                    adapter.setItems(cards);
                }
            }

            @Override
            public void onError(String code, String message) {
                // The toast is shown through the application instance rather than this activity.
                ToastUtils.showToast(MyApplication.getInstance(), message);
            }
        });
    }

    private void bindHeader() {
        // Without a "card" extra, the header stays blank and no request is sent.
        if (card != null) {
            parkNameView.setText(card.getPlName());
            parkContentView.setText(card.getPlAddress());
            loadCards();
        }
    }

    private void initViews() {
        findViewById(R.id.title_back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText("购买会员卡");
        findViewById(R.id.title_right_text).setVisibility(View.GONE);
        parkNameView = (TextView) findViewById(R.id.activity_buycard_parkName);
        parkContentView = (TextView) findViewById(R.id.activity_buycard_parkcontent);
        cardList = (ListView) findViewById(R.id.activity_bycard_list);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                // The title bar's back button only closes this screen.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bycard);
        // Read before bindHeader and before the select listener can fire, because both of them use
        // card.getPlNo.
        card = (VipCardBean) getIntent().getSerializableExtra("card");
        initViews();
        // The adapter is attached before bindHeader so that loadCards has a target to fill when
        // the response arrives.
        adapter = new BuyCardAdapter(this);
        cardList.setAdapter(adapter);
        adapter.setOnCardSelectListener(new BuyCardAdapter.OnCardSelectListener() {
            @Override
            public void onCardSelect(VipCardBuyBean cardBuyBean) {
                Intent intent = new Intent(BuyCardActivity.this, CardPayActivity.class);
                intent.putExtra("cardDetail", cardBuyBean);
                intent.putExtra("plNo", card.getPlNo());
                startActivity(intent);
            }
        });
        // Runs last because it needs the views from initViews and the adapter created above.
        bindHeader();
    }

    @Override
    public void onResume() {
        super.onResume();
        // ViewUtils.resetFontScale is applied on every resume, not only when the activity is
        // created.
        ViewUtils.resetFontScale(getContext());
    }
}
