/*
 * Checks UTS runtime behavior with plain JUnit and no Robolectric: JSON parsing and stringifying,
 * reading properties by name, Number arithmetic and printing, global RegExp state, and string
 * replace. Song, Named and Info are fixtures whose properties and annotations drive the JSON and
 * iteration cases.
 */
package io.dcloud.uts

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Both fields carry JsonNotNull, so parsing input without cover returns null instead of a Song.
 */
open class Song(@JsonNotNull open var url: String, @JsonNotNull open var cover: String) : UTSObject()
open class Named(var name: String = "n") : UTSObject()
/**
 * Info's iteration lists the inherited name first, then zeta and alpha in declaration order rather
 * than alphabetically.
 */
class Info(var zeta: Number = 1, var alpha: String = "a") : Named()

class UtsRuntimeTest {
    @Test
    fun jsonRoundTripsKeepWholeNumbersAsInt() {
        val text = """{"type":0,"images":["a","b"],"n":1.5,"ok":true,"o":{"k":null}}"""
        val data = JSON.parse<UTSJSONObject>(text)!!
        // A whole number like 0 parses as Int and compares equal to 0.
        assertTrue(data["type"] == 0)
        assertEquals(utsArrayOf("a", "b"), data["images"] as UTSArray<*>)
        assertEquals(1.5, data.getNumber("n"))
        // Stringifying the parsed object reproduces the input exactly, keeping key order, null and
        // 1.5.
        assertEquals(text, data.toString())
        val notice = object : UTSJSONObject() {
            var isRead = true
            var content = "x<y>"
        }
        notice["extra"] = 3.0
        // Declared properties come before the added key, 3.0 prints as 3, and the angle brackets
        // are not escaped.
        assertEquals("""{"isRead":true,"content":"x<y>","extra":3}""", JSON.stringify(notice))
        assertEquals("""{"a":[1,"b"]}""", JSON.stringify(utsMapOf("a" to utsArrayOf(1, "b"))))
        assertEquals("c", JSON.parse<Song>("""{"url":"u","cover":"c"}""")!!.cover)
        assertNull(JSON.parse<Song>("""{"url":"u"}"""))
        // Text that is not JSON yields null instead of an exception.
        assertNull(JSON.parse<Song>("not json"))
    }

    @Test
    fun propertiesReadByNameInDeclarationOrder() {
        val info = Info()
        assertEquals(listOf("name", "zeta", "alpha"), info.iterator().asSequence().toList())
        assertEquals("a", info["alpha"])
        assertEquals("""{"name":"n","zeta":1,"alpha":"a"}""", JSON.stringify(info))
        val app = Any()
        val wrapper = object : UTSJSONObject() {
            var app = app
        }
        assertTrue(wrapper["app"] === app)
    }

    @Test
    fun divisionIsRealAndWholeResultsPrintPlain() {
        // Dividing Numbers is real division: 3 / 4 gives 0.75, not 0.
        assertEquals(0.75, (3 as Number) / 4)
        assertEquals("2", ((4 as Number) / 2).toString())
        val top: Number = 24.0
        // 615 - 24.0 - 80 = 511.0, printed without the .0, giving "511px".
        assertEquals("511px", (parseInt("615") - top - 80).toString() + "px")
        assertEquals("-38-0", (-38 as Number) + "-" + 0)
        // 0.75 * 100 = 75, and toFixed(0) prints "75".
        assertEquals("75", ((3 as Number) / 4 * 100).toFixed(0))
        assertTrue((2.5 as Number) > 2 && numberEquals(2.0, 2))
    }

    @Test
    fun globalRegExpCarriesLastIndex() {
        val re = UTSRegExp("(douyin)|(抖音)", "g")
        val text = "看抖音 douyin"
        // With the g flag, test stops after the first match, 抖音, and lastIndex moves past it.
        assertTrue(re.test(text))
        // exec continues from lastIndex and finds douyin: the whole match, group 1, and null for
        // the unmatched group 2.
        assertEquals(utsArrayOf("douyin", "douyin", null), re.exec(text))
        // Searching again from past the last match fails and resets lastIndex to 0, so the next
        // test matches again.
        assertFalse(re.test(text))
        assertTrue(re.test(text))
        val once = UTSRegExp("\\d+", "")
        // Without g, each exec starts from the beginning and finds 12 again.
        assertEquals("12", once.exec("a12b34")!![0])
        assertEquals("12", once.exec("a12b34")!![0])
    }

    @Test
    fun replaceChangesFirstOccurrenceOnly() {
        // Only the first occurrence is replaced, as in JavaScript; Kotlin's kotlin.text replace
        // would change both, so this depends on the io.dcloud.uts replace taking precedence.
        assertEquals("视频 视频/图集", "视频/图集 视频/图集".replace("视频/图集", "视频"))
    }
}
