/*
 * A school type with an int id, a name and a grade list.
 */
package com.yy.teacher.model;

import java.util.List;

/**
 * 学校类型
 */
public class SchoolTypeModel extends BaseModel {

    private int id;
    private String typeName;
    private List<GradeModel> gradeList;

    /**
     * The only constructor takes id and name, so JsonUtil's newInstance cannot create this class;
     * gradeList stays null until setGradeList is called.
     */
    public SchoolTypeModel(int id, String typeName) {
        this.id = id;
        this.typeName = typeName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public List<GradeModel> getGradeList() {
        return gradeList;
    }

    public void setGradeList(List<GradeModel> gradeList) {
        this.gradeList = gradeList;
    }
}
