package com.prilenex.callcenter.customer.model;

import java.util.List;

/**
 * A top-level product category (or a shop's own category), with its second-level children.
 */
public class Category {
    private String categoryId;
    private String categoryName;
    /**
     * Sort key as the server sends it.
     */
    private String displayOrder;
    /**
     * Null until setSubCategories is called.
     */
    private List<CategorySecond> subCategories;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }

    public List<CategorySecond> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(List<CategorySecond> subCategories) {
        this.subCategories = subCategories;
    }
}
