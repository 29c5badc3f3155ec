/*
 * Holds one customer's name, phone, picture address, score and level as plain fields that callers
 * set one at a time. It is Serializable, so it can be written out along with an object that holds
 * it.
 */
package com.prilenex.callcenter.customer.model;

import java.io.Serializable;

/**
 * A customer: the signed-in user's profile, or the author of a review. Serializable because
 * Comment holds one.
 */
public class User implements Serializable {
    private String name;
    private String phone;
    private String imageURL;
    /**
     * Being an int, an unset score reads as 0 and cannot be told apart from a real score of zero;
     * the same holds for level.
     */
    private int score;
    private int level;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
