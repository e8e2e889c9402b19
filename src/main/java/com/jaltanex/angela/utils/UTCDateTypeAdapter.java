/*
 * Converts Date values to and from JSON strings through Gson, formatting and parsing in UTC with a
 * pattern given by the caller. Both directions share one formatter and are synchronized on the
 * adapter instance, because a SimpleDateFormat keeps mutable state while it works.
 */
package com.jaltanex.angela.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * JSON adapter for converting between a formatted date string (UTC)
 * and {@link Date}. Falls back to "yyyy-MM-dd" when the main pattern does not match.
 */
public class UTCDateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
    /**
     * Built once per adapter with the US locale, so month and day names do not depend on the
     * device locale; both methods below use it.
     */
    public final DateFormat format;

    public UTCDateTypeAdapter(String datePattern) {

        format = new SimpleDateFormat(datePattern, Locale.US);

        format.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public synchronized JsonElement serialize(Date date, Type type, JsonSerializationContext
            jsonSerializationContext) {

        return new JsonPrimitive(format.format(date));
    }

    @Override
    public synchronized Date deserialize(JsonElement json, Type type, JsonDeserializationContext
            jsonDeserializationContext)
            throws JsonParseException {

        try {
            // A ParseException from the main pattern is the only error that reaches the fallback;
            // any other exception from this line propagates unchanged.
            return format.parse(json.getAsString());
        } catch (ParseException e) {
            try {
                // A new formatter per fallback attempt, using the default locale; being local, it
                // needs no locking.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                return sdf.parse(json.getAsString());
            } catch (Exception e1) {
                // If the fallback also fails, the thrown exception carries the main pattern's
                // ParseException as its cause, not the fallback's.
                throw new JsonParseException(e);
            }
        }
    }
}
