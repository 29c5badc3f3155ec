/*
 * Serializable record of a category under a parent, with name, icon and order; displayOrder is a
 * String, so sorting on it compares text, putting "10" before "9".
 */
package com.prilenex.callcenter.customer.model;

import java.io.Serializable;

public class CategorySecond implements Serializable {
    public String parentId;
    public String parentName;
    public String categoryId;
    public String categoryName;
    public String iconUrl;
    public String displayOrder;
}
