// Stand-in for the Easemob chat SDK's command body (com.easemob.chat.CmdMessageBody).
package com.easemob.chat;

import java.util.Map;

public class CmdMessageBody extends MessageBody {
    public String action;
    public Map<String, String> params;

    public CmdMessageBody(String action, Map<String, String> params) {
        this.action = action;
        this.params = params;
    }
}
