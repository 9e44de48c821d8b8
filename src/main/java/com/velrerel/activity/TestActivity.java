/*
 * Shows six unselected sample tags in a FlowTagLayout in single-select mode and shows the text of
 * the picked tag in a toast. The listener uses the first selected index to look the tag up in
 * mColors, so the layout's indices must follow the order of the list given to the adapter.
 */
package com.velrerel.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.view.tagview.FlowTagLayout;
import com.velrerel.view.tagview.OnTagSelectListener;
import com.velrerel.view.tagview.ProperyTagAdapter;
import com.velrerel.view.tagview.TagInfo;

import java.util.ArrayList;
import java.util.List;

//标签选择测试界面
public class TestActivity extends BaseActivity {
    FlowTagLayout rl_shop_color;
    private List<TagInfo> mColors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity);
        initView();
    }

    private void initView() {
        rl_shop_color = (FlowTagLayout) findViewById(R.id.rl_shop_color);
        mColors = new ArrayList<TagInfo>();
        for (int i = 0; i < 6; i++) {
            TagInfo info = new TagInfo(false, "测试豆腐干豆腐干" + i);
            info.setSelect(false);
            mColors.add(info);
        }
        ProperyTagAdapter colorAdapter = new ProperyTagAdapter(TestActivity.this, mColors);
        rl_shop_color.setAdapter(colorAdapter);
        colorAdapter.notifyDataSetChanged();
        // 单选模式
        rl_shop_color.setTagCheckedMode(1);
        rl_shop_color.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // In single-select mode, the first entry is the chosen index into mColors. An
                // empty selection list would make get(0) throw IndexOutOfBoundsException.
                int position = selectedList.get(0);
                String name = mColors.get(position).getText();
                Toast.makeText(getApplicationContext(), name, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
