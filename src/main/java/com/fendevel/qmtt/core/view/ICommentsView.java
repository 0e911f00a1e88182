/*
 * Callbacks for a paged comment list and for adding, deleting and clicking comments, with each
 * request reported by start, finish, success or failure.
 */
package com.fendevel.qmtt.core.view;

import com.fendevel.qmtt.entity.comment.Comment;

import java.util.List;

public interface ICommentsView {

    // 获取评论列表成功
    void getCommentsSuccess(List<Comment> list, int page, int totalPage);

    // 获取评论列表失败
    void getCommentsFail();

    // 发表评论成功
    void onAddCommentSuccess();

    // 发表评论失败
    void onAddCommentFail(String msg);

    // 发表评论开始
    void onAddCommentStart();

    // 发表评论结束
    void onAddCommentFinish();

    // 删除评论成功
    void onDeleteCommentSuccess();

    // 删除评论失败
    void onDeleteCommentFail(Comment comment, String msg);

    void onCommentClick(Comment comment);

    /**
     * Receives the same comment that the delete-failure callback later gets.
     */
    void onDeleteCommentStart(Comment comment);

    void getCommentsFinish();
}
