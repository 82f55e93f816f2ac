/*
 * Defines int codes for calendar notification kinds, with TYPE_NOTHING (-1) meaning none; the ten
 * other codes are consecutive, from TYPE01 through TYPE09 with TYPE03 split into A and B.
 */
package com.ralrazo.controller;

public class CalendarNotification {
    public final static int	TYPE_NOTHING	 				= -1;	// 什么也没有
    public final static int	TYPE01_MC_MINUS_2DAYS			= 2131493340;
    public final static int	TYPE02_MC_MINUS_1DAYS			= 2131493341;
    public final static int	TYPE03A_MC_TODAYS_SAVE			= 2131493342;
    public final static int	TYPE03B_MC_TODAYS_NOSAVE		= 2131493343;
    public final static int	TYPE04_MC_PLUS_3DAYS_SAVE		= 2131493344;
    public final static int	TYPE05_MC_OVER_PLUS_2DAYS_NOSAVE= 2131493345;
    public final static int	TYPE06_MC_OVER_TODAYS			= 2131493346;
    public final static int	TYPE07_PAI_MINUS_5DAYS			= 2131493347;
    public final static int	TYPE08_PAI_TODAYS				= 2131493348;
    public final static int	TYPE09_PAI_PLUS_3DAYS			= 2131493349;
    
}
