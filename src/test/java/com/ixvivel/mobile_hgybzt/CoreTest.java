/*
 * Exercises three pieces the app rests on, under Robolectric: the user database singleton's
 * insert-or-update rules for users, responsibles and spot-check records; the application's
 * observer registry when a listener unregisters itself during a notification; and one asynchronous
 * request through the service singleton, whose reply must carry back the flag it was sent with.
 * Each test builds its own data and checks only what the shared singletons hand back. Only the
 * request test waits on another thread.
 */
package com.ixvivel.mobile_hgybzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.ixvivel.mobile_hgybzt.activity.MyApplication;
import com.ixvivel.mobile_hgybzt.bean.Responsible;
import com.ixvivel.mobile_hgybzt.bean.SpotCheckRecord;
import com.ixvivel.mobile_hgybzt.bean.User;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.interfa.ObserverModeListener;
import com.ixvivel.mobile_hgybzt.net.MobileEduService;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The core the app rests on: the user database and a request through MobileEduService. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest extends AppTestSupport {

    @Test
    public void userDatabaseKeepsWhatSignInAndInspectionsStore() {
        // Every step below goes through this one object, obtained with the application context, so
        // a row written here is the row later read back.
        UserDBOperation udb = UserDBOperation.getInstance(RuntimeEnvironment.getApplication());

        User user = new User();
        user.setUserId("1001");
        user.setUserName("13800000001");
        user.setUserType(1);
        assertTrue(udb.insertUser(user));
        assertTrue(udb.insertUser(user)); // a second sign-in updates the same row
        // The lookup goes by the user id set above, not by the phone number stored as user name.
        assertTrue(udb.isHaveUser("1001"));

        Responsible responsible = new Responsible();
        responsible.setId("r1");
        responsible.setName("李工");
        responsible.setProjectId("p1");
        responsible.setUserName("13800000001");
        // The same id r1 is written twice with a changed name. The query by user name and project
        // must then find one row, not two, and that row must hold the second name.
        udb.insertOrUpdateResponsible(responsible);
        responsible.setName("王工");
        udb.insertOrUpdateResponsible(responsible);
        List<Responsible> mine = udb.getResponsibles("13800000001", "p1");
        assertEquals(1, mine.size());
        assertEquals("王工", mine.get(0).getName());

        SpotCheckRecord record = new SpotCheckRecord();
        record.setId("sc1");
        record.setStandardInspectionRecordsId("sir1");
        record.setStandardId("std-0001");
        record.setInspectionFindings(1);
        record.setDescription("墙面裂缝");
        // The time is a millisecond count above Integer.MAX_VALUE (2147483647), so reading back
        // the same long shows it was not cut down to an int on the way.
        record.setCheckTime(1700000000000L);
        assertTrue(udb.insertSpotCheckRecord(record));
        assertFalse(udb.insertSpotCheckRecord(record)); // the same id is not stored twice
        SpotCheckRecord back = udb.getSCRecordById("sc1");
        assertNotNull(back);
        assertEquals("墙面裂缝", back.getDescription());
        assertEquals(1700000000000L, back.getCheckTime());
        // The count is taken per standard inspection record id sir1, so the refused duplicate
        // leaves it at one.
        assertEquals(1, udb.getSpotCheckRecordCount("sir1"));
    }

    /** Every listener of an event hears it, also when one before it stops listening as it hears it. */
    @Test
    public void aListenerThatLeavesAsItHearsLeavesTheOthersToHear() {
        // The first listener removes itself from the very list being notified. The second was
        // registered after it, so it only hears the event if the notification carries on past that
        // removal.
        MyApplication app = MyApplication.getInstance();
        // A one-element array lets the lambda write a result that the test reads after the call.
        boolean[] heard = new boolean[1];
        app.registerObserver(MyApplication.ORDER_LIST_CHANGE, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle bundle, Object observable) {
                app.unRegisterObserver(MyApplication.ORDER_LIST_CHANGE, this);
            }
        });
        app.registerObserver(MyApplication.ORDER_LIST_CHANGE, (bundle, observable) -> heard[0] = true);
        // Null bundle and observable: neither listener reads them.
        app.notifyObserver(MyApplication.ORDER_LIST_CHANGE, null, null);
        assertTrue(heard[0]);
    }

    @Test
    public void requestComesBackToItsCallbackWithItsFlagAndReply() throws Exception {
        // Filled by the callback on whatever thread delivers it; the test reads it only after the
        // wait below.
        final ResponseInfo<?>[] reply = new ResponseInfo<?>[1];
        // The flag string goes out with the request and must come back on the ResponseInfo, so a
        // caller can tell replies apart.
        MobileEduService.getInstance().getStandardCountInfo("flag-42", "", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                reply[0] = info;
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // Any failure reply becomes an AssertionError carrying the server's message.
                throw new AssertionError(msg);
            }
        });
        waitUntil(() -> reply[0] != null, 10000);
        assertEquals("flag-42", reply[0].getRequestFlag());
        // result is the raw body string. Success here means errorCode 1 and a non-empty data
        // array.
        JSONObject json = new JSONObject((String) reply[0].result);
        assertEquals(1, json.getInt("errorCode"));
        assertTrue(json.getJSONArray("data").length() > 0);
    }
}
