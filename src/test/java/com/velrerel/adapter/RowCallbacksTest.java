/*
 * Checks that buttons inside rows of several adapters call their listener with the right position
 * or model. The adapters covered are upload cells that add or delete an image, shop navigation,
 * gift redemption, and car series that open displacement selection. Every row is rendered fresh,
 * and every listener appends to one shared calls list, so the order of the entries is also
 * checked. The car series case needs a real Activity, because the click starts a new screen, which
 * is read back through shadowOf.
 */
package com.velrerel.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velrerel.R;
import com.velrerel.common.MyApplication;
import com.velrerel.interfaces.CarwasherInterface;
import com.velrerel.interfaces.DuiHuanInterface;
import com.velrerel.interfaces.PicListener;
import com.velrerel.model.CarTypeModel;
import com.velrerel.model.CarwasherShopModel;
import com.velrerel.model.MianFeiBYModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 行内按钮的回调：上传图片的添加/删除、网点导航、礼包兑换、车系进入排量选择 */
@RunWith(RobolectricTestRunner.class)
public class RowCallbacksTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void initImageLoader() {
        MyApplication.initSetting();
    }

    private View row(android.widget.BaseAdapter adapter, int position) {
        return adapter.getView(position, null, new FrameLayout(context));
    }

    @Test
    public void uploadCellsAddOrDelete() {
        // Two cells: a file path and an empty string. The empty entry acts as the add cell: its
        // delete icon is hidden, and tapping its image asks for a photo.
        UploadImageAdapter adapter = new UploadImageAdapter(context, Arrays.asList("/sdcard/a.jpg", ""), new PicListener() {
            public void takePhone() { calls.add("take"); }
            public void deletePhoto(int position) { calls.add("delete " + position); }
        });
        row(adapter, 0).findViewById(R.id.image_delete).performClick();
        View add = row(adapter, 1);
        assertEquals(View.GONE, add.findViewById(R.id.image_delete).getVisibility());
        add.findViewById(R.id.image_pic).performClick();
        // delete reports position 0, the path cell, before the add cell's take.
        assertEquals("[delete 0, take]", calls.toString());
    }

    @Test
    public void shopNavigatesAndGiftRedeems() {
        CarwasherShopModel shop = new CarwasherShopModel();
        shop.setCarwasher_point("网点");
        // The navigation button hands the whole shop model to daohang, and the test reads the
        // point name back from it.
        row(new CarwasherShopAdapter(context, Arrays.asList(shop), new CarwasherInterface() {
            public void daohang(CarwasherShopModel model) { calls.add("daohang " + model.getCarwasher_point()); }
        }), 0).findViewById(R.id.tv_daohang).performClick();
        MianFeiBYModel gift = new MianFeiBYModel();
        gift.setName("礼包");
        row(new MianFeiBYAdapter(context, Arrays.asList(gift), new DuiHuanInterface() {
            public void duihuan(MianFeiBYModel model) { calls.add("duihuan " + model.getName()); }
        }), 0).findViewById(R.id.tv_duihuan).performClick();
        assertEquals("[daohang 网点, duihuan 礼包]", calls.toString());
    }

    @Test
    public void seriesOpensDisplacementChoice() {
        CarTypeModel series = new CarTypeModel();
        series.setId("12");
        series.setName("A4L");
        CarTypeModel maker = new CarTypeModel();
        maker.setName("一汽奥迪");
        maker.setModels(Arrays.asList(series));
        // CarsAdapter is given a started Activity so that the screen it starts can be read from
        // shadowOf(screen).
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // line_models holds one child view per series of the maker; here there is one, A4L.
        ViewGroup models = (ViewGroup) new CarsAdapter(screen, Arrays.asList(maker)).getView(0, null, new FrameLayout(screen)).findViewById(R.id.line_models);
        assertEquals(1, models.getChildCount());
        models.getChildAt(0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.velrerel.activity.SelectPaiLiangActivity", next.getComponent().getClassName());
        // The string id "12" arrives as an int extra of 12; the default of -1 would show that the
        // extra was missing.
        assertEquals(12, next.getIntExtra("id", -1));
    }
}
