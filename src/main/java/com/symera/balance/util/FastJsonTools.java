/*
 * Parses JSON text into an instance of the given class with fastjson's JSON.parseObject.
 */
package com.symera.balance.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON text to a bean, through fastjson.
 */
public class FastJsonTools {
    public static <T> T createJsonBean(String json, Class<T> cls) {
        return JSON.parseObject(json, cls);
    }
}
