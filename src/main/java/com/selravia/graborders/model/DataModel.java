/*
 * Four package-visible fields set once in the constructor; there are no getters.
 */
package com.selravia.graborders.model;

/**
 * One entry of ProductActivity's sample list.
 */
public class DataModel {

    String name, version;
    int id, image;

    public DataModel(String name, String version, int id, int image) {
        this.name = name;
        this.version = version;
        this.id = id;
        this.image = image;
    }
}
