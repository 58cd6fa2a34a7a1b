/*
 * Pairs a JudgeListProduct with its CommentStatistics. Both start as null, so callers check each
 * one before use.
 */
package com.belviro.android.seller.entity;

public class CommentResInfo {

    /**
     * Either reference may be set without the other.
     */
    private JudgeListProduct product;

    private CommentStatistics commentStatistics;

    public CommentStatistics getCommentStatistics() {
        return commentStatistics;
    }

    public void setCommentStatistics(CommentStatistics commentStatistics) {
        this.commentStatistics = commentStatistics;
    }

    public JudgeListProduct getProduct() {
        return product;
    }

    public void setProduct(JudgeListProduct product) {
        this.product = product;
    }

}
