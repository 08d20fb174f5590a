/*
 * Lets the user type a tag, wraps it in '#' marks and passes it to ReleaseActivityNew through that
 * class's static pendingDescription field, then opens that screen and closes itself.
 */
package com.calridex.facecover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.R;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.MyHandler;
import com.calridex.facecover.util.Tools;

public class CreatTagActivity extends BaseActivity{

    private EditText tagInput;
    private TextView completeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DisplayUtil.setStatusBarColor(this, R.color.default_color);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_tag);
        Tools.initToolbar(this, R.string.creat_tag, true);
        initViews();
    }

    private void initViews() {
        completeButton = (TextView) findViewById(R.id.btnRight);
        completeButton.setText(R.string.complete);
        completeButton.setVisibility(View.VISIBLE);
        tagInput = (EditText) findViewById(R.id.etTag);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = tagInput.getText().toString();
                // An empty field only shows the hint toast and keeps this screen open, so no empty
                // "##" tag is ever produced.
                if (TextUtils.isEmpty(tag)) {
                    MyHandler.getInstance().handleToastMessage(CreatTagActivity.this, getString(R.string.creat_tag_hint));
                }else {
                    // The text is stored before ReleaseActivityNew is started so the value is
                    // already set when that screen starts; for example, "cat" becomes "#cat#".
                    ReleaseActivityNew.pendingDescription = "#" + tag + "#";
                    // The keyboard is dismissed through the input's window token while this window
                    // is still attached, before finish() tears it down.
                    hideKeyboard();
                    startActivity(new Intent().setClass(CreatTagActivity.this,ReleaseActivityNew.class));
                    // Finishing removes the tag screen from the back stack, so Back from the
                    // release screen does not return here.
                    finish();
                }
            }
        });
    }

    /**
     * Closes the soft keyboard attached to the tag field's window; flag 0 asks for no special
     * hiding behaviour.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tagInput.getWindowToken(), 0);
    }
}
