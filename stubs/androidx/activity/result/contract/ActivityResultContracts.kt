/*
 * Stand-in for androidx.activity.result.contract: a contract runs on the activity and gives its
 * result at once. RequestMultiplePermissions asks the system for the permissions and answers with
 * the grant state that each one then has.
 */
package androidx.activity.result.contract

import android.app.Activity
import android.content.pm.PackageManager

abstract class ActivityResultContract<I, O> {
    abstract fun ausfuehren(activity: Activity, input: I): O
}

object ActivityResultContracts {
    class RequestMultiplePermissions : ActivityResultContract<Array<String>, Map<String, Boolean>>() {
        override fun ausfuehren(activity: Activity, input: Array<String>): Map<String, Boolean> {
            activity.requestPermissions(input, 0)
            return input.associateWith { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        }
    }
}
