// Tests for CodeHelpers.kt, written for this project: checks what its KDoc comments promise.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Binder
import android.os.Parcel
import com.lowagie.text.pdf.PdfDictionary
import com.lowagie.text.pdf.PdfName
import com.lowagie.text.pdf.PdfNumber
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Runs under Robolectric because the checks build a Canvas, Bitmap, Binder and Parcel, which need
 * the Android framework.
 */
@RunWith(RobolectricTestRunner::class)
class CodeHelpersTest {
    @Test
    fun textBuilders() {
        // The builder is checked after the call too, so appendThreeToString must write into the
        // given builder. The null argument must appear as the text null.
        val builder = StringBuilder("a")
        assertEquals("abnullc", appendThreeToString(builder, "b", null, "c"))
        assertEquals("abnullc", builder.toString())
        // A negative first argument must fail with NegativeArraySizeException rather than be
        // clamped.
        assertThrows(NegativeArraySizeException::class.java) { concatThreeStrings(-1, "a", "b", "c") }
    }

    @Test
    fun collections() {
        val list = listOf(1, 2, 3, 4, 5)
        // Index -1 counts back from the end, so [1..5] gives 5, while 0 is out of bounds.
        // getFromEndOffset takes 1 for the same last element.
        assertEquals(5, getRelativeToEnd(list, -1))
        assertThrows(IndexOutOfBoundsException::class.java) { getRelativeToEnd(list, 0) }
        assertEquals(5, getFromEndOffset(list, 1))
        val map = mutableMapOf<Any?, Any?>("k" to "old")
        // The returned list must be the one now stored under the key in place of "old", so adding
        // x to it shows in the map.
        val stored = putNewListInMap(map, "k")
        stored.add("x")
        assertEquals(listOf("x"), map["k"])
    }

    @Test
    fun numbers() {
        assertEquals(4, scaleAndOffset(3, 5, 4, 1))
        // A zero third argument must throw ArithmeticException, as integer division by zero does.
        assertThrows(ArithmeticException::class.java) { scaleAndOffset(3, 5, 0, 1) }
        // With the last two arguments zero, unequal first arguments must give infinity and equal
        // ones NaN, so float division by zero comes through rather than throwing.
        assertTrue(divideDifferenceOffset(3f, 1f, 0f, 0f).isInfinite())
        assertTrue(divideDifferenceOffset(1f, 1f, 0f, 0f).isNaN())
        assertEquals(6, lengthPlus(null, 2))
        assertEquals(3.0, subtractCosine(0.0, 2.0, 5.0), 0.0)
    }

    @Test
    fun platformGlue() {
        // The argument does not become the element: the holder comes back with element null.
        assertNull(newObjectRef("x").element)
        val e = IllegalStateException("boom")
        // Given createFailure's result, newObjectRef must rethrow the very exception wrapped in
        // it, checked by identity.
        assertSame(e, assertThrows(IllegalStateException::class.java) { newObjectRef(createFailure(e)) })
        assertThrows(UnsupportedOperationException::class.java) { noImplException() }

        val dictionary = PdfDictionary()
        val name = PdfName("N")
        dictionary.put(name, PdfNumber(1))
        // putNumber replaces the existing entry under the same name, so 1 becomes 7.
        putNumber(7, dictionary, name)
        assertEquals(7, (dictionary.get(name) as PdfNumber).intValue())

        // The returned exception must carry no message, so it is not the one passed in, whose
        // message is boom.
        assertNull(logRemoteException("tag", e).message)

        val canvas = Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        val count = canvas.save()
        canvas.save()
        canvas.save()
        // save returns the count to restore to for balancing, so restoring to the first value
        // undoes all three saves and leaves saveCount there.
        restoreCanvasToCount(0, canvas, count, 0)
        assertEquals(count, canvas.saveCount)

        val binder = Binder()
        val parcel = Parcel.obtain()
        parcel.writeStrongBinder(binder)
        // Rewinding to 0 lets readBinderWrapper read the binder just written, and asBinder must
        // return that same Binder.
        parcel.setDataPosition(0)
        assertSame(binder, readBinderWrapper(parcel).asBinder())
    }
}
