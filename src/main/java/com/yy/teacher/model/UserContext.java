package com.yy.teacher.model;

/**
 * This has public fields and no accessors. childHead is a long, not a path string.
 */
public class UserContext {

    public String childClass;  //所在的班级
    public String childSchool;  //所在的学校
    public String childName;  //孩子的名字
    public String childGender;  //孩子的性别
    public long childHead;  //孩子的头像
}
