/*
 * Stateless top-level helpers, gathered by the JvmName annotation into one Java-facing class named
 * AppHelpers. They build and join strings, attach FrameLayout parameters to views, run lambdas on
 * single elements of char and unsigned arrays, read Realm row data, and do small arithmetic. No
 * function shares state with another or needs another to run first.
 */
@file:JvmName("AppHelpers")

package app.util

import android.content.Context
import android.graphics.Canvas
import android.util.JsonReader
import android.view.View
import android.view.ViewManager
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import io.realm.ProxyState
import io.realm.internal.RealmObjectProxy
import kotlinx.coroutines.channels.ReceiveChannel
import org.jetbrains.anko.internals.AnkoInternals
import kotlin.collections.ArrayDeque
import kotlin.ranges.IntRange

/**
 * Stores a fresh empty list under key, replacing any value already there, and returns that same
 * list so the caller can fill it in place.
 */
fun putNewArrayList(map: MutableMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
    return ArrayList<Any?>().apply { map.put(key, this) }
}

/**
 * Pops the canvas save stack back to saveCount, which drops every save made after that point.
 */
fun restoreCanvas(startMarker: Int, canvas: Canvas, saveCount: Int, endMarker: Int) {
    canvas.restoreToCount(saveCount)
}

fun cancelChannel(startMarker: Int, channel: ReceiveChannel<*>, cause: Throwable, endMarker: Int) {
    // The cause becomes both the message and the cause of the cancellation, so receivers can see
    // the original failure.
    channel.cancel(kotlinx.coroutines.CancellationException(cause.message, cause))
}

fun setFrameLayoutParams(view: View, width: Int, height: Int) {
    view.layoutParams = FrameLayout.LayoutParams(width, height)
}

fun setFrameLayoutParamsGravity(view: View, width: Int, height: Int, gravity: Int) {
    view.layoutParams = FrameLayout.LayoutParams(width, height, gravity)
}

fun configureFrameLayoutParams(view: View, configure: (FrameLayout.LayoutParams) -> Unit, width: Int, height: Int) {
    // configure runs on the new params before they are assigned, so the view is given the finished
    // values in a single assignment.
    view.layoutParams = FrameLayout.LayoutParams(width, height).apply(configure)
}

fun configureFrameLayoutParamsGravity(view: View, configure: (FrameLayout.LayoutParams) -> Unit, width: Int, height: Int, gravity: Int) {
    view.layoutParams = FrameLayout.LayoutParams(width, height, gravity).apply(configure)
}

fun appendFour(builder: StringBuilder, first: String, second: String, third: String, fourth: String) {
    builder.append(first)
    builder.append(second)
    builder.append(third)
    builder.append(fourth)
}

/**
 * For 0..9 and offset 1 this returns 10, and a sum past Int.MAX_VALUE wraps as Int arithmetic
 * does.
 */
fun rangeEndPlus(range: IntRange, offset: Int): Int {
    return range.endInclusive + offset
}

fun getRealmObjectKey(proxy: RealmObjectProxy): Long {
    return proxy.`realmGet$proxyState`().`getRow$realm`().objectKey
}

fun skipValueAndCreateError(reader: JsonReader, message: String): IllegalArgumentException {
    // The bad value is skipped before the exception is built, so the reader is left past it; the
    // exception is returned rather than thrown, so the caller does the throwing.
    reader.skipValue()
    return IllegalArgumentException(message)
}

fun applyToCharAt(sequence: CharSequence, index: Int, function: (Char) -> Any?): Any? {
    // An index outside 0 until length makes the lookup throw before function runs.
    return function(sequence[index])
}

fun wrapContextAndInvoke(internals: AnkoInternals, manager: ViewManager, themeResId: Int, function: (Context) -> Any?): Any? {
    return function(internals.wrapContextIfNeeded(internals.getContext(manager), themeResId))
}

fun invokeWithUByte(bytes: UByteArray, index: Int, function: (UByte) -> Any?): Any? {
    return function(bytes[index])
}

fun scaleOffset(value: Float, origin: Float, scale: Float, offset: Float): Float {
    // Example: value 10, origin 2, scale 3 and offset 1 give (10 - 2) * 3 + 1 = 25.
    return (value - origin) * scale + offset
}

