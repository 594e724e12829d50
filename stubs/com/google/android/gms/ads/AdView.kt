// Stand-in for the Google Mobile Ads SDK, written for this project: a banner that draws a grey box marked "Ad".
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

class AdView(context: Context) : View(context) {
    private var size: AdSize? = null
    var adUnitId = ""
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        textSize = 16 * resources.displayMetrics.density
    }

    fun setAdSize(adSize: AdSize) {
        size = adSize
        requestLayout()
    }

    /**
     * Only redraws; the SDK's loadAd fetches an ad over the network.
     */
    fun loadAd(request: AdRequest) = invalidate()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val s = size ?: return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), s.getHeightInPixels(context))
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.LTGRAY)
        canvas.drawText("Ad", width / 2f, (height - paint.ascent() - paint.descent()) / 2, paint)
    }
}
