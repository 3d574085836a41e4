/*
 * One report category, whose text sits in the single report field.
 */
package com.yy.teacher.model;

/**
 * 举报类型
 */
public class ReportType extends BaseModel {

    private String report;

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }
}
