/*
 * Leaves a gap of heightDp under each item and paints a light grey bar there, inset by marginDp on
 * both sides; dp values become pixels through the density, so at density 2 a marginDp of 16 gives
 * 32 px.
 */
package com.galbenix.ui_cm.weight.itemdecoration

import android.content.Context
import android.graphics.*
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RVDividerHeightMargin(context: Context, marginDp: Int, heightDp: Int, private val drawLast: Boolean) :
    RecyclerView.ItemDecoration() {
    private val dp = context.resources.displayMetrics.density
    private val margin = marginDp * dp
    private val height = heightDp * dp
    private val paint = Paint().apply { color = Color.LTGRAY }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) =
        outRect.set(0, 0, 0, height.toInt())

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Counts visible children, so with drawLast false it skips whichever child is last on
        // screen, while getItemOffsets still leaves the gap under it.
        for (i in 0 until parent.childCount - if (drawLast) 0 else 1) {
            val y = parent.getChildAt(i).bottom.toFloat()
            c.drawRect(margin, y, parent.width - margin, y + height, paint)
        }
    }
}
