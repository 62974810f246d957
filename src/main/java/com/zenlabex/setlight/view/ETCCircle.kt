/*
 * View that draws one circle from a centre, radius and paint the caller sets.
 */
package com.zenlabex.setlight.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class ETCCircle @JvmOverloads constructor(context: Context, attrs: AttributeSet) : View(context, attrs)
{
    /**
     * Setting these does not call invalidate, so a change shows only on the next redraw.
     */
    var xCoordinate: Float? = null
    var yCoordinate: Float? = null
    var radius: Float?      = null
    var paint: Paint?       = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Copied into locals so the null checks smart-cast. Until all four are set, nothing is
        // drawn.
        val xCord   = xCoordinate
        val yCord   = yCoordinate
        val r       = radius
        val p       = paint

        if (xCord != null && yCord != null && r != null && p != null && canvas != null)
        {
            canvas.drawCircle(xCord, yCord, r, p)
        }
    }
}
