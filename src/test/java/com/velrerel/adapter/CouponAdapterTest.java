/*
 * Renders one-row CouponAdapter lists and checks three things: the expiry badge, the left image
 * and the price colour, chosen from is_t, usecondition and a constructor flag. It also checks that
 * tapping the rules line expands the description. Every row is built with a null convertView, so
 * what is shown depends only on the model and the adapter's own state. assertImage is reused by
 * the other adapter tests in this package.
 */
package com.velrerel.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.model.CouponModel;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 优惠券行：过期角标只在洗车券列表且 is_t 为 "1"；usecondition 决定券面与价格色；点"使用规则"展开说明 */
@RunWith(RobolectricTestRunner.class)
public class CouponAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Price and description are fixed, so only is_t and usecondition differ between cases.
     */
    private static CouponModel coupon(String isT, String usecondition) {
        CouponModel m = new CouponModel();
        m.setIs_t(isT);
        m.setUsecondition(usecondition);
        m.setDprice("10");
        m.setDescriptions("满100可用");
        return m;
    }

    private View row(CouponAdapter adapter) {
        return adapter.getView(0, null, new FrameLayout(context));
    }

    /**
     * Decides which resource an ImageView holds by whether its ConstantState is the same object as
     * that of the given drawable resource.
     */
    static void assertImage(Context context, int res, View image) {
        assertSame(context.getResources().getDrawable(res).getConstantState(),
                ((ImageView) image).getDrawable().getConstantState());
    }

    @Test
    public void expiryBadgeAndFaceFollowTheCoupon() {
        // With the flag true and is_t "1", the badge is shown; usecondition "1" gives
        // coupon_new_se1 and the btn_cheng price colour.
        View v = row(new CouponAdapter(context, Arrays.asList(coupon("1", "1")), true));
        assertEquals(View.VISIBLE, v.findViewById(R.id.image_guoqi).getVisibility());
        assertImage(context, R.drawable.coupon_new_se1, v.findViewById(R.id.image_left));
        assertEquals(context.getResources().getColor(R.color.btn_cheng), ((TextView) v.findViewById(R.id.tv_price)).getCurrentTextColor());

        // With is_t "0", the badge is hidden; usecondition "2" gives coupon_new_se and font_red2.
        v = row(new CouponAdapter(context, Arrays.asList(coupon("0", "2")), true));
        assertEquals(View.GONE, v.findViewById(R.id.image_guoqi).getVisibility());
        assertImage(context, R.drawable.coupon_new_se, v.findViewById(R.id.image_left));
        assertEquals(context.getResources().getColor(R.color.font_red2), ((TextView) v.findViewById(R.id.tv_price)).getCurrentTextColor());

        // With the two-argument constructor, the badge stays hidden even when is_t is "1".
        assertEquals(View.GONE, row(new CouponAdapter(context, Arrays.asList(coupon("1", "1")))).findViewById(R.id.image_guoqi).getVisibility());
    }

    @Test
    public void rulesTapTogglesDescription() {
        CouponAdapter adapter = new CouponAdapter(context, Arrays.asList(coupon("0", "1")));
        View v = row(adapter);
        assertEquals(View.GONE, v.findViewById(R.id.tv_dec).getVisibility());
        assertImage(context, R.drawable.coupon_new_shou, v.findViewById(R.id.image_zhan));
        // The expanded state lives in the adapter, not the view, so a fresh row must be rendered
        // to see tv_dec shown and the coupon_new_zhan arrow.
        v.findViewById(R.id.line_guize).performClick();
        v = row(adapter);
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_dec).getVisibility());
        assertImage(context, R.drawable.coupon_new_zhan, v.findViewById(R.id.image_zhan));
    }
}
