/*
 * Draws a card's rounded background and works out the inset its shadow needs. ShadowDrawable
 * paints only its stored rect, so updateBounds must run again after the bounds or padding settings
 * change. ShadowMetrics supplies the shared corner factor, cos 45°, and the vertical inset, and
 * CardShadowHost passes the padding on to the card view.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View

class CardShadowHost(val cardView: View, val shadowDrawable: Drawable) {
    fun setShadowPadding(left: Int, top: Int, right: Int, bottom: Int) = cardView.setPadding(left, top, right, bottom)
}

class ShadowDrawable(color: Int, var radius: Float) : Drawable() {
    var padding = 0f
    var useCompatPadding = false
    var preventCornerOverlap = true
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
    private val rect = RectF()

    fun updateBounds(bounds: Rect?) {
        rect.set(bounds ?: getBounds())
        if (useCompatPadding) {
            // The corner term is (1 - cos 45°) × radius, so radius 10 and padding 4 give 2.93 + 4
            // = 6.93.
            val horizontal = if (preventCornerOverlap) (1 - ShadowMetrics.CORNER_FACTOR).toFloat() * radius + padding else padding
            rect.inset(horizontal, ShadowMetrics.verticalPadding(padding, radius, preventCornerOverlap))
        }
    }

    override fun draw(canvas: Canvas) = canvas.drawRoundRect(rect, radius, radius, paint)
    override fun setAlpha(alpha: Int) { paint.alpha = alpha }
    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}

object ShadowMetrics {
    val CORNER_FACTOR = Math.cos(Math.toRadians(45.0))

    /**
     * With size 4 and radius 10, adding corners gives 4 × 1.5 + 2.93 = 8.93, and leaving them out
     * gives just 6.
     */
    fun verticalPadding(shadowSize: Float, cornerRadius: Float, addPaddingForCorners: Boolean): Float =
        (shadowSize * 1.5 + if (addPaddingForCorners) (1 - CORNER_FACTOR) * cornerRadius else 0.0).toFloat()
}

class CodecInfo(val name: String)

interface MenuModel
interface BindingFlags
interface BindingTarget
interface KeyEntry
