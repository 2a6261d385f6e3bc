/*
 * Extends the Bmob SDK user with profile fields. RegisterActivity sets only username and password,
 * so every added field stays null until something sets it.
 */
package com.brinoria.timenote.bean;

import cn.bmob.v3.BmobUser;

/**
 * 用户信息，邮箱沿用 BmobUser 的字段
 */
public class MyUser extends BmobUser {
    private String avatar;      // 头像文件名
    private String sex;
    /**
     * Integer rather than int, so an unset age stays null instead of reading as 0.
     */
    private Integer age;
    private String address;
    private String signature;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
