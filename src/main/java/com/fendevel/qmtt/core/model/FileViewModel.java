/*
 * Wraps file downloads and, in a nested view model, message lists. Each load passes a lazily
 * created LiveData to its repository, which posts the outcome there. Getters must be called before
 * loads, since the fields go to the repositories as is.
 */
package com.fendevel.qmtt.core.model;

import android.arch.lifecycle.MutableLiveData;

import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.FileRepository;
import com.fendevel.qmtt.core.repository.MessageRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.message.CommentMessage;
import com.fendevel.qmtt.entity.message.SystemMessage;

import java.util.List;

public class FileViewModel extends BaseViewModel {

    private MutableLiveData<ResultData<String>> download;

    private FileRepository repo;

    public FileViewModel() {
        this.repo = new FileRepository(this);
    }

    public MutableLiveData<ResultData<String>> getDownload() {
        if (download == null) {
            download = new MutableLiveData<>();
        }
        return download;
    }

    /**
     * url and path go to FileRepository, and the String result arrives in the download holder.
     */
    public void downloadFile(String url, String path) {
        repo.downloadFile(download, url, path);
    }

    /**
     * A separate view model for system and comment messages with its own MessageRepository; being
     * static, it holds no reference to an enclosing FileViewModel.
     */
    public static class MessageViewModel extends BaseViewModel {

        private MutableLiveData<ResultData<List<SystemMessage>>> systemMessages;
        private MutableLiveData<ResultData<List<CommentMessage>>> commentMessages;

        private MessageRepository repo;

        public MessageViewModel() {
            this.repo = new MessageRepository(this);
        }

        public MutableLiveData<ResultData<List<SystemMessage>>> getSystemMessages() {
            if (systemMessages == null) {
                systemMessages = new MutableLiveData<>();
            }
            return systemMessages;
        }

        public void loadSystemMessages(long userId, int pageNo) {
            repo.requestSystemMessages(systemMessages, userId, pageNo);
        }

        public MutableLiveData<ResultData<List<CommentMessage>>> getCommentMessages() {
            if (commentMessages == null) {
                commentMessages = new MutableLiveData<>();
            }
            return commentMessages;
        }

        /**
         * Sent and received comment messages share one holder, so it reflects whichever request
         * answered last, and a screen showing both must load one at a time.
         */
        public void loadSendMessages(long userId, int pageNo) {
            repo.requestSendMessages(commentMessages, userId, pageNo);
        }

        public void loadReceiveMessages(long userId, int pageNo) {
            repo.requestReceiveMessages(commentMessages, userId, pageNo);
        }

    }
}
