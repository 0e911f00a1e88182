package com.fendevel.qmtt.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.anchor.AuthAnchorStateActivity;
import com.fendevel.qmtt.core.activity.anchor.AuthOrganizationApplyActivity;
import com.fendevel.qmtt.core.dialog.TipDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 13 (core version): anchor application, from the find tab's anchor entry. */
public class AnchorTest extends UserTestBase {

    @Test
    public void personalApplyNeedsFiftyShowsAndOrganisationFormNeedsAgreementAndFields() {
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
    }
}
