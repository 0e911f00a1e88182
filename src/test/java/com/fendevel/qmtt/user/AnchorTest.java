package com.fendevel.qmtt.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.activity.anchor.AuthAnchorStateActivity;
import com.fendevel.qmtt.core.activity.anchor.AuthOrganizationApplyActivity;
import com.fendevel.qmtt.core.activity.anchor.AuthUserApplyActivity;
import com.fendevel.qmtt.core.activity.manage.AuthAudiosSelectActivity;
import com.fendevel.qmtt.core.dialog.TipDialog;
import com.fendevel.qmtt.core.model.AnchorAuthViewModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.enums.HttpStatus;
import com.fendevel.qmtt.widget.custom.LimitEditText;
import com.fendevel.qmtt.widget.custom.NetImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Job 13 (core version): anchor application, from the find tab's anchor entry. */
public class AnchorTest extends UserTestBase {

    @Test
    public void personalApplyNeedsFiftyShowsAndOrganisationFormNeedsAgreementAndFieldsThenIsSent() throws Exception {
        login();
        AuthAnchorStateActivity state = Robolectric.buildActivity(AuthAnchorStateActivity.class).setup().get();
        TextView user = state.findViewById(R.id.auth_anchor_user_apply_tv);
        TextView org = state.findViewById(R.id.auth_anchor_organization_tv);
        await(() -> "立即申请".equals(user.getText().toString()) && "立即申请".equals(org.getText().toString()));

        click(user);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof TipDialog && tip.isShowing());
        assertTrue(shows(tip.getWindow().getDecorView(), "你的亲子秀数量低于50个，暂时没有申请资格哦！"));
        tip.dismiss();
        assertEquals(null, shadowOf(state).getNextStartedActivity());

        click(org);
        Intent next = shadowOf(state).getNextStartedActivity();
        assertEquals(AuthOrganizationApplyActivity.class.getName(), next.getComponent().getClassName());
        AuthOrganizationApplyActivity form = Robolectric.buildActivity(AuthOrganizationApplyActivity.class, next).setup().get();
        TextView head = form.findViewById(R.id.head_state);
        click(form.findViewById(R.id.auth_organization_agree_tv));
        click(form.findViewById(R.id.auth_organization_submit_tv));
        assertEquals("", head.getText().toString());
        click(form.findViewById(R.id.auth_organization_agree_tv));
        click(form.findViewById(R.id.auth_organization_submit_tv));
        assertEquals("请填写机构名称", head.getText().toString());

        ((EditText) form.findViewById(R.id.auth_organization_name_et)).setText("小雨故事工作室");
        ((EditText) form.findViewById(R.id.auth_organization_addr_et)).setText("杭州市西湖区文三路100号");
        ((EditText) form.findViewById(R.id.auth_organization_license_et)).setText("91330106MA2B000000");
        ((EditText) form.findViewById(R.id.auth_organization_manger_et)).setText("王小雨");
        ((EditText) form.findViewById(R.id.auth_organization_wx_et)).setText("xiaoyu_story");
        click(form.findViewById(R.id.auth_organization_submit_tv));
        assertEquals("请上传公司营业执照", head.getText().toString());
        ((LimitEditText) form.findViewById(R.id.auth_organization_intro_et)).setText("专注儿童有声故事");
        pick(form, R.id.auth_organization_license_ll, R.id.auth_organization_license_photo_sdv);
        click(form.findViewById(R.id.auth_organization_submit_tv));
        await(() -> "提交申请成功".equals(head.getText().toString()));
    }

    /** Both 立即申请 tapped as soon as one of the two status answers is in, before the other. */
    @Test
    public void applyTappedBetweenTheTwoStatusAnswersWaitsForBoth() {
        login();
        ActivityController<AuthAnchorStateActivity> screen = Robolectric.buildActivity(AuthAnchorStateActivity.class);
        AnchorAuthViewModel states = ViewModelProviders.of(screen.get()).get(AnchorAuthViewModel.class);
        int[] answers = {0};
        Observer<ResultData<Integer>> firstAnswer = r -> {
            if (r.getNetStatus() == HttpStatus.SUCCESS && answers[0]++ == 0) {
                for (int button : new int[] {R.id.auth_anchor_user_apply_tv, R.id.auth_anchor_organization_tv}) {
                    userPause();
                    screen.get().findViewById(button).performClick();
                }
            }
        };
        states.getAnchorState().observeForever(firstAnswer);
        states.getOrganizationState().observeForever(firstAnswer);
        screen.setup();
        awaitAnswers();
        assertEquals(2, answers[0]);
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void personalFormNamesAMissingFieldAndIsSentWithIdPhotosRegionAndWorks() throws Exception {
        // an anchor with shows to pick works from, on the form as the anchor state screen opens it
        login("13800000003", "story3");
        AuthUserApplyActivity form = Robolectric.buildActivity(AuthUserApplyActivity.class).setup().get();
        TextView head = form.findViewById(R.id.head_state);
        ((EditText) form.findViewById(R.id.auth_anchor_name_et)).setText("李小雨");
        click(form.findViewById(R.id.auth_anchor_submit_tv));
        assertEquals("请填写手机号码", head.getText().toString());

        ((EditText) form.findViewById(R.id.auth_anchor_phone_et)).setText("13800000003");
        ((EditText) form.findViewById(R.id.auth_anchor_wx_et)).setText("xiaoyu_mama");
        ((EditText) form.findViewById(R.id.auth_anchor_id_et)).setText("330106198801010000");
        ((LimitEditText) form.findViewById(R.id.auth_anchor_audio_intro_et)).setText("每天给宝宝讲一个睡前故事");
        click(form.findViewById(R.id.auth_anchor_addr_tv));
        await(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        pick(form, R.id.auth_anchor_audio_id_1_iv, R.id.auth_anchor_audio_id_1_iv);
        pick(form, R.id.auth_anchor_audio_id_2_iv, R.id.auth_anchor_audio_id_2_iv);

        click(((ViewGroup) form.findViewById(R.id.auth_anchor_audio_add_ll)).getChildAt(0));
        Intent toWorks = shadowOf(form).getNextStartedActivity();
        Activity works = Robolectric.buildActivity(AuthAudiosSelectActivity.class, toWorks).setup().get();
        RecyclerView rv = works.findViewById(R.id.audio_select_data_rv);
        await(() -> rv.getAdapter().getItemCount() > 2);
        for (int i = 0; i < 3; i++) {
            click(row(rv, i));
        }
        click(works.findViewById(R.id.audio_select_submit_tv));
        shadowOf(form).receiveResult(toWorks, shadowOf(works).getResultCode(), shadowOf(works).getResultIntent());

        click(form.findViewById(R.id.auth_anchor_submit_tv));
        await(() -> "提交申请成功".equals(head.getText().toString()));
    }

    /** Picks a photo from the gallery for the form's slot, and waits until the form shows it. */
    private static void pick(Activity form, int slot, int shown) throws Exception {
        File photo = new File(GlobalVar.PATH_IMAGE, slot + ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        click(form.findViewById(slot));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.menu_first));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        await(() -> ((NetImageView) form.findViewById(shown)).getController() != null);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
