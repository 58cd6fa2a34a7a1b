/*
 * Holds five String values (content, productSpec, score, snapshotImg and username) with plain
 * getters and setters and no checks on any of them.
 */
package com.belviro.android.mall.entity;

public class JudgeProductResInfo {
    private String content;
    private String productSpec;
    /**
     * score is a String, so any numeric comparison or rating display must parse it first. Nothing
     * here confirms that it holds a number or that it is non-null.
     */
    private String score;
    private String snapshotImg;
    private String username;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getProductSpec() {
        return productSpec;
    }

    public void setProductSpec(String productSpec) {
        this.productSpec = productSpec;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSnapshotImg() {
        return snapshotImg;
    }

    public void setSnapshotImg(String snapshotImg) {
        this.snapshotImg = snapshotImg;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
