/*
 * Declares callbacks for fetching a page of QTComment items and for adding, clicking and deleting
 * a comment.
 */
package com.fendevel.qmtt.main.view;

import com.fendevel.qmtt.entity.ugc.QTComment;

import java.util.List;

/**
 * Comments view.
 *
 */
public interface QTCommentsView {
    /**
     * The page size comes before the total page count.
     */
    void getCommentsSuccess(List<QTComment> data, int pageSize, int totalPages);

    void getCommentsFail();

    void getCommentsFinish();

    void onAddCommentStart();

    void onAddCommentFinish();

    void onAddCommentFail(String msg);

    void onAddCommentSuccess();

    void onCommentClick(QTComment comment);

    void onDeleteCommentStart(QTComment comment);

    void onDeleteCommentSuccess();

    /**
     * Delete start and failure both carry the QTComment involved, while delete success carries
     * nothing.
     */
    void onDeleteCommentFail(QTComment comment, String msg);
}
