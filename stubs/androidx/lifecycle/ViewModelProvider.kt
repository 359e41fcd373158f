/*
 * Stand-in for Android's ViewModelProvider(owner)[Class]: the JVM lifecycle library has neither,
 * so this hands on to ViewModelProvider.create(owner).
 */
package androidx.lifecycle

fun ViewModelProvider(owner: ViewModelStoreOwner) = ViewModelLieferant(owner)

class ViewModelLieferant(private val owner: ViewModelStoreOwner) {
    operator fun <T : ViewModel> get(modelClass: Class<T>): T = ViewModelProvider.create(owner)[modelClass.kotlin]
}
