/*
 * Shows the name and mobile of the CheGuanJiaModel passed under "guanjia", and leaves both blank
 * if it is absent. The edit link opens MyCarButlerUpdateActivity with the same model under
 * "update" and finishes this screen, so the update screen starts a fresh instance of it when it
 * returns. The underlined about link opens BaseWebActivity with the model's web URL. Both links do
 * nothing when the model is null.
 */
package com.velrerel.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.common.BaseWebActivity;
import com.velrerel.model.CheGuanJiaModel;

/**
 * 我的车管家Activtiy
 */
public class MyCarButlerActivity extends BaseActivity {

    private LinearLayout line_back;
    private TextView tv_title, tv_txt, tv_name, tv_mobile, tv_about;
    private LinearLayout line_txt;
    private CheGuanJiaModel model;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycarbutler_acitivity);
        model = (CheGuanJiaModel) getIntent().getSerializableExtra("guanjia");
        initView();
        setData();
    }

    /**
     * Back uses its own listener instead of the activity's onClick, so the switch below never has
     * to handle line_back.
     */
    private View.OnClickListener onBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.line_txt:

                // Finishing right after starting the update screen means this screen is rebuilt
                // later from whatever model the update screen sends back.
                if (model != null){
                    Intent intent = new Intent(MyCarButlerActivity.this, MyCarButlerUpdateActivity.class);
                    Bundle bundle = new  Bundle();
                    bundle.putSerializable("update",model);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
                break;

            case R.id.tv_about:
                if (model != null){
                    // The page title is fixed here, and the address comes from the model's
                    // getWebUrl.
                    startActivity(new Intent(MyCarButlerActivity.this,BaseWebActivity.class).putExtra("title","关于车管家").putExtra("url",model.getWebUrl()));
                }
                break;


            default:
                break;
        }

    }


    /**
     * 初始化
     */
    private void initView() {
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(onBackListener);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的车管家");
        tv_txt = (TextView) findViewById(R.id.tv_txt);
        tv_txt.setText("修改");

        line_txt = (LinearLayout) findViewById(R.id.line_txt);
        line_txt.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_about = (TextView) findViewById(R.id.tv_about);
        // Underline is added to the existing paint flags rather than replacing them.
        tv_about.getPaint().setFlags(tv_about.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_about.setOnClickListener(this);
    }

    /**
     * Runs after initView, because it writes into the TextViews that initView looks up.
     */
    private void setData() {
        if (model != null) {
            tv_name.setText(model.getName());
            tv_mobile.setText(model.getMobile());
        }
    }


}
