/*
 * A custom View that fills a polygon, given as a list of points, in polygonColor. Every
 * constructor calls init, which creates one anti-aliased fill Paint reused for all drawing. Each
 * onDraw copies the current polygonColor into that Paint and rebuilds the path from points, so
 * changes to either field show up on the next draw. Nothing in the class calls invalidate, so a
 * redraw after changing the fields has to be requested from outside.
 */
package com.elvaria.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.util.AttributeSet
import android.view.View

import java.util.ArrayList

import kotlin.math.cos
import kotlin.math.sin

class PolygonView : View {

    /**
     * Assigned in init, which every constructor calls, so it is set before onDraw can run.
     */
    private lateinit var paint: Paint
    var polygonColor : Int = Color.RED
    /**
     * Points are in the view's pixel coordinates and are joined in list order.
     */
    var points : ArrayList<Point> = ArrayList<Point>()

    constructor(context: Context?) : super(context) { init() }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { init() }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) { init() }

    /**
     * Builds a regular n-sided polygon of the given radius around (x, y), with the first vertex at
     * angle 0. For n = 4, step is π/2, giving vertices at 0°, 90°, 180° and 270°.
     */
    private fun drawPolygonPath(n: Int, radius: Float, x : Float, y : Float): Path {
        val polygon = Path()
        val angle = 0.0
        val step = 2.0 * Math.PI / n.toDouble()
        polygon.moveTo(radius * cos(angle).toFloat() + x,
            radius * sin(angle).toFloat() + y)
        // Vertex i sits at angle i * step. The loop starts at 1 because moveTo has already placed
        // vertex 0, and close adds the last edge back to it.
        for (i in 1 until n) {
            val pointAngle = i * step
            polygon.lineTo((cos(pointAngle) * radius).toFloat() + x,
                (sin(pointAngle) * radius).toFloat() + y
            )
        }
        polygon.close()
        return polygon
    }

    /**
     * For (0,0), (100,0), (0,100), this builds a right triangle, with close adding the edge back
     * to (0,0). An empty list gives an empty path, and one or two points enclose no area, so in
     * those cases nothing is filled.
     */
    private fun drawPolygonPathFromPoints(points: ArrayList<Point>): Path {
        val polygon = Path()
        polygon.reset()

        //get first point
        if (points.size > 0) {
            polygon.moveTo(points[0].x.toFloat(), points[0].y.toFloat())
        }

        for(i in 1 until points.size){
            polygon.lineTo(points[i].x.toFloat(), points[i].y.toFloat())
        }
        polygon.close()
        return polygon
    }

    private fun init(){
        paint = Paint().apply {
            this.color = polygonColor
            this.isAntiAlias = true
            this.style = Paint.Style.FILL
            strokeWidth = 10f
        }
    }

    protected override fun onDraw(canvas: Canvas) {

        // The colour is copied again on each draw because polygonColor can change after init has
        // built the Paint.
        paint.color = polygonColor
        val drawPath = drawPolygonPathFromPoints(points)
        canvas.drawPath(
            drawPath, paint)

    }
}
