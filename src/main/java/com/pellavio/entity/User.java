/*
 * Serializable user profile made of public fields. Counters default to 0, flags to false and intro
 * to an empty string. It also holds a CalendarHomeEntity and a BabySetting.
 */
package com.pellavio.entity;

import com.pellavio.calendar.entity.CalendarHomeEntity;
import com.pellavio.piazza.entity.BabySetting;

import java.io.Serializable;

public class User implements Serializable {
    /**
     * Fixed so that serialized User data stays readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 727331731802221029L;
    public String userid;
    public String YR_TOKEN;
    public String title = "备孕";
    public String avatar;
    public String vip;
    public boolean isVip = false;

    public String babytime;
    public boolean isNewer = false;

    public String honor;
    public int sex;
    public String intro = "";
    public int credit;

    public String email;
    public String local_name;

    public int star;
    public String strstar;

    public int fancount = 0;
    public int giftcount = 0;
    public int opinioncount = 0;
    public int advicecount = 0;
    public int articlecount = 0;
    public int level;
    public int attest;
    public int maishou;
    public String msg;
    public String device_id;
    public String deviceid;
    public String is_manager;
    public CalendarHomeEntity myCalendarHomeEntity;
    public String realname;
    public BabySetting mBabySetting;

    public String avatar4;
}
