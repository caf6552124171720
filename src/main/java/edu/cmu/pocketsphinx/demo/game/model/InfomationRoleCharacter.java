/*
 * Holds a role's profile on the client, with the birthday as a java.util.Date.
 * InfomationRoleCharacterVO.objectToVo copies it into the server form, where the date becomes a
 * string.
 */
package edu.cmu.pocketsphinx.demo.game.model;

import java.util.Date;

/**
 * 角色的个人资料
 */
public class InfomationRoleCharacter {
    /**
     * Ties the profile to one role.
     */
    Long roleId;
    String name;
    /**
     * Kept as a Date here; only the server form turns it into text.
     */
    Date birthday;
    String hobby;
    String country;
    /**
     * A boxed Long, so an unset height stays null rather than 0.
     */
    Long height;
    String occupation;
    /**
     * Gender is free text here; this class does not limit its values.
     */
    String gender;

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Long getHeight() {
        return height;
    }

    public void setHeight(Long height) {
        this.height = height;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
