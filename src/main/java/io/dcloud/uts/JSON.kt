/*
 * Converts between JSON text and script values through one strict Gson instance. Writing first
 * builds a Gson tree by hand. Untyped reads turn the tree back into UTSJSONObject, UTSArray,
 * Boolean, String, null or numbers, and whole numbers in range come back as Int or Long through
 * num. Typed reads use Gson directly and then check the JsonNotNull fields.
 */
package io.dcloud.uts

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.Strictness
import com.google.gson.ToNumberStrategy
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.lang.reflect.Type

object JSON {
    /**
     * Numbers are read as doubles and passed to num, so "1" becomes Int 1 and "1.5" stays Double.
     */
    private val toNumber = ToNumberStrategy { num(it.nextString().toDouble()) }
    private val gson: Gson = GsonBuilder().disableHtmlEscaping().serializeNulls().setStrictness(Strictness.STRICT)
        .setObjectToNumberStrategy(toNumber).setNumberToNumberStrategy(toNumber)
        .registerTypeHierarchyAdapter(UTSJSONObject::class.java, object : TypeAdapter<UTSJSONObject>() {
            override fun write(out: JsonWriter, value: UTSJSONObject?) { out.jsonValue(stringify(value)) }
            // A UTSJSONObject nested in a typed value is read and written through the same tree
            // conversion.
            override fun read(reader: JsonReader) = fromTree(gson.fromJson(reader, JsonElement::class.java)) as? UTSJSONObject
        }).create()

    fun stringify(value: Any?): String = gson.toJson(toTree(value))

    // null on bad text, a wrong shape or a missing JsonNotNull field
    fun parse(text: String, type: Type): Any? = try {
        val raw = TypeToken.get(type).rawType
        if (raw == Any::class.java || raw == UTSJSONObject::class.java || raw == UTSArray::class.java)
            // A result of the wrong shape gives null, so "[1]" parsed as UTSJSONObject gives null,
            // and so does "null" parsed as Any.
            fromTree(gson.fromJson(text, JsonElement::class.java)).takeIf { raw.isInstance(it) }
        else gson.fromJson<Any?>(text, type)?.takeIf { complete(it) }
    } catch (e: Exception) {
        null
    }

    /**
     * The anonymous TypeToken subclass keeps the full generic type of T at run time.
     */
    inline fun <reified T> parse(text: String): T? = parse(text, object : TypeToken<T>() {}.type) as T?

    private fun toTree(v: Any?): JsonElement = when (v) {
        // Functions, NaN and infinities write as null. UTSObject is matched before Map and
        // Iterable, so its keys come from its own iterator.
        null, is Function<*> -> JsonNull.INSTANCE
        is JsonElement -> v
        is String -> JsonPrimitive(v)
        is Boolean -> JsonPrimitive(v)
        is Number -> v.toDouble().let { if (it.isNaN() || it.isInfinite()) JsonNull.INSTANCE else JsonPrimitive(num(it)) }
        is UTSObject -> JsonObject().also { o -> for (k in v) v[k].let { if (it !is Function<*>) o.add(k, toTree(it)) } }
        is kotlin.collections.Map<*, *> -> JsonObject().also { o -> v.forEach { (k, x) -> o.add(k.toString(), toTree(x)) } }
        is Iterable<*> -> JsonArray().also { a -> v.forEach { a.add(toTree(it)) } }
        else -> gson.toJsonTree(v)
    }

    private fun fromTree(e: JsonElement): Any? = when {
        e.isJsonObject -> UTSJSONObject().also { o -> e.asJsonObject.entrySet().forEach { (k, x) -> o[k] = fromTree(x) } }
        e.isJsonArray -> UTSArray<Any?>().also { a -> e.asJsonArray.forEach { a.add(fromTree(it)) } }
        e.isJsonNull -> null
        e.asJsonPrimitive.isBoolean -> e.asBoolean
        e.asJsonPrimitive.isNumber -> num(e.asDouble)
        else -> e.asString
    }

    /**
     * Only UTSObject values other than UTSJSONObject are checked: a field with JsonNotNull must be
     * non-null, and each field value is checked in turn.
     */
    private fun complete(v: Any?): Boolean = v !is UTSObject || v is UTSJSONObject ||
        fieldsOf(v.javaClass).values.all { f -> f.get(v).let { (it != null || !f.isAnnotationPresent(JsonNotNull::class.java)) && complete(it) } }
}
