package com.fendevel.qmtt.manager.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.fendevel.qmtt.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPreferencesCtrlTest {

    @Test
    public void networkTagDefaultsOnAndVersionCancelIsStoredByDay() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(SharedPreferencesCtrl.getNetworkManageTag(context));
        assertNull(SharedPreferencesCtrl.getVersionCancelTime(context));

        SharedPreferencesCtrl.saveNetworkManageTag(context, false);
        SharedPreferencesCtrl.saveVersionCancelTime(context);

        assertFalse(SharedPreferencesCtrl.getNetworkManageTag(context));
        String day = SharedPreferencesCtrl.getVersionCancelTime(context);
        assertEquals(DateUtils.formatData("yyyy-MM-dd"), day);
    }
}
