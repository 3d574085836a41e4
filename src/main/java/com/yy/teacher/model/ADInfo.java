/*
 * Data holder for one home-page carousel entry: id, image, title and link_url as Strings on
 * BaseModel, with accessors named after the snake_case fields.
 */
package com.yy.teacher.model;

/**
 * 首页轮播图
 */
public class ADInfo extends BaseModel {

    private String id;
    private String image;
    private String title;
    /**
     * The accessors keep the underscore: getLink_url and setLink_url.
     */
    private String link_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }
}
