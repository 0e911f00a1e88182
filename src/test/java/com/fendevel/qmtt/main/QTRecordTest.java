package com.fendevel.qmtt.main;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.widget.TextView;

import com.fendevel.qmtt.AppTestBase;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.main.activity.record.QTRecordingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The main (QT) version's recording screen. */
@Config(application = QTApplication.class)
public class QTRecordTest extends AppTestBase {

    /** Record tapped while the phone has no storage to record to: nothing records, and the screen stays ready to record. */
    @Test
    public void recordTappedWithoutStorageLeavesTheScreenReadyToRecord() {
        QTUser user = new QTUser();
        user.setUserId(1L);
        user.setNickname("小雨妈妈");
        user.setIdentity(3);
        ((QTApplication) RuntimeEnvironment.getApplication()).setUser(user);
        QTRecordingActivity screen = Robolectric.buildActivity(QTRecordingActivity.class).setup().get();
        // the user allows the microphone (the host's AudioRecord fails the screen's stereo check with a buffer size no
        // device gives)
        ReflectionHelpers.setField(ReflectionHelpers.getField(screen, "mRecordPre"), "mHasPermission", true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);

        click(screen.findViewById(R.id.record_main_button_tv));
        assertEquals("录音", ((TextView) screen.findViewById(R.id.record_main_button_tv)).getText().toString());
    }
}
