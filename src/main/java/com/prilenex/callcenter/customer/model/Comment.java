/*
 * Serializable user review of a vendor: author, text, date and separate integer scores for dress,
 * service attitude, goods quality, delivery speed, overall level and average. id, date and other
 * are public fields; the rest go through plain accessors with no range checks.
 */
package com.prilenex.callcenter.customer.model;

import java.io.Serializable;

public class Comment implements Serializable {
    public String id;
    /**
     * The review author; null until setUser is called.
     */
    private User user;
    private String content;
    public String date;
    private int dress;// 商家着装
    private int serverAttitude;//服务态度
    private int commodityQuality;// 商品质量
    private int deliverSpeed;//送货速度
    private int commentLevel;// 综合评分
    /**
     * An int, so a fractional average must be rounded before it is stored here.
     */
    private int avgScore;//用户对商家的评分
    /**
     * Public with no accessor, unlike the scores above.
     */
    public int other;

    public int getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(int avgScore) {
        this.avgScore = avgScore;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDress() {
        return dress;
    }

    public void setDress(int dress) {
        this.dress = dress;
    }

    public int getServerAttitude() {
        return serverAttitude;
    }

    public void setServerAttitude(int serverAttitude) {
        this.serverAttitude = serverAttitude;
    }

    public int getCommodityQuality() {
        return commodityQuality;
    }

    public void setCommodityQuality(int commodityQuality) {
        this.commodityQuality = commodityQuality;
    }

    public int getDeliverSpeed() {
        return deliverSpeed;
    }

    public void setDeliverSpeed(int deliverSpeed) {
        this.deliverSpeed = deliverSpeed;
    }

    public int getCommentLevel() {
        return commentLevel;
    }

    public void setCommentLevel(int commentLevel) {
        this.commentLevel = commentLevel;
    }
}
