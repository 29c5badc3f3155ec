package com.beldara.example.models;

import com.beldara.widget.ContactItemInterface;

/**
 * One phone contact: the name shown, the phone number and the letter its section is filed under.
 */
public class ExampleContactItem implements ContactItemInterface {
    private String nickName;
    private String phonenumber;
    /**
     * Null until setSortLetters is called. The adapter then uses the first letter of nickName.
     */
    private String sortLetters;

    /**
     * The sort letter is not set here; it stays null.
     */
    public ExampleContactItem(String nickName, String phonenumber) {
        this.nickName = nickName;
        this.phonenumber = phonenumber;
    }

    /**
     * Contacts are indexed and sorted by their name.
     */
    @Override
    public String getItemForIndex() {
        return nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
