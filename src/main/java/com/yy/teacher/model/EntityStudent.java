/*
 * Extends UserModel with a childName that has only a getter.
 */
package com.yy.teacher.model;

/**
 * 学生家长
 */
public class EntityStudent extends UserModel {

    private String childName;

    public String getChildName() {
        return childName;
    }
}
