/*
 * Exercises ApplicationHelper's view, preference, media and network helpers under Robolectric,
 * checking each against fixed expected values.
 */
package unnamed

import android.graphics.Color
import android.view.View
import androidx.cardview.widget.CardView
import androidx.preference.EditTextPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val helper = ApplicationHelper()

    @Test
    fun frameAndVisibilityAreSet() {
        val view = View(context)
        helper.setViewFrame(view, 1, 2, 30, 40)
        assertEquals(listOf(1, 2, 30, 40), listOf(view.left, view.top, view.right, view.bottom))
        helper.setViewVisibility(view, View.GONE)
        assertEquals(View.GONE, view.visibility)
    }

    @Test
    fun cardPaddingFollowsShadow() {
        val card = CardView(context).apply { useCompatPadding = true }
        val holder = CardShadowHost(card, ShadowDrawable(Color.WHITE, 10f))
        helper.updateCardRadius(holder, 4f)
        // These numbers match ShadowMetrics with the drawable's radius of 10 and 4 as the shadow
        // size. Horizontal is 4 + 2.93 ≈ 6.93, giving 7, and vertical is 4 × 1.5 + 2.93 ≈ 8.93,
        // giving 9.
        assertEquals(listOf(7, 9, 7, 9), listOf(card.paddingLeft, card.paddingTop, card.paddingRight, card.paddingBottom))
        card.preventCornerOverlap = false
        helper.updateCardRadius(holder, 4f)
        // Without corner-overlap prevention the corner term drops out, leaving horizontal 4 and
        // vertical 4 × 1.5 = 6.
        assertEquals(listOf(4, 6), listOf(card.paddingLeft, card.paddingTop))
        card.useCompatPadding = false
        helper.updateCardRadius(holder, 4f)
        // With compat padding off, the card gets no padding at all.
        assertEquals(listOf(0, 0), listOf(card.paddingLeft, card.paddingTop))
    }

    @Test
    fun summaryShowsTextOrNotSet() {
        val preference = EditTextPreference(context)
        // An unset text gives the fixed summary "Not set".
        assertEquals("Not set", helper.getSummary(preference))
        preference.text = "abc"
        assertEquals("abc", helper.getSummary(preference))
    }

    @Test
    fun extractorsAreNewEachCall() {
        val first = helper.createExtractors(null, null)
        assertEquals(listOf(FragmentExtractor::class, ElementaryStreamExtractor::class, TransportExtractor::class), first.map { it::class })
        // Distinct first elements show that the array and its extractors are built fresh on each
        // call.
        assertNotSame(first[0], helper.createExtractors(null, null)[0])
    }

    @Test
    fun softwareCodecsRankFirst() {
        // Software decoders named OMX.google.* or c2.android.* score 1, while a vendor decoder
        // scores 0.
        assertEquals(1, helper.getCodecPriority(CodecInfo("OMX.google.aac.decoder")))
        assertEquals(1, helper.getCodecPriority(CodecInfo("c2.android.mp3.decoder")))
        assertEquals(0, helper.getCodecPriority(CodecInfo("OMX.qcom.video.decoder.avc")))
    }

    @Test
    fun localhostResolves() {
        // localhost resolves without network access, so a non-empty result checks the lookup on
        // its own.
        assertFalse(helper.lookupHost("localhost").isEmpty())
    }

    @Test
    fun convertErrorTakesOnlyExceptions() {
        // An exception without a message converts to an empty string, and any argument that is not
        // an exception fails with ClassCastException.
        assertEquals("", helper.convertError(Exception()))
        assertThrows(ClassCastException::class.java) { helper.convertError("not an exception") }
    }
}
