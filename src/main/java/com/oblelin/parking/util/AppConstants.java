/*
 * Holds shared constants: notification channel and channel-group ids and names, a date pattern,
 * numeric codes whose names repeat their values, type strings, program names, map keys and an
 * action list. Every field is public static final with a constant initializer, so each use is
 * inlined where it is compiled and none can be changed at runtime.
 */
package com.oblelin.parking.util;

public class AppConstants {

    /**
     * Each id has a matching display name, and the two groups here and below keep distinct id
     * strings.
     */
    public final static String CHANNEL_ID_NEW = "1001_New";
    public final static String CHANNEL_NAME_NEW = "Channel_New";
    public final static String CHANNEL_GROUP_ID_NEW = "2001_New";
    public final static String CHANNEL_GROUP_NAME_NEW = "ChannelGroup_New";

    public final static String PUSH_CHANNEL_ID = "3001";
    public final static String PUSH_CHANNEL_NAME = "Channel_Push";
    public final static String PUSH_GROUP_ID = "4001";
    public final static String PUSH_GROUP_NAME = "ChannelGroup_Push";

    /**
     * Four-digit year, two-digit month and day joined by hyphens; capital MM is month, as
     * lowercase mm means minutes in this pattern syntax.
     */
    public final static String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Numeric codes named after their own values; the blank lines are the only grouping the code
     * gives them.
     */
    public final static int CODE_1005 = 1005;
    public final static int CODE_1006 = 1006;
    public final static int CODE_1007 = 1007;
    public final static int CODE_1008 = 1008;
    public final static int CODE_1013 = 1013;

    public final static int CODE_1009 = 1009;
    public final static int CODE_1012 = 1012;

    public final static int CODE_1010 = 1010;
    public final static int CODE_1011 = 1011;

    public final static int CODE_2001 = 2001;
    public final static int CODE_2002 = 2002;
    public final static int CODE_2003 = 2003;
    public final static int CODE_2004 = 2004;
    public final static int CODE_2005 = 2005;
    public final static int CODE_2006 = 2006;
    public final static int CODE_2007 = 2007;

    public final static int CODE_3001 = 3001;
    public final static int CODE_3002 = 3002;
    public final static int CODE_3003 = 3003;

    public final static int CODE_5000 = 5000;
    public final static int CODE_5001 = 5001;

    public final static String DEFAULT_TYPE = "default";

    public final static String PERSONAL_TYPE = "personal";// 个人

    public final static int CODE_6000 = 6000;
    public final static int CODE_6001 = 6001;
    public final static int COUNT_1 = 5;
    public final static int COUNT_2 = 2;

    public final static String COMPANY_SUFFIX = "_COMP";

    public final static String PLAN_PROGRAM_NAME = "plan_program";
    public final static String ANNUITY_PROGRAM_NAME = "annuity_program";

    public final static String OUTPUT_TYPE_KEY = "outputtype";
    public final static String COMPLEXITY_KEY = "comlexity";
    public final static String NOTICE_KEY = "notice";
    public final static String DETECT_LIST_KEY = "detectList";
    /**
     * Four upper-case words separated by single spaces, so splitting on a space yields four
     * entries.
     */
    public final static String DETECT_ACTIONS = "BLINK MOUTH NOD YAW";

    public final static int CODE_6666 = 6666;
    public final static int CODE_7777 = 7777;
    public final static int CODE_8888 = 8888;
    public final static int CODE_9999 = 9999;


}
