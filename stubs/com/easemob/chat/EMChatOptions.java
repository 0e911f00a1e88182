// Stand-in for the Easemob chat SDK's options (com.easemob.chat.EMChatOptions).
package com.easemob.chat;

public class EMChatOptions {
    private boolean requireAck;
    private boolean requireDeliveryAck;

    public void setRequireAck(boolean requireAck) {
        this.requireAck = requireAck;
    }

    public void setRequireDeliveryAck(boolean requireDeliveryAck) {
        this.requireDeliveryAck = requireDeliveryAck;
    }
}
