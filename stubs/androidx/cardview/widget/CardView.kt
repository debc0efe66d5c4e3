// Stand-in for androidx CardView, which no reachable registry serves: a FrameLayout with the two settings that are read.
package androidx.cardview.widget

import android.content.Context
import android.widget.FrameLayout

class CardView(context: Context) : FrameLayout(context) {
    /**
     * Unlike androidx CardView, setting these flags changes no padding.
     */
    var useCompatPadding = false
    var preventCornerOverlap = true
}
