/*
 * Serializable record of a category below a parent, with display fields; because displayOrder is
 * text, numeric order needs parsing first.
 */
package com.prilenex.callcenter.customer.model;

import java.io.Serializable;

public class CategoryThird implements Serializable {
    public String parentId;
    public String parentName;
    public String categoryId;
    public String categoryName;
    public String iconUrl;
    public String displayOrder;
}
