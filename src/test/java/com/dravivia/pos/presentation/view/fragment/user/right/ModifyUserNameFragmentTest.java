/*
 * Logs in against a StubServer, hosts ModifyUserNameFragment in a bare activity, fills the page
 * with the server's account through BaseUserCenterFragment.postAccountInfo, then types a new name
 * and clicks confirm. It then polls the server through AccountInfoService until the stored name
 * changes. SessionManager is a process-wide singleton, so setUp fills its token and ids and
 * tearDown clears the token again. Work posted to the main looper is drained by hand through
 * idle() after each step that expects a callback.
 */
package com.dravivia.pos.presentation.view.fragment.user.right;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dravivia.pos.R;
import com.dravivia.pos.data.net.remote.AccountRepositoryImpl;
import com.dravivia.pos.domain.model.model.account.AccountContentInfo;
import com.dravivia.pos.domain.model.param.account.LoginAccountParam;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.AccountPresenter;
import com.dravivia.pos.presentation.view.activity.base.BaseActivity;
import com.dravivia.pos.presentation.view.business.common.AccountInfoService;
import com.dravivia.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J8.3: the user centre's name page shows the account's name and saves a new one on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ModifyUserNameFragmentTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so each test sees the server's initial
     * account data.
     */
    private StubServer server;

    /** Hosts the name page (page 2 of the user centre). */
    public static class HostActivity extends BaseActivity<BaseEvent> {
        @Override
        protected void initData(Bundle savedInstanceState) {
            // The activity adds only this fragment, which is why the test can take fragment index
            // 0 as the name page.
            loadRootFragment(R.id.fl_common_root_container, ModifyUserNameFragment.newInstance());
        }

        @Override
        public int getLayoutId() {
            return R.layout.fragment_common_root_v2;
        }

        /**
         * The page under test is driven directly, so events reaching the host are ignored.
         */
        @Override
        public void onEventMainThread(BaseEvent event) {
        }
    }

    @Before
    public void setUp() {
        server = StubServer.start().pointAppHere();
        LoginAccountParam login = new LoginAccountParam();
        login.setUsername("13800138000");
        login.setPassword("123456");
        // blockingFirst waits for the first emission of the login call, so setUp fails right here
        // if login or its nested response data is missing.
        SessionManager.getInstance().setAccessToken(new AccountRepositoryImpl().requestLoginCheck(login)
                .blockingFirst().getData().getData().getAccessToken());
        // Shop and user ids are set after the token, so requests made by the page carry all three.
        SessionManager.getInstance().setShopId(20001);
        SessionManager.getInstance().setUserId(10001);
    }

    @After
    public void tearDown() {
        // Clearing the singleton's token keeps a later test from reusing this login after the
        // server is gone.
        SessionManager.getInstance().setAccessToken("");
        server.stop();
    }

    @Test
    public void newNameIsSavedOnTheServer() throws Exception {
        // setup() takes the activity through create, start and resume, which runs initData and
        // loads the page.
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        idle();
        View page = host.getSupportFragmentManager().getFragments().get(0).getView();
        AccountContentInfo account = queryAccount();
        // The field is filled from a posted account, not at creation, so the name is only checked
        // after this post and an idle.
        BaseUserCenterFragment.postAccountInfo(account);
        idle();
        EditText name = (EditText) page.findViewById(R.id.edt_input_username);
        // This is the name the server returns for the logged-in account before any change.
        assertEquals("王丽", name.getText().toString());

        name.setText("王小丽");
        page.findViewById(R.id.tv_comfirm).performClick();

        // Saving happens asynchronously, so this waits up to 20 seconds and idles the looper each
        // round so that save callbacks can run. On a timeout the loop just ends and the assert
        // below reports the failure.
        long end = System.currentTimeMillis() + 20_000;
        while (!"王小丽".equals(queryAccount().getName()) && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        assertEquals("王小丽", queryAccount().getName());
    }

    /** The account as the server now has it, read through the app's own service. */
    private static AccountContentInfo queryAccount() throws InterruptedException {
        // The answer may arrive on another thread, so an AtomicReference makes the value the
        // callback writes visible to this polling thread.
        AtomicReference<AccountContentInfo> result = new AtomicReference<>();
        new AccountInfoService().queryAccountInfo(SessionManager.getInstance().getAccountId(), new AccountPresenter.QueryAccountInfoView() {
            @Override
            public void queryAccountInfoSuccess(AccountContentInfo info) {
                result.set(info);
            }

            @Override
            public void queryAccountInfoFail(int code, String message) {
                // A failed query becomes an AssertionError thrown on whichever thread delivers the
                // callback.
                throw new AssertionError(code + " " + message);
            }
        });
        // Same 20 second polling as in the test, but with 20 ms steps. A null after the deadline
        // fails the assert below, not an exception.
        long end = System.currentTimeMillis() + 20_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("no account info", result.get() != null);
        return result.get();
    }

    private static void idle() {
        // Runs every task already queued on the main looper, which is where UI callbacks are
        // delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
