/*
 * An activity screen with no members of its own; all behavior comes from BaseActivity.
 */
package com.fendevel.qmtt.core.activity.anchor;

import com.fendevel.qmtt.core.base.BaseActivity;

public class AuthCertificateActivity extends BaseActivity{
}
