/*
 * Top-level helpers that build strings with StringBuilder, do small Int, Float and Double
 * arithmetic, index lists from the end, seed map entries with new lists, and wrap single calls
 * into Android, Play services and iText. The functions keep no state and don't call one another.
 * The suppressions let the file reach internal Kotlin members such as the Result constructor,
 * throwOnFailure, InlineMarker and noImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE")

package app.util

import android.graphics.Canvas
import android.os.Parcel
import android.os.RemoteException
import android.util.Log

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.internal.ads.zzcgt
import com.itextpdf.kernel.pdf.PdfDictionary
import com.itextpdf.kernel.pdf.PdfName
import com.itextpdf.kernel.pdf.PdfNumber

import kotlin.KotlinNothingValueException
import kotlin.jvm.internal.InlineMarker
import kotlin.jvm.internal.Ref

// String concatenation helpers
fun appendTwoToString(builder: StringBuilder, first: String?, second: String?): String = builder.apply { append(first); append(second) }.toString()
/**
 * Appends onto the builder's current text and returns all of it, so a builder holding "a" given
 * "b" and "c" returns "abc". A null argument appends the four letters null.
 */
fun appendThreeToString(builder: StringBuilder, first: String?, second: String?, third: String?): String = builder.apply { append(first); append(second); append(third) }.toString()
fun appendFourToString(builder: StringBuilder, first: String?, second: String?, third: String?, fourth: String?): String = builder.apply { append(first); append(second); append(third); append(fourth) }.toString()
fun concatStringIntString(prefix: String?, value: Int, suffix: String?): String {
    return StringBuilder().apply { append(prefix); append(value); append(suffix) }.toString()
}
fun concatFragment(prefix: String?, fragment: Fragment?, suffix: String?): String = StringBuilder().apply { append(prefix); append(fragment); append(suffix) }.toString()

fun appendIntCharToString(builder: StringBuilder, value: Int, suffix: Char): String = builder.apply { append(value); append(suffix) }.toString()
fun appendIntStringToString(builder: StringBuilder, value: Int, suffix: String?): String = builder.apply { append(value); append(suffix) }.toString()
/**
 * Kotlin's String? plus turns null into "null", so concatTwo(null, "x") gives "nullx".
 */
fun concatThree(first: String?, second: String?, third: String?): String = first + second + third
fun concatTwo(first: String?, second: String?): String = first + second


/**
 * capacity only sets the builder's initial size. A negative value throws NegativeArraySizeException.
 */
fun concatThreeStrings(capacity: Int, first: String?, second: String?, thirdString: String?): String = StringBuilder(capacity).apply { append(first); append(second); append(thirdString) }.toString()
fun concatFourStrings(capacity: Int, first: String?, second: String?, thirdString: String?, fourthString: String?): String = StringBuilder(capacity).apply { append(first); append(second); append(thirdString); append(fourthString) }.toString()
fun appendWithLong(builder: StringBuilder, first: String?, value1: Long, second: String?) {
    builder.apply { append(first); append(value1); append(second) }
}

/**
 * With prefix "(", 3, "," and 4 the result is "(3,4"; capacity only presizes the builder.
 */
fun concatMixedFive(capacity: Int, prefix: String?, first: Int, separator: String?, second: Int): String = StringBuilder(capacity).apply {
    append(prefix)
    append(first)
    append(separator)
    append(second)
}.toString()
fun concatMixedWithLong(capacity: Int, prefix: String?, value: Long, suffix: String?): String = StringBuilder(capacity).apply {
    append(prefix)
    append(value)
    append(suffix)
}.toString()
/**
 * index is meant to be negative: -1 gives the last element and -size the first, while zero, a
 * positive index or one below -size throws IndexOutOfBoundsException.
 */
fun getRelativeToEnd(list: List<*>, index: Int): Any? = list[list.size + index]

fun appendViewText(view: RecyclerView, builder: StringBuilder): String = builder.append(view.v()).toString()
fun newBuilderWithCapacity(initialCapacity: Int, initialText: String?): StringBuilder = StringBuilder(initialCapacity).apply { append(initialText) }
/**
 * Example: (10, 4, 2, 1) gives (6 / 2) + 1 = 4.0. A zero offset yields infinity or NaN rather than
 * throwing.
 */
fun divideDifferenceOffset(difference: Float, scale: Float, offset: Float, extra: Float): Float = ((difference - scale) / offset) + extra
fun newBuilderChain(capacity: Int, first: String?, step: Int, second: String?, continuation: Int): StringBuilder =
    StringBuilder(capacity).apply { append(first); append(step); append(second); append(continuation) }
