/*
 * Gson deserializer that reads a JSON value as epoch milliseconds and turns it into a Date,
 * returning null when the text is not a whole number.
 */
package com.dravivia.pos.main.sdk.push;

import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Date;

public class MillisDateDeserializer implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
        return parseDate(element, type, context);
    }

    public Date parseDate(JsonElement element, Type type, JsonDeserializationContext context) {
        String value = element.getAsString();
        try{
            // A value such as "abc" makes parseLong throw; the stack trace is printed and null is
            // returned.
            long l = Long.parseLong(value);
            return TimeUtils.millis2Date(l);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
