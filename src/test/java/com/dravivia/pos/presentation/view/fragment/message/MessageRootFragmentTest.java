package com.dravivia.pos.presentation.view.fragment.message;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravivia.common.service.param.MsgCenterParam;
import com.dravivia.pos.R;
import com.dravivia.pos.data.disk.db.dao.MsgCenterDao;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.activity.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J9.1: the message centre lists the shop's stored messages, and opening one marks it read and shows it on the right.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MessageRootFragmentTest {

    /** Hosts the message centre as the main menu opens it. */
    public static class HostActivity extends BaseActivity<BaseEvent> {
        @Override
        protected void initData(Bundle savedInstanceState) {
            loadRootFragment(R.id.fl_common_root_container, MessageRootFragment.markViewReady());
        }

        @Override
        public int getLayoutId() {
            return R.layout.fragment_common_root_v2;
        }

        @Override
        public void onEventMainThread(BaseEvent event) {
        }
    }

    @Before
    public void setUp() {
        SessionManager.getInstance().setShopId(20001);
        MsgCenterDao.deleteAllMessages();
        MsgCenterParam message = new MsgCenterParam();
        message.setMessageName("打印机连接异常");
        message.setMessageNumber("1");
        message.setDescription("前台打印机无法连接，请检查网络");
        message.setMessageType((byte) 1);
        message.setCreateTime(new Date());
        message.setForcedUptFlag((byte) 0);
        MsgCenterDao.addMessage(message, 20001);
    }

    @Test
    public void openingAMessageMarksItReadAndShowsIt() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        idle();
        View page = host.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recy_view_list_message);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, MsgCenterDao.countUnread(20001));

        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 600);
        list.getChildAt(0).performClick();
        idle();

        assertEquals(0, MsgCenterDao.countUnread(20001));
        assertEquals("打印机连接异常", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
