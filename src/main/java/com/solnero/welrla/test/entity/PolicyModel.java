/*
 * Carries one operation result: code, msg, and obj whose privContent holds the content; by their
 * comments, the constants name code values 0 (error), 1 (user already registered) and 200
 * (success).
 */
package com.solnero.welrla.test.entity;

public class PolicyModel {

    /**
     * 操作结果code
     **/
    public int code;
    /**
     * 操作结果Msg
     */
    public String msg;

    public Obj obj;

    public static class Obj {
        /**
         * 内容
         */
        public String privContent;
    }

    /**
     * 错误
     */
    public static final int ERRORCODE = 0;
    /**
     * 用户注册过
     */
    public static final int USEREXISTCODE = 1;
    /**
     * 成功
     */
    public static final int SUCCESSCODE = 200;
}
