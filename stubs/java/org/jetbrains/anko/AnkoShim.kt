// Stand-in for Anko (org.jetbrains.anko): the click, Intent, find and colour helpers the app
// imports; Anko itself is not served.
@file:Suppress("unused", "NOTHING_TO_INLINE")
@file:JvmName("AnkoShim")
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import java.io.Serializable

// Nullable receiver: some callers hold views in nullable properties; a null view is ignored.
fun View?.onClick(l: (v: View?) -> Unit) {
    this?.setOnClickListener { v -> l(v) }
}

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(createIntent(this, T::class.java, params))

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(createIntent(this, T::class.java, params), requestCode)

inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
    createIntent(this, T::class.java, params)

inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T

/**
 * The getter throws UnsupportedOperationException here, and so does the one for textColor below,
 * where Anko throws AnkoException.
 */
var View.backgroundColor: Int
    @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("no getter")
    set(v) = setBackgroundColor(v)

var TextView.textColor: Int
    @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("no getter")
    set(v) = setTextColor(v)

fun <T> createIntent(ctx: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent {
    val intent = Intent(ctx, clazz)
    // A value of an unsupported type throws IllegalArgumentException here, where Anko throws
    // AnkoException with the same message.
    for ((k, v) in params) when (v) {
        null -> intent.putExtra(k, null as Serializable?)
        is Int -> intent.putExtra(k, v)
        is Long -> intent.putExtra(k, v)
        is String -> intent.putExtra(k, v)
        is CharSequence -> intent.putExtra(k, v)
        is Float -> intent.putExtra(k, v)
        is Double -> intent.putExtra(k, v)
        is Char -> intent.putExtra(k, v)
        is Short -> intent.putExtra(k, v)
        is Boolean -> intent.putExtra(k, v)
        is Bundle -> intent.putExtra(k, v)
        is Parcelable -> intent.putExtra(k, v)
        is Serializable -> intent.putExtra(k, v)
        is IntArray -> intent.putExtra(k, v)
        is LongArray -> intent.putExtra(k, v)
        is BooleanArray -> intent.putExtra(k, v)
        else -> throw IllegalArgumentException("Intent extra $k has wrong type ${v.javaClass.name}")
    }
    return intent
}
