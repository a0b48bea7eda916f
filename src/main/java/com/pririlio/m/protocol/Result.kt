/*
 * Wraps a possibly null JSONObject and reads its status, msg and other keys without failing when
 * json is null.
 */
package com.pririlio.m.protocol

import org.json.JSONArray
import org.json.JSONObject

class Result(val json:JSONObject?){
    /**
     * Success means status 1000, 0 or 9020. A null json or a missing status key yields -1, so the
     * result is false.
     */
    fun isSuccess():Boolean
        = status == 1000 || status ==0 || status == 9020
    val status:Int
        get() = json?.optInt("status",-1)?:-1
    val msg:String?
        get() = json?.optString("msg",null)
    fun isEmpty():Boolean
        = json== null

    fun optString(key:String,s:String?=null):String?{
        return json?.optString(key,s)
    }
    fun optJSONArray(key: String):JSONArray?{
        return json?.optJSONArray(key)
    }
}
