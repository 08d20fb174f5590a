/*
 * Shows the About screen and turns its three buttons into navigation. Feedback and the user
 * agreement open their own activities, while rate-us sends the user to the app's store page. The
 * layout and title come from getLayoutId and getTitleText for BaseActivity2, and clicks reach the
 * annotated methods once ButterKnife.bind has run.
 */
package com.calridex.facecover.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calridex.facecover.R;
import com.calridex.facecover.ui.base.BaseActivity2;

/**
 * 类描述： 关于我们
 */
public class AboutActivity extends BaseActivity2 {

    @BindView(R.id.btn_feedback)
    ImageView btnFeedback;

    @BindView(R.id.btn_rate_us)
    ImageView btnRateUs;

    @BindView(R.id.btn_agreement)
    ImageView btnAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.title_about);
    }

    @OnClick(R.id.btn_feedback)
    void feedback() {
        startActivity(new Intent().setClass(this, FeedBackActivity.class));
    }

    @OnClick(R.id.btn_rate_us)
    void rateUs() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id="+getPackageName()));
        if(intent.resolveActivity(getPackageManager()) != null){//有应用市场
            startActivity(intent);
        }else {
            // Falls back to a web page on the same intent, and then to a toast when nothing can
            // open that either.
            intent.setData(Uri.parse("http://www.app-home.example/"));//用浏览器
            if(intent.resolveActivity(getPackageManager()) != null){
                startActivity(intent);
            }else{
                Toast.makeText(this,"天啊，您没安装应用市场，连浏览器也没有，您买个手机干啥？",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick(R.id.btn_agreement)
    void toAgreement() {
        startActivity(new Intent().setClass(this, UserAgreementActivity.class));
    }

}
