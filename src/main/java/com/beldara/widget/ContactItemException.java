/*
 * Checked exception with an optional message; the no-argument constructor sets none.
 */
package com.beldara.widget;

public class ContactItemException extends Exception {
    public ContactItemException(String message){
        super(message);
    }

    public ContactItemException(){
    }
}
