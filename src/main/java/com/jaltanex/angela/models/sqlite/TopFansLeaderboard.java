/*
 * Holds one leaderboard fan as public fields that are also reachable through getters and setters;
 * the six-argument constructor fills all six fields at once. isFanOfMonth is a boxed Boolean, so
 * besides true and false it can be null.
 */
package com.jaltanex.angela.models.sqlite;

/**
 * Entity of table "TOP_FANS_LEADERBOARD" (table 12), read and written through TopFansLeaderboardDao.
 * The fan of the month is stored with isFanOfMonth true; the other rows leave it unset.
 */
public class TopFansLeaderboard {

    public String first_name;
    public String last_name;
    public String identity;
    public String picture;
    public String icon;
    /**
     * Boxed, so a row that leaves it unset reads back as null rather than false; a check such as
     * if (getIsFanOfMonth()) unboxes and throws a NullPointerException on such a row, while
     * Boolean.TRUE.equals(getIsFanOfMonth()) treats null as false.
     */
    public Boolean isFanOfMonth;

    public TopFansLeaderboard() {
    }

    public TopFansLeaderboard(String first_name, String last_name, String identity, String picture, String icon, Boolean isFanOfMonth) {
        this.first_name = first_name;
        this.last_name = last_name;
        this.identity = identity;
        this.picture = picture;
        this.icon = icon;
        this.isFanOfMonth = isFanOfMonth;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Boolean getIsFanOfMonth() {
        return isFanOfMonth;
    }

    public void setIsFanOfMonth(Boolean isFanOfMonth) {
        this.isFanOfMonth = isFanOfMonth;
    }
}
