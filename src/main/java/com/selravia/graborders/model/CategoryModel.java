/*
 * Holds one category's ID, name, type and image as strings. All four must be passed to the only
 * constructor and can later be replaced through the setters.
 */
package com.selravia.graborders.model;

public class CategoryModel {

    /**
     * The fields are package-private, so other classes in the model package can read them directly
     * without the getters.
     */
    String categoriesId,categoriesName,categoriesType,categoriesImage;

    public CategoryModel(String categoriesId, String categoriesName, String categoriesType, String categoriesImage) {
        this.categoriesId = categoriesId;
        this.categoriesName = categoriesName;
        this.categoriesType = categoriesType;
        this.categoriesImage = categoriesImage;
    }

    public String getCategoriesId() {
        return categoriesId;
    }

    public void setCategoriesId(String categoriesId) {
        this.categoriesId = categoriesId;
    }

    public String getCategoriesName() {
        return categoriesName;
    }

    public void setCategoriesName(String categoriesName) {
        this.categoriesName = categoriesName;
    }

    public String getCategoriesType() {
        return categoriesType;
    }

    public void setCategoriesType(String categoriesType) {
        this.categoriesType = categoriesType;
    }

    public String getCategoriesImage() {
        return categoriesImage;
    }

    public void setCategoriesImage(String categoriesImage) {
        this.categoriesImage = categoriesImage;
    }
}
