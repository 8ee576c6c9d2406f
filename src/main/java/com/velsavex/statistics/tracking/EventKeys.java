/*
 * Builds the key strings that EventRecord stores by joining a name and a value with a dot. For
 * example, level 5 with SUCCESS gives "5.2", and key "score" with 10 gives "score.10".
 */
package com.velsavex.statistics.tracking;

import java.util.Map;

import com.velsavex.statistics.config.LevelStatus;

public class EventKeys {
    public static String buildLevelKey(int level, LevelStatus status){
        return level + "." + status.statusCode;
    }

    public static String buildIntKey(String key,int value){
        return key + "." + Integer.toString(value);
    }

    public static String buildStringKey(String key,String value){
        return key + "." + value;
    }

    public static String buildJsonKey(String key,Map value){
        return key + "." + value.toString();
    }

    public static String buildKey(String key){
        return key;
    }

}
