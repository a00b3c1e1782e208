/*
 * Holds one contact entry: display name, phone number, selection flag, list position and the sort
 * letters used for ordering. PhoneUtil builds these from the contacts provider, and
 * PinyinComparator orders them by sort letters, which no constructor sets, so they stay null until
 * setSortLetters is called.
 */
package com.qualevik.app.FitHere.utils.contactsutil;

public class PhoneDto {
    /**
     * Created once when the class loads; getInstance returns this same object on every call,
     * separate from the entries PhoneUtil creates.
     */
    private static PhoneDto instance = new PhoneDto();
    private String sortLetters; //显示拼音的首字母

    private int position;
    /**
     * 联系人姓名
     */
    private String name;

    /**
     * 电话号码
     */
    private String telPhone;

    public PhoneDto() {
    }

    public String getName() {
        return name;
    }

    public static PhoneDto getInstance() {
        return instance;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    /**
     * 判断当前是否选中
     */
    private boolean ischeck;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    } public PhoneDto(String name, String telPhone) {
        this.name = name;
        this.telPhone = telPhone;
        this.ischeck=ischeck;
    }

    /**
     * PhoneUtil always passes false here, so each loaded contact starts unselected.
     */
    public PhoneDto(String name, String telPhone, boolean ischeck) {
        this.name = name;
        this.telPhone = telPhone;
        this.ischeck = ischeck;
    }

}