fun applyToCharAt(text: CharSequence, index: Int, transform: (Char) -> Any?): Any? = transform(text[index])
/**
 * Same shape as divideDifferenceOffset but multiplying: (10, 4, 2, 1) gives 6 * 2 + 1 = 13.0.
 */
fun scaleDifferenceOffset(difference: Float, scale: Float, offset: Float, extra: Float): Float = ((difference - scale) * offset) + extra
/**
 * Multiplies before the truncating integer division: (3, 5, 4, 1) gives 15 / 4 = 3, plus 1 = 4. A
 * zero divisor throws ArithmeticException.
 */
fun scaleAndOffset(multiplier: Int, factor: Int, divisor: Int, offset: Int): Int = (multiplier * factor) / divisor + offset

/**
 * Hands the exception back unthrown, so the caller must throw it itself.
 */
fun logRemoteException(tag: String?, throwable: Throwable?): RemoteException {
    zzcgt.zzg(tag, throwable)
    return RemoteException()
}
// Rethrows the failure carried by a coroutine result, then creates an empty reference holder.
fun newObjectRef(initialValue: Any?): Ref.ObjectRef<Any?> {
    Result<Any?>(initialValue).throwOnFailure()
    // The holder starts with a null element; initialValue is not stored in it.
    return Ref.ObjectRef<Any?>()
}
fun appendFour(builder: StringBuilder, first: String?, second: String?, third: String?, fourth: String?) {
    builder.append(first)
    builder.append(second)
    builder.append(third)
    builder.append(fourth)
}
fun putNumber(number: Int, dictionary: PdfDictionary, name: PdfName) {
    dictionary.put(name, PdfNumber(number))
}

/**
 * Pops every canvas save above saveCount, which should come from an earlier save() on the same
 * canvas.
 */
fun restoreCanvasToCount(finallyStartDepth: Int, canvas: Canvas, saveCount: Int, finallyEndDepth: Int) {
    InlineMarker.finallyStart(finallyStartDepth)
    canvas.restoreToCount(saveCount)
    InlineMarker.finallyEnd(finallyEndDepth)
}
fun sumFour(value0: Int, value1: Int, value2: Int, value3: Int): Int {
    return value0 + value1 + value2 + value3
}
/**
 * Sum and product wrap on Int overflow; for "a" (hash 97), base 3 and scale 2 the result is 200.
 */
fun hashScaled(inputString: String, base: Int, scale: Int): Int {
    return (inputString.hashCode() + base) * scale
}

/**
 * A null text becomes the string "null", so lengthPlus(null, 1) is 5.
 */
fun lengthPlus(text: String?, bias: Int): Int {
    return text.toString().length + bias
}
fun readBinderWrapper(parcel: Parcel): IObjectWrapper {
    val wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder())
    // The binder is read before recycling; after this call the parcel must not be used again.
    parcel.recycle()
    return wrapper
}
// noImpl() always throws, so the returned exception is never reached at runtime.
fun noImplException(): KotlinNothingValueException {
    kotlinx.coroutines.flow.noImpl()
    return KotlinNothingValueException()
}

/**
 * value1 is an angle in radians: with value1 = 0, cos is 1 and the result is value2 - base.
 */
fun subtractCosine(value1: Double, base: Double, value2: Double): Double {
    return value2 - Math.cos(value1) * base
}

fun addSine(value1: Double, base: Double, value2: Double): Double {
    return value2 + Math.sin(value1) * base
}

fun concatWithInt(text: String?, extra: Int): String {
    return text + extra
}
fun logWarning(capacity: Int, text: String?, extra: Int, tag: String?) {
       Log.w(tag, StringBuilder(capacity).append(text).append(extra).toString())
}
fun concatStringInt(capacity: Int, prefix: String?, value: Int): String =
    StringBuilder(capacity).append(prefix).append(value).toString()
/**
 * offset 1 gives the last element; offset 0 or one above size throws IndexOutOfBoundsException.
 */
fun getFromEndOffset(list: List<*>, offset: Int): Any? = list[list.size - offset]

/**
 * Overwrites any value already under key; for a key already present, LinkedHashMap keeps its
 * original position in iteration order.
 */
fun putNewListInLinkedMap(map: LinkedHashMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    map[key] = list
    return list
}

fun putNewListInMap(map: MutableMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    map[key] = list
    return list
}
fun buildWithInt(prefix: String?, value: Int, suffix: String?): StringBuilder {
    return StringBuilder().apply { append(prefix).append(value).append(suffix) }
}

fun buildSingle(first: String?): StringBuilder {
    return StringBuilder().apply { append(first) }
}

fun buildPair(first: String?, second: String?): StringBuilder {
    return StringBuilder().apply { append(first).append(second) }
}

fun buildTriple(first: String?, second: String?, third: String?): StringBuilder {
    return StringBuilder().apply { append(first).append(second).append(third) }
}
