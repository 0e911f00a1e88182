// Stand-in for the Easemob chat SDK's group manager (com.easemob.chat.EMGroupManager): no chat
// server is there, so no group is known and every server call fails.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.List;

public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    public void loadAllGroups() {
    }

    public EMGroup getGroup(String groupId) {
        return null;
    }

    public List<EMGroup> getGroupsFromServer() throws EaseMobException {
        throw new EaseMobException(-1001, "chat server unavailable");
    }

    public void exitAndDeleteGroup(String groupId) throws EaseMobException {
        throw new EaseMobException(-1001, "chat server unavailable");
    }

    public void blockGroupMessage(String groupId) throws EaseMobException {
        throw new EaseMobException(-1001, "chat server unavailable");
    }

    public void unblockGroupMessage(String groupId) throws EaseMobException {
        throw new EaseMobException(-1001, "chat server unavailable");
    }
}
