// Stand-in for Anko's onTouch listener helper: runs the handler for each touch event, leaving the event unconsumed.
package org.jetbrains.anko.sdk27.coroutines

import android.view.MotionEvent
import android.view.View

fun View.onTouch(handler: (v: View, event: MotionEvent) -> Unit) {
    setOnTouchListener { v, event ->
        handler(v, event)
        false
    }
}
