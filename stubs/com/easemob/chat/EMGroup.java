// Stand-in for the Easemob chat SDK's group (com.easemob.chat.EMGroup).
package com.easemob.chat;

public class EMGroup {
    private boolean msgBlocked;

    public boolean isMsgBlocked() {
        return msgBlocked;
    }

    public void setMsgBlocked(boolean msgBlocked) {
        this.msgBlocked = msgBlocked;
    }
}
