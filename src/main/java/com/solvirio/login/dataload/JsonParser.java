/*
 * Turns raw response bytes into UTF-8 strings for ThreadPoolTask, and checks whether text holds a
 * JSON object or array. The check uses org.json parsing only as a test and throws away the parsed
 * value.
 */
package com.solvirio.login.dataload;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json数据解析
 * 
 * @ClassName: JsonParser
 */
public class JsonParser {

	public static final String TAG = "JsonParser";

    public static Object parseData(Type dataType, String rawData) {
        Log.d(TAG, "DL trace visit : JsonParser.parseDataWithString -- > start ! ");
        return null;
    }

    /**
     * Returns the bytes decoded as UTF-8; dataType is not consulted, and an encoding error leaves
     * the result null.
     */
    public static Object parseData(Type dataType, byte[] rawData) {
        Log.d(TAG, "DL trace visit : JsonParser.parseDataWithByte -- > start ! ");
        Object object = null;

        try {
            object = new String(rawData, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.w(TAG, e.toString());
            Log.d(TAG, "DL trace visit : JsonParser.parseDataWithByte -- > ERROR ! ");
        }

        return object;
    }

    public static String parseData(byte[] rawData) {
        Log.d(TAG, "DL trace visit : JsonParser.parseDataWithByte -- > start ! ");
        String result = null;
        
        // A null byte array gives null instead of an exception.
        if (rawData != null) {
            try {
                result = new String(rawData, "utf-8");
            } catch (UnsupportedEncodingException e) {
            	e.printStackTrace();
                Log.d(TAG, "DL trace visit : JsonParser.parseDataWithByte -- > ERROR ! ");
            }
        }

        return result;
    }
    
    /** 判断是一串合法的Json数据，是一个json对象或者数组 */
    public static boolean isValidateJsonString(String jsonData) {
    	boolean result = false;
    	// Null or empty input returns false without any parsing.
    	if (!TextUtils.isEmpty(jsonData)) {
    		// 测试是否是Json对象
    		try {
    			// First tries from the first '{' onward, so leading text is skipped: prefix{"a":1}
    			// starts at index 6 and parses as an object.
    			int beginObjectIndex = jsonData.indexOf("{");
    			if (beginObjectIndex != -1) {
    				String objectString = jsonData.substring(beginObjectIndex);
    				JSONObject objcet = new JSONObject(objectString);
    				if (objcet != null) {
    					result = true;
    				}
    			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		// 测试strng是否是Json对象
    		if (!result) {
    			try {
					JSONObject objcet = new JSONObject(jsonData);
					if (objcet != null) {
						result = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    		
    		// 测试是否是Json数组
    		if (!result) {
    			// Reached for input such as [1,2]: it has no '{', the whole-string object parse
    			// throws, and this array parse succeeds.
    			try {
					JSONArray jsonArray = new JSONArray(jsonData);
					if (jsonArray != null) {
						result = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    	}
    	
    	return result;
    }
}
