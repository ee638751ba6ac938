/*
 * Supplies Gson with custom adapters, chosen in create by exact raw type. Three date wrapper types
 * get string converters, ReportField and POSTReportField get a wrapper that keeps null members
 * when writing, and Unit gets an adapter that discards its input. The date adapters read a JSON
 * null token as null and otherwise parse the string with the type's shared formatter, writing back
 * through that type's formatter. Any other type falls through to Gson's own adapters.
 */
package com.elrilix.whitelabel.network

import com.elrilix.whitelabel.model.DateNews
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.ReportField
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.EOFException

class TypeAdapters : TypeAdapterFactory {

    /**
     * Skips the next value, if any, and returns the fixed value; writes nothing.
     */
    class IgnoreTypeAdapter<T>(val returnValue: T) : TypeAdapter<T>() {
        override fun read(reader: JsonReader?): T {
            // peek throws EOFException when the input is exhausted, as with an empty body, so
            // hasValue is false and nothing is skipped. Either way the fixed returnValue is
            // returned.
            val hasValue = try {
                reader?.peek()
                true
            } catch (e: EOFException) {
                false
            }
            if (hasValue) reader?.skipValue()
            return returnValue
        }

        override fun write(out: JsonWriter?, value: T) {
            // Nothing is written for ignored values.
        }

    }

    class DateOnlyTypeAdapter : TypeAdapter<DateOnlyDate>() {
        override fun read(reader: JsonReader): DateOnlyDate? {
            // The null token must be consumed with nextNull so the reader moves past it before
            // returning.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            }

            val date = DateOnlyDate.dateFormat.parse(reader.nextString())

            return DateOnlyDate(date)
        }

        override fun write(out: JsonWriter, value: DateOnlyDate?) {
            if (value == null) {
                out.nullValue()
            } else {
                out.value(DateOnlyDate.dateFormat.format(value))
            }
        }

    }

    class ISO8601DateTypeAdapter : TypeAdapter<ISO8601Date>() {
        override fun read(reader: JsonReader): ISO8601Date? {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            }

            // Every Z in the text becomes +0000 before parsing, so a time ending in 10:00:00Z is
            // parsed as 10:00:00+0000, a numeric UTC offset.
            return ISO8601Date(ISO8601Date.dateFormat.parse(reader.nextString().replace("Z", "+0000")))
        }

        override fun write(out: JsonWriter, value: ISO8601Date?) {
            if (value == null) {
                out.nullValue()
            } else {
                out.value(ISO8601Date.dateFormat.format(value))
            }
        }

    }

    class DateNewsTypeAdapter : TypeAdapter<DateNews>() {
        override fun read(reader: JsonReader): DateNews? {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            }

            // Reading goes through DateNews.parse, while writing uses DateNews.dateFormat
            // directly.
            return DateNews.parse(reader.nextString())
        }

        override fun write(out: JsonWriter, value: DateNews?) {
            if (value == null) {
                out.nullValue()
            } else {
                out.value(DateNews.dateFormat.format(value))
            }
        }
    }

    // Writes the delegate's JSON object with null fields kept in the output.
    class NullSerializingTypeAdapter<T>(
            val delegatedAdapter: TypeAdapter<T>,
            val eleemntAdapter: TypeAdapter<JsonElement>
    ) : TypeAdapter<T>()
    {
        override fun read(reader: JsonReader?): T? {
            return delegatedAdapter.read(reader)
        }

        /**
         * A null value is written as JSON null. The cast requires the delegate to produce a JSON
         * object; a non-object tree throws here.
         */
        override fun write(out: JsonWriter, value: T?) {
            if (value == null) {
                out.nullValue()
                return
            }
            // The delegate first renders the value into a tree. The writer's serializeNulls flag
            // is then forced on while the object is written and put back afterwards, so null
            // members are kept here without changing how the enclosing output treats nulls.
            val element = delegatedAdapter.toJsonTree(value)
            val jas = element as JsonObject
            val serializeNulls = out.serializeNulls
            out.serializeNulls = true
            eleemntAdapter.write(out, jas)
            out.serializeNulls = serializeNulls
        }


    }

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        if (type.rawType == DateOnlyDate::class.java) {
           return DateOnlyTypeAdapter() as TypeAdapter<T>
        }

        if (type.rawType == ISO8601Date::class.java) {
            return ISO8601DateTypeAdapter() as TypeAdapter<T>
        }

        if (type.rawType == DateNews::class.java) {
            return DateNewsTypeAdapter() as TypeAdapter<T>
        }

        if (type.rawType == ReportField::class.java) {
            // getDelegateAdapter skips this factory, so it returns the adapter Gson would
            // otherwise use and create is not reached again for the same type.
            val delegate = gson.getDelegateAdapter(this, type)
            val elementAdapter = gson.getAdapter(JsonElement::class.java)
            return NullSerializingTypeAdapter(delegate, elementAdapter) as TypeAdapter<T>
        }

        if (type.rawType == POSTReportField::class.java) {
            val delegate = gson.getDelegateAdapter(this, type)
            val elementAdapter = gson.getAdapter(JsonElement::class.java)
            return NullSerializingTypeAdapter(delegate, elementAdapter) as TypeAdapter<T>
        }

        // Lets a Unit result be read from any input, including an empty one.
        if (type.rawType == Unit::class.java) {
            return IgnoreTypeAdapter(Unit) as TypeAdapter<T>
        }

        // Returning null tells Gson this factory does not handle the type.
        return null
    }

}