fun stringLengthPlus(s: String?, offset: Int): Int {
    // A null string turns into the text "null" through toString, so stringLengthPlus(null, 2)
    // returns 4 + 2 = 6.
    return s.toString().length + offset
}

fun invokeWithUInt(values: UIntArray, index: Int, function: (UInt) -> Any?): Any? {
    return function(values[index])
}

fun invokeWithULong(values: ULongArray, index: Int, function: (ULong) -> Any?): Any? {
    return function(values[index])
}

fun invokeWithUShort(values: UShortArray, index: Int, function: (UShort) -> Any?): Any? {
    return function(values[index])
}

fun buildStringWithInt(capacity: Int, s: String, number: Int): String {
    return StringBuilder(capacity).append(s).append(number).toString()
}

fun buildConcat3(capacity: Int, s: String, s1: String, s2: String): String {
    return StringBuilder(capacity).append(s).append(s1).append(s2).toString()
}

fun getRealmTableName(state: ProxyState<*>): String {
    return state.`getRow$realm`().table.name
}

fun concatWithInt(s: String, number: Int): String {
    return s + number
}

fun concatIntBetween(s: String, number: Int, s1: String): String {
    return s + number + s1
}

fun concatWithLong(s: String, number: Long): String {
    return s + number
}

fun concatWithFragment(s: String, fragment: Fragment, s1: String): String {
    return s + fragment + s1
}

fun addUInt(ui: UInt, number: Int): UInt {
    // A negative number is reinterpreted as a large unsigned value and the sum wraps modulo 2^32,
    // so addUInt(5u, -1) adds 4294967295u and gives 4u.
    return ui + number.toUInt()
}

fun concatWithObject(s: String, o: Any?): String {
    return s + o
}

fun concatStrings(s: String, s1: String): String {
    return s + s1
}

fun concatThree(s: String, s1: String, s2: String): String {
    return s + s1 + s2
}

fun appendToBuilderAndGet(s: String, builder: StringBuilder, s1: String): String {
    // These append to the caller's builder, so the returned string also holds any text that was
    // already in it.
    builder.append(s)
    builder.append(s1)
    return builder.toString()
}

fun appendIntAndString(builder: StringBuilder, number: Int, s: String): String {
    builder.append(number)
    builder.append(s)
    return builder.toString()
}

fun appendTwoAndGet(builder: StringBuilder, s: String, s1: String): String {
    builder.append(s)
    builder.append(s1)
    return builder.toString()
}

fun appendErrorMessage(e: Throwable, builder: StringBuilder): String {
    builder.append(e.message)
    return builder.toString()
}

fun newStringBufferWith(s: String): StringBuffer {
    return StringBuffer().append(s)
}

fun newStringBuilderWith(s: String): StringBuilder {
    return StringBuilder().append(s)
}

fun buildStringBuilderMixed(s: String, number: Int, s1: String): StringBuilder {
    return StringBuilder().append(s).append(number).append(s1)
}

// Uses ArrayDeque's non-public head index and modulo helper.
fun dequeIndexMod(source: ArrayDeque<*>, index: Int, target: ArrayDeque<*>): Int {
    // Maps a logical position to a slot in target's backing array; with capacity 8, head 6 and
    // index 3, 9 wraps to 1. The compiler can reach neither member from outside the standard
    // library, so they are reached by reflection.
    val head = ArrayDeque::class.java.getDeclaredField("head").apply { isAccessible = true }.getInt(source)
    val positiveMod = ArrayDeque::class.java.getDeclaredMethod("positiveMod", Int::class.java).apply { isAccessible = true }
    // head is read from source but the wrap is applied against target, so the slot is in target's
    // array; the boxed value that invoke returns is cast back to Int.
    return positiveMod.invoke(target, head + index) as Int
}

fun newStringBuilderPair(s: String, s1: String): StringBuilder {
    return StringBuilder().append(s).append(s1)
}

fun putNewArrayListLinked(map: LinkedHashMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
    // A new key goes to the end of the insertion order, while replacing an existing key keeps that
    // key's old position.
    return ArrayList<Any?>().apply { map.put(key, this) }
}
