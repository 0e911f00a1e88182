/*
 * Single callback that delivers an organization's authentication state as an int.
 */
package com.fendevel.qmtt.core.view.anchor;

public interface IAuthOrganizationStateView {
    void onGetOrganizationAuthStateSuccess(int state);
}
