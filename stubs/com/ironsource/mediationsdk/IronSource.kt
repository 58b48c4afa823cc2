// Stand-in for the IronSource mediation SDK (an ad service, not rebuilt here): it serves nothing,
// so the activity's pause and resume need no work.
package com.ironsource.mediationsdk

import android.app.Activity

object IronSource {
    fun onPause(activity: Activity) {}
    fun onResume(activity: Activity) {}
}
