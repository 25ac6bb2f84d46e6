/*
 * Parses JSON into the given reflective Type with one shared Gson instance, leaving the cast to
 * the caller.
 */
package shared.util.json.convert

import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * Json 解析
 */
object JsonParser {
    private val gson = Gson()

    fun fromJson(text: String, type: Type): Any? = gson.fromJson(text, type)
}
