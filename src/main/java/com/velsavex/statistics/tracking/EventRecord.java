/*
 * Holds one analytics event and converts it into the JSON that is reported. Each public
 * constructor picks an eventType code from the kind of data: 3 for level progress, 4 for an int
 * event named sys_event_duration, 1 for a map event named sys_event_crash, and 2 for any other
 * custom event. Each constructor also stamps the creation time. toJson writes a different set of
 * fields for each eventType and then adds the time.
 */
package com.velsavex.statistics.tracking;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.velsavex.statistics.config.LevelStatus;
import com.velsavex.statistics.util.StatisticsUtils;

public class EventRecord {
    private int levelId;
    private long duration;
    private LevelStatus levelStatus;
    private String key;
    private int intValue =0;
    private String stringValue;
    private Map<String, Object> jsonValue;
    private String eventKey;
    private String endpoint;
    private String valueType;
    private String module;
    /**
     * A value of -1 stays only on records built with the package-private constructor. For those,
     * toJson leaves out both event_value_type and event_type.
     */
    private int eventType = -1;
    public long timestamp;

    EventRecord(){
        timestamp = System.currentTimeMillis();
    }

    public EventRecord(int levelId, LevelStatus levelStatus,long duration) {
        this.eventType = 3;
        this.key = EventKeys.buildLevelKey(levelId,levelStatus);
        this.levelId = levelId;
        this.levelStatus = levelStatus;
        this.duration = duration;
        this.timestamp = System.currentTimeMillis();
    }

    public EventRecord(int levelId, LevelStatus levelStatus,long duration,String module) {
        this.eventType = 3;
        this.key = EventKeys.buildLevelKey(levelId,levelStatus);
        this.levelId = levelId;
        this.levelStatus = levelStatus;
        this.duration = duration;
        this.module = module;
        this.timestamp = System.currentTimeMillis();
    }

    public EventRecord(String eventKey,int value){
        // Only the name sys_event_duration gets type 4, which toJson writes as a session duration
        // with the session id rather than as a custom value.
        if (eventKey.equals("sys_event_duration")){
            this.eventType = 4;
        }else {
            this.eventType = 2;
        }
        this.valueType = "int";
        this.key = EventKeys.buildIntKey(eventKey,value);
        this.eventKey = eventKey;
        this.intValue = value;
        this.timestamp = System.currentTimeMillis();
    }

    public EventRecord(String eventKey,String value){
        this.eventType = 2;
        this.valueType = "string";
        this.key = EventKeys.buildStringKey(eventKey,value);
        this.eventKey = eventKey;
        this.stringValue = value;
        this.timestamp = System.currentTimeMillis();
    }

    public EventRecord(String eventKey, Map jsonValue){
        // A map under the name sys_event_crash becomes type 1. toJson then reads the map's "error"
        // and "error_stack" entries.
        if (eventKey.equals("sys_event_crash")){
            this.eventType = 1;
        }else {
            this.eventType = 2;
        }
        this.valueType = "json";
        this.key = EventKeys.buildJsonKey(eventKey,jsonValue);
        this.eventKey = eventKey;
        this.jsonValue = jsonValue;
        this.timestamp = System.currentTimeMillis();
    }

    public EventRecord(String eventKey) {
        this.eventType = 2;
        // valueType "0" matches none of the value branches in toJson. No event_value is written,
        // only event_key, event_value_type and event_type.
        this.valueType = "0";
        this.key = EventKeys.buildKey(eventKey);
        this.endpoint = "ae/v2/event";
        this.eventKey = eventKey;
        this.timestamp = System.currentTimeMillis();
    }

    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();

            if (this.eventType == 4 && eventKey.equals("sys_event_duration")){
                json.put("event_type",eventType);
                json.put("duration",intValue);
                // Sends the value currently held in StatisticsUtils.sessionId, which UsageTracker
                // sets per session.
                json.put("session_id",StatisticsUtils.sessionId);
            }else if(this.eventType == 1 && eventKey.equals("sys_event_crash")){
                json.put("event_type",eventType);
                // Requires the map to hold non-null "error" and "error_stack" values. A null entry
                // makes toString throw a NullPointerException, which the JSONException catch does
                // not stop.
                json.put("error",jsonValue.get("error").toString());
                json.put("error_stack",jsonValue.get("error_stack").toString());

            }else if(this.eventType == 3){


                json.put("event_type",eventType);
                json.put("level_id",levelId);
                json.put("status",levelStatus.statusCode);
                // Duration is sent only for finished levels (SUCCESS or FAIL). START and SKIP
                // records leave it out.
                if (levelStatus == LevelStatus.FAIL || levelStatus == LevelStatus.SUCCESS){
                    json.put("duration",duration);
                }

                if ( !StatisticsUtils.isBlankString(module)){
                    json.put("module",module);
                }

            }else {
                if ( !StatisticsUtils.isBlankString(eventKey)){
                    json.put("event_key",eventKey);
                }

                // These compare references. They match because the constructors assign the same
                // string literals, which Java interns.
                if (valueType == "int") {
                    // Int values are sent as text, so 10 becomes "10".
                    json.put("event_value",Integer.toString(intValue));
                }else if (valueType == "string"){
                    json.put("event_value",stringValue);
                }else if (valueType == "json"){
                    json.put("event_value",jsonValue);
                }
                if (eventType > -1 ){
                    json.put("event_value_type",StatisticsUtils.parseDataType(valueType));
                    json.put("event_type",eventType);
                }
            }
            json.put("time", timestamp);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned only when a put throws JSONException.
        return new JSONObject();
    }
}
