/*
 * Fetches paged message lists for a user: system messages, and the comments the user sent or
 * received. Each goes through an anonymous SimpleNetworkManager that makes one WebService call
 * with the repository's tag and parses the named list field of the reply.
 */
package com.fendevel.qmtt.core.repository;

import android.arch.lifecycle.MutableLiveData;

import com.lzy.okgo.callback.StringCallback;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.message.CommentMessage;
import com.fendevel.qmtt.entity.message.SystemMessage;
import com.fendevel.qmtt.http.SimpleNetworkManager;
import com.fendevel.qmtt.http.WebService;

import java.util.List;

/**
 * * 消息Repository
 *
 *
 */
public class MessageRepository {
    /**
     * Passed to every WebService call made here.
     */
    private Object tag;

    public MessageRepository(Object tag) {
        this.tag = tag;
    }

    /**
     * pageNo is passed straight through; the method keeps no paging state between calls.
     */
    public void requestSystemMessages(MutableLiveData<ResultData<List<SystemMessage>>> data, long userId, int pageNo) {
        new SimpleNetworkManager<List<SystemMessage>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.getSystemMessages(userId, pageNo, tag, callback);
            }

            @Override
            protected ResultData<List<SystemMessage>> onRequestSuccess(String resultStr) {
                JsonModel jsonModel = new JsonModel();
                // System messages sit under "messageList" in the reply.
                return jsonModel.json2Objects(resultStr, SystemMessage.class, "messageList");
            }
        };
    }

    public void requestSendMessages(MutableLiveData<ResultData<List<CommentMessage>>> data, long userId, int pageNo) {
        new SimpleNetworkManager<List<CommentMessage>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                // Sent and received comments share the CommentMessage type and the "commentList"
                // field; only the endpoint differs.
                WebService.getSendMessages(userId, pageNo, tag, callback);
            }

            @Override
            protected ResultData<List<CommentMessage>> onRequestSuccess(String resultStr) {
                JsonModel jsonModel = new JsonModel();
                return jsonModel.json2Objects(resultStr, CommentMessage.class, "commentList");
            }
        };
    }

    public void requestReceiveMessages(MutableLiveData<ResultData<List<CommentMessage>>> data, long userId, int pageNo) {
        new SimpleNetworkManager<List<CommentMessage>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                // Same parse as requestSendMessages, so a change to the comment reply shape
                // affects both.
                WebService.getReceiveMessages(userId, pageNo, tag, callback);
            }

            @Override
            protected ResultData<List<CommentMessage>> onRequestSuccess(String resultStr) {
                JsonModel jsonModel = new JsonModel();
                return jsonModel.json2Objects(resultStr, CommentMessage.class, "commentList");
            }
        };
    }
}
