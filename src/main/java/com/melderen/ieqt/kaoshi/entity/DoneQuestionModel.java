/*
 * Holds one answered-question record: the teacher certification id, the question, subject and
 * paper type codes, a cascade code and the result status. Each field has a plain getter and setter
 * with no checks, and toString prints all six fields.
 */
package com.melderen.ieqt.kaoshi.entity;

public class DoneQuestionModel {

    /**
     * 老师认证id
     */
    private long teacherCertificationId;

    /**
     * 题目类型，1 练习题 2 试卷题
     */
    private int quesType;


    /**
     * 科目类型
     */
    private int subjectType;

    /**
     * 试卷类型，1: 真题, 2: 模拟卷
     */
    private int type;


    /**
     * 级联的code
     */
    private int cascadeType;

    /**
     * 作答结果状态，0 未作答，1对 2错
     */
    private int resultStatus;

    public int getCascadeType() {
        return cascadeType;
    }

    public int getQuesType() {
        return quesType;
    }

    public int getResultStatus() {
        return resultStatus;
    }

    public int getSubjectType() {
        return subjectType;
    }

    /**
     * The only long field; all the others are int codes.
     */
    public long getTeacherCertificationId() {
        return teacherCertificationId;
    }

    public int getType() {
        return type;
    }

    public void setCascadeType(int cascadeType) {
        this.cascadeType = cascadeType;
    }

    public void setQuesType(int quesType) {
        this.quesType = quesType;
    }

    /**
     * Any int is stored as given; the codes 0, 1 and 2 from the field comment are not enforced
     * here.
     */
    public void setResultStatus(int resultStatus) {
        this.resultStatus = resultStatus;
    }

    public void setSubjectType(int subjectType) {
        this.subjectType = subjectType;
    }

    public void setTeacherCertificationId(long teacherCertificationId) {
        this.teacherCertificationId = teacherCertificationId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order, which is handy in logs.
        return "DoneQuestionModel{" +
                "teacherCertificationId=" + teacherCertificationId +
                ", quesType=" + quesType +
                ", subjectType=" + subjectType +
                ", type=" + type +
                ", cascadeType=" + cascadeType +
                ", resultStatus=" + resultStatus +
                '}';
    }
}
