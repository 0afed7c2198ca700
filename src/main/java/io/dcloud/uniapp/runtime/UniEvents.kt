/*
 * Defines the event objects passed to element listeners: a base UniEvent with targets, a timestamp
 * and a bubbling flag, plus typed subclasses whose detail objects carry input, swiper, scroll,
 * refresher and nested-scroll data. Details are read-only except UniScrollEventDetail and the
 * consumed values of UniNestedPreScrollEvent, which are mutable.
 */
package io.dcloud.uniapp.runtime

open class UniEvent(open var type: String) {
    var target: UniElement? = null
    var currentTarget: UniElement? = null
    /**
     * Set once when the event is built, in wall-clock milliseconds.
     */
    var timeStamp: Number = System.currentTimeMillis()
    var bubbles = true
    /**
     * Only clears bubbles; nothing here reads the flag.
     */
    fun stopPropagation() { bubbles = false }
    /**
     * Does nothing; there is no default action to cancel.
     */
    fun preventDefault() {}
}

open class UniPointerEvent(type: String, val clientX: Number = 0, val clientY: Number = 0) : UniEvent(type)

/**
 * cursor defaults to the end of the text, so "abc" gives 3.
 */
class UniInputEventDetail(val value: String, val cursor: Number = value.length)
class UniInputEvent(type: String, val detail: UniInputEventDetail) : UniEvent(type)
class UniInputConfirmEventDetail(val value: String)
class UniInputConfirmEvent(type: String, val detail: UniInputConfirmEventDetail) : UniEvent(type)

class UniSwiperChangeEventDetail(val current: Number, val currentItemId: String = "", val source: String = "")
class UniSwiperChangeEvent(type: String, val detail: UniSwiperChangeEventDetail) : UniEvent(type)
class UniSwiperTransitionEventDetail(val dx: Number, val dy: Number = 0)
class UniSwiperTransitionEvent(type: String, val detail: UniSwiperTransitionEventDetail) : UniEvent(type)
class UniSwiperAnimationFinishEventDetail(val current: Number, val currentItemId: String = "", val source: String = "")
class UniSwiperAnimationFinishEvent(type: String, val detail: UniSwiperAnimationFinishEventDetail) : UniEvent(type)

class UniScrollEventDetail {
    /**
     * Six slots in order: scrollTop, scrollLeft, scrollHeight, scrollWidth, deltaY and deltaX. All
     * start at 0, and setters store any Number as a Double.
     */
    private val v = DoubleArray(6)
    fun getScrollTop(): Number = v[0]
    fun setScrollTop(n: Number) { v[0] = n.toDouble() }
    fun getScrollLeft(): Number = v[1]
    fun setScrollLeft(n: Number) { v[1] = n.toDouble() }
    fun getScrollHeight(): Number = v[2]
    fun setScrollHeight(n: Number) { v[2] = n.toDouble() }
    fun getScrollWidth(): Number = v[3]
    fun setScrollWidth(n: Number) { v[3] = n.toDouble() }
    fun getDeltaY(): Number = v[4]
    fun setDeltaY(n: Number) { v[4] = n.toDouble() }
    fun getDeltaX(): Number = v[5]
    fun setDeltaX(n: Number) { v[5] = n.toDouble() }
}

class UniScrollEvent(type: String, private val scrollDetail: UniScrollEventDetail) : UniEvent(type) {
    fun getDetail(): UniScrollEventDetail = scrollDetail
}

class UniScrollToLowerEventDetail(val direction: String)
class UniScrollToLowerEvent(type: String, val detail: UniScrollToLowerEventDetail) : UniEvent(type)
class UniScrollToUpperEventDetail(val direction: String)
class UniScrollToUpperEvent(type: String, val detail: UniScrollToUpperEventDetail) : UniEvent(type)

class UniRefresherEventDetail(val dy: Number)
class UniRefresherEvent(type: String, val detail: UniRefresherEventDetail) : UniEvent(type)

class UniNestedPreScrollEvent(type: String, val deltaX: Number, val deltaY: Number) : UniEvent(type) {
    var consumedX: Number = 0
    var consumedY: Number = 0
    /**
     * Overwrites both values rather than adding to them.
     */
    fun consumed(x: Number, y: Number) { consumedX = x; consumedY = y }
}
class UniStartNestedScrollEvent(type: String, val scrollId: String) : UniEvent(type)
class UniStopNestedScrollEvent(type: String) : UniEvent(type)

open class UniPageEvent(type: String) : UniEvent(type)
/**
 * Carries the page's scroll position with the event.
 */
open class UniPageScrollEvent(type: String, val scrollTop: Number) : UniPageEvent(type)
