/*
 * Shows a non-cancelable coupon offer with a countdown, sized to 80% of the screen width. onCreate
 * sets the layout and width, looks up the views, fills the coupon list, wires the two buttons and
 * then starts the timer, so every view field is set before any of them is used. Both buttons stop
 * the timer, call the listener and dismiss. When the countdown ends, the timer row, its title and
 * the coupon list are hidden.
 */
package com.melderen.ieqt.kaoshi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.loginAndVip.model.CouponModel;
import com.melderen.ieqt.kaoshi.loginAndVip.model.VipActivityModel;
import com.melderen.ieqt.kaoshi.view.MaxLimitRecyclerView;
import com.melderen.ieqt.kaoshi.view.countdowntime.CountDownTimerView;

import java.util.List;

import com.melderen.ieqt.kaoshi.adapter.VipCouponAdapter;

public class BuyExitCouponTipsDialog extends Dialog {

    private ImageView btnBuy;

    private TextView btnClose;

    private TextView tvTimeTitle;

    private View viewTime;

    private CountDownTimerView downTimeView;

    private long countDownTime;

    private VipActivityModel activityConfigModel;

    public VipTipListener mListener;

    private VipCouponAdapter mAdapter;

    private List<CouponModel> listCoupon;

    public MaxLimitRecyclerView rvCoupon;

    /**
     * A null configModel leaves listCoupon null, which later hides the timer row and title and
     * hands the adapter a null list.
     */
    public BuyExitCouponTipsDialog(Context context, VipActivityModel configModel, long countDownTime, VipTipListener listener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.mListener = listener;
        this.countDownTime = countDownTime;
        this.activityConfigModel = configModel;
        if(configModel!=null) {
            listCoupon = configModel.getCouponList();
        }
    }


    /**
     * Stops the timer first because the dialog is dismissed right after, then calls doClose.
     */
    private void onCloseClick(View view){
        if(downTimeView!=null){
            downTimeView.cancelDownTimer();
        }
        if(mListener!=null){
            mListener.doClose();
        }
        dismiss();
    }


    /**
     * Same order as the close button, but calls doBuy instead.
     */
    private void onBuyClick(View view){
        if(downTimeView!=null){
            downTimeView.cancelDownTimer();
        }
        if(mListener!=null){
            mListener.doBuy();
        }
        dismiss();
    }


    /**
     * Only the timer parts and the coupon list are hidden; the buy and close buttons stay usable
     * after the countdown ends.
     */
    private void doFinishTime(){
        viewTime.setVisibility(View.GONE);
        tvTimeTitle.setVisibility(View.GONE);
        rvCoupon.setVisibility(View.GONE);
    }


    private void initAdapter(){
        mAdapter = new VipCouponAdapter();
        rvCoupon.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCoupon.setAdapter(mAdapter);
        mAdapter.setList(listCoupon);
    }



    private void initEvent(){
        btnBuy.setOnClickListener(this::onBuyClick);
        btnClose.setOnClickListener(this::onCloseClick);
    }

    private void initView() {
        btnBuy = findViewById(R.id.iv_dialog_vip_buy_coupon);
        btnClose = findViewById(R.id.tv_dialog_vip_close_coupon);
        tvTimeTitle = findViewById(R.id.tv_dialog_coupon_time_title);
        downTimeView = findViewById(R.id.view_dialog_coupon_time_down);
        viewTime = findViewById(R.id.view_dialog_coupon_down);
        rvCoupon = findViewById(R.id.rv_dialog_vip_coupon);
        // With no coupons only the timer title and row are hidden; the timer itself is still
        // started in onCreate.
        if(listCoupon==null || listCoupon.isEmpty()){
            tvTimeTitle.setVisibility(View.GONE);
            viewTime.setVisibility(View.GONE);
        }
    }

    private void onCountDownFinish() {
        doFinishTime();
    }

    private void setWidth() {
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        Point size = new Point();
        d.getSize(size);
        // Example: a display 1080 px wide gives a dialog width of (int) (1080 * 0.8) = 864 px.
        p.width = (int) (size.x * 0.8);
        getWindow().setAttributes(p);
    }


    /**
     * Builds the dialog and shows it; onCreate runs when it is first shown.
     */
    public static void showDialog(Context context,  VipActivityModel configModel,long countDownTime, VipTipListener listener){
        BuyExitCouponTipsDialog dialog = new BuyExitCouponTipsDialog(context,configModel, countDownTime, listener);
        dialog.show();
    }


    private void startCountDownTime() {
        // Needs initView to have run, since downTimeView is looked up there.
        downTimeView.setDownTime(countDownTime);
        downTimeView.setDownTimerListener(this::onCountDownFinish);
        downTimeView.startDownTimer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_buy_coupon);
        setWidth();
        // With both flags false, neither an outside touch nor the back key closes the dialog; only
        // the two buttons do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
        initAdapter();
        initEvent();
        startCountDownTime();
    }

    /**
     * Each method is called once, from its button, before the dialog is dismissed.
     */
    public interface VipTipListener{
        void doClose();

        void doBuy();
    }
}
