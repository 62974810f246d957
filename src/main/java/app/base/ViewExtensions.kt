/*
 * Extension helpers for views, buttons, rows, activities, byte conversions and LiveData. Byte
 * helpers use big-endian order throughout, so toBytes and bytesToInt or bytesToShort read back
 * each other's output. Enable and disable helpers act only when the enabled state actually
 * changes, so repeated calls do nothing. Haptic helpers check the system haptic setting before
 * vibrating. The crash-reporting toggles persist a preference and switch Crashlytics collection in
 * the same call. The LiveData helpers choose between setting a value directly and posting it,
 * depending on the thread.
 */
@file:JvmName("ViewExtensions")

package app.base

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.util.Log
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.lifecycle.MutableLiveData
import app.ui.touch.OptionRegistry
import app.ui.touch.UiOption
import com.zenlabex.setlight.R
import com.zenlabex.setlight.SetLightApplication
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.nio.ByteBuffer
import java.util.Comparator
import kotlin.math.pow

/**
 * Functions for UI Elements
 */

@JvmField val versionComparator: Comparator<String> = VersionStringComparator

/**
 * Replaces any earlier touch listener on this view. A down or move hides the keyboard and clears
 * focus from this view. Returning false leaves the touch to the view's normal handling.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.setHideKeyboardOnTouch() {

    this.setOnTouchListener(
        @SuppressLint("ClickableViewAccessibility")
        object : View.OnTouchListener {
            override fun onTouch(v: View?, motionEvent: MotionEvent?): Boolean {
                if (motionEvent != null) {
                    if (motionEvent.action == MotionEvent.ACTION_DOWN || motionEvent.action == MotionEvent.ACTION_MOVE) {

                        // hide the keyboard
                        this@setHideKeyboardOnTouch.hideKeyboard()

                        // clear view focus
                        clearFocus()
                    }
                }

                return false;
            }
        })
}

/**
 * An empty set shows nothing. A set containing neither LABEL nor DMX still shows a dialog, with a
 * title and no message. The dialog is built on the calling thread, but it is shown on the UI
 * thread.
 */
fun Activity.showIssuesDialog(issues: Set<ConflictType>) {
    if (issues.isEmpty()) {
        return
    }

    val hasLabelIssue = issues.contains(ConflictType.LABEL)
    val hasAddressIssue = issues.contains(ConflictType.DMX)
    val dialogBuilder = MaterialAlertDialogBuilder(this, R.style.MaterialAlertDialog)

    val title = getText(R.string.ISSUES_TITLE)

    // Example: {LABEL, DMX} gives the combined text, {DMX} gives the address text, and {} never
    // gets here.
    val message = if (hasLabelIssue && hasAddressIssue) {
        getText(R.string.ISSUES_LABEL_AND_ADDRESS)
    } else if (hasLabelIssue) {
        getText(R.string.ISSUES_LABEL)
    } else if (hasAddressIssue) {
        getText(R.string.ISSUES_ADDRESS)
    } else {
        null
    }

    val positiveButtonText = getText(R.string.OK)

    with(dialogBuilder) {
        this.setTitle(title)
        this.setMessage(message)
        this.setIcon(this@showIssuesDialog.getDrawable(R.drawable.ic_warning))
        this.setPositiveButton(positiveButtonText, CancelDialogClickListener)
    }

    val dialog = dialogBuilder.create()
    runOnUiThread {
        dialog.show()
    }
}

/**
 * Each byte is formatted as two lowercase digits, with negative bytes shown unsigned. For example,
 * bytes 1 and -1 give "0x01ff", and an empty array gives "0x".
 */
fun ByteArray.toHexString(): String = "0x" + joinToString("") { "%02x".format(it) }

/**
 * Reads the bytes as a big-endian unsigned number. Each byte is masked to 0..255 and multiplied by
 * 256 raised to its distance from the end. Example: [0x01, 0x02] gives 1*256 + 2 = 258. An empty
 * array gives 0.
 */
fun ByteArray.bytesToInt(): Int {
    var exponent = 0.0
    var output: UInt = 0u
    // the last byte is the least significant one
    for (index in this.indices.reversed()) {
        output += (this[index].toInt() and 0xFF).toUInt() * 256.0.pow(exponent).toUInt()
        exponent += 1.0
    }
    // Values above Int.MAX_VALUE come back as -1. For example, [0x80, 0, 0, 0] is 2147483648, so
    // the result is -1.
    return if (output <= Int.MAX_VALUE.toUInt()) output.toInt() else -1
}

/**
 * Undoes lockOrientation by letting the system choose the orientation again.
 */
fun Activity.unlockOrientation() {
    Log.d("Extensions", "Unlocking orientation")
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
}

/**
 * On down, the row and all of its current children take the pressed colour. Up or cancel restores
 * the normal colour, and moves change nothing. Returning false keeps click listeners working.
 * Children added after this call get no listener.
 */
fun LinearLayout.setRowHighlightOnTouch() {
    this.setOnTouchListener { _, motionEvent ->

        var color: Int = -1
        var changed: Boolean = false

        // if touched
        if (motionEvent?.action == (MotionEvent.ACTION_DOWN)) {
            color = this.resources.getColor(R.color.RowBackgroundColorPressed)
            changed = true

        // if released or canceled
        } else if ((motionEvent?.action == (MotionEvent.ACTION_UP)) || (motionEvent?.action == (MotionEvent.ACTION_CANCEL))) {
            color = this.resources.getColor(R.color.RowBackgroundColor)
            changed = true
        }

        if (changed) {
            // change the parent layout background
            this.setBackgroundColor(color)

            // change the background of each child as well
            for (child in this.children) {
                child.setBackgroundColor(color)
            }
        }

        // don't consume the event
        return@setOnTouchListener false
    }

    // set the listener on each child as well
    for (child in this.children) {
        // Inside this lambda, this is still the row, so touching any child recolours the whole row
        // and its siblings.
        child.setOnTouchListener { _, motionEvent ->

            var color: Int = -1
            var changed: Boolean = false

            // if touched
            if (motionEvent?.action == (MotionEvent.ACTION_DOWN)) {
                color = this.resources.getColor(R.color.RowBackgroundColorPressed)
                changed = true

            // if released or canceled
            } else if ((motionEvent?.action == (MotionEvent.ACTION_UP)) || (motionEvent?.action == (MotionEvent.ACTION_CANCEL))) {
                color = this.resources.getColor(R.color.RowBackgroundColor)
                changed = true
            }

            if (changed) {
                // change the parent layout background
                this.setBackgroundColor(color)

                // change the background of each child as well
                for (child in this.children) {
                    child.setBackgroundColor(color)
                }
            }

            // don't consume the event
            return@setOnTouchListener false
        }
    }
}

/**
 * Uses the application context. Returns null when the Bluetooth service or the adapter is
 * unavailable.
 */
fun getBluetoothAdapter(): BluetoothAdapter? {
    // get the bluetooth manager service
    val bluetoothManager = SetLightApplication.context
        .getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?

    // get the bluetooth adapter from the BluetoothManager
    return bluetoothManager?.adapter
}

/**
 * Swaps byte order, for example 0x11223344 becomes 0x44332211. ushr keeps the sign bit from
 * spreading into the moved bytes.
 */
fun Int.reverseIntBytes(): Int {
    val x = this
    return ((x ushr 24 and 0xff) shl 0) or ((x ushr 0 and 0xff) shl 24) or ((x ushr 8 and 0xff) shl 16) or ((x ushr 16 and 0xff) shl 8)
}

/**
 * Arrays compare by identity in sets, so the set is searched by content instead.
 */
fun Set<ByteArray>.containsBytes(byteArray: ByteArray): Boolean {
    return this.isNotEmpty() && this.any { it.contentEquals(byteArray) }
}

/**
 * Registers the shared HideKeyboardOnTouchListener object under HIDE_KEYBOARD_ON_TOUCH.
 */
@SuppressLint("ClickableViewAccessibility")
fun registerHideKeyboardOption(registry: OptionRegistry) {
    registry.addTouchListener(UiOption.HIDE_KEYBOARD_ON_TOUCH, HideKeyboardOnTouchListener)
}

/**
 * The drawable is mutated before tinting so the grey tint does not carry over to other views that
 * share the drawable's state.
 */
fun ImageButton.disable() {
    if (this.isEnabled) {
        this.isEnabled = false
        val drawable = this.drawable.mutate()
        this.drawable.setTint(ContextCompat.getColor(this.context, R.color.ETCSecondaryLabelColor))
        drawable.invalidateSelf()
    }
}

/**
 * Has no effect on a button that is already enabled, even if its tint differs.
 */
fun ImageButton.enable() {
    this.enableImageButtonWithTint(R.color.ETCBlue)
}

/**
 * An enabled button keeps its current tint, so the chosen colour applies only when switching from
 * disabled.
 */
fun ImageButton.enableImageButtonWithTint(@ColorRes colorRes: Int) {
    if (!this.isEnabled) {
        this.isEnabled = true
        val drawable = this.drawable.mutate()
        this.drawable.setTint(ContextCompat.getColor(this.context, colorRes))
        drawable.invalidateSelf()
    }
}

/**
 * Views that are already visible are left at their current alpha. Otherwise alpha starts at 0 and
 * rises to 1 over 500 ms.
 */
fun View.fadeIn() {
    // A pending fade-out is cancelled first; it would hide the view after this call.
    this.animate().cancel()
    if (this.visibility != View.VISIBLE) {
        this.alpha = 0.0f
        val listener = FadeInAnimatorListener(this)
        this.animate()
            .alpha(1.0f)
            .setDuration(500L)
            .setListener(listener)
    }
}

/**
 * Skipped when the view is already GONE. Alpha falls to 0 over 500 ms, and the view is handed to
 * HideOnAnimationEnd.
 */
fun View.fadeOut() {
    if (this.visibility != View.GONE) {
        val listener = HideOnAnimationEnd(this)
        this.animate()
            .alpha(0.0f)
            .setDuration(500L)
            .setListener(listener)
    }
}

/**
 * Any view attached to the window can close the keyboard through the window token.
 */
fun View.hideKeyboard() {
    val inputMethodManager =
        this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(this.windowToken, 0)
}

/**
 * Fixes the current rotation as the requested orientation. ROTATION_270, or any other value, falls
 * into the else branch and gives reverse landscape.
 */
fun Activity.lockOrientation() {
    Log.d("Extensions", "Locking orientation")

    // Set locked screen orientation at current orientation
    when ((getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation) {
        Surface.ROTATION_0 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        Surface.ROTATION_90 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        Surface.ROTATION_180 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
        else -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
    }
}

/**
 * Vibrates for 15 ms, only when the system haptic setting is on.
 */
fun Activity.performLongClickHaptic() {
    if (isHapticFeedbackEnabled()) {
        vibrate(15L)
    }
}

/**
 * Vibrates for 7 ms, only when the system haptic setting is on.
 */
fun Activity.performStandardHaptic() {
    if (isHapticFeedbackEnabled()) {
        vibrate(7L)
    }
}

/**
 * Compares against the current value, not a value still waiting to be posted. Example: value 3 and
 * new 3 posts nothing, null and 5 posts, and null and null posts nothing.
 */
fun <T> MutableLiveData<T>.postValueIfNotEqual(newValue: T) {
    if ((value == null && newValue != null) || (value != null && newValue == null)) {
        postValue(newValue)
        return
    }

    if (value != null && value != newValue) {
        postValue(newValue)
    }
}

/**
 * Example: 0x1234 becomes 0x3412. The 0xff masks drop the sign extension of negative shorts.
 */
fun Short.reverseShortBytes(): Short {
    return (((this.toInt() shr 0 and 0xff) shl 8) or (this.toInt() shr 8 and 0xff)).toShort()
}

/**
 * Uses one listener for the row and each current child, so a tap anywhere runs the action once.
 * The haptic is skipped if no Activity is found, but the action still runs.
 */
fun LinearLayout.setClickAction(action: () -> Unit) {
    val activity = this.getActivity()
    val listener = View.OnClickListener {
        activity?.performStandardHaptic()
        action()
    }

    this.setOnClickListener(listener)

    // set the listener on each child as well
    for (child in this.children) {
        child.setOnClickListener(listener)
    }
}
/**
 * Delegates to setClickAction, so the action runs on an ordinary click with the standard haptic.
 */
fun LinearLayout.setLongPressListener(action: () -> Unit) = setClickAction(action)

/**
 * Setting a background can apply the drawable's own padding, so the earlier padding is saved and
 * restored.
 */
fun View.setBackgroundResourcePreservingPadding(@DrawableRes resId: Int) {
    val bottom = this.paddingBottom
    val top = this.paddingTop
    val right = this.paddingRight
    val left = this.paddingLeft

    this.setBackgroundResource(resId)
    this.setPadding(left, top, right, bottom)
}

/**
 * Only direct children are searched. A missing id, or a child that is not a RadioButton, is logged
 * and leaves the group unchanged.
 */
fun RadioGroup.checkRadioButton(@IdRes id: Int) {
    // return early checks
    val child: RadioButton
    val view = this.children.firstOrNull { it.id == id }
    if (view == null) {
        Log.e("Extensions", "Error, attempted to check child RadioButton: $id of RadioGroup, but id was not found in RadioGroup's children.")
        return
    } else if (view !is RadioButton) {
        Log.e("Extensions", "Error, attempted to check child RadioButton: $id of RadioGroup, but child was not a RadioButton.")
        return
    } else {
        child = view
        child.isChecked = true
    }

    this.check(id)
}

/**
 * Example: "" gives the default and "12" gives 12. "abc", " 5" and "99999999999" all fail toInt
 * and give the default after a debug log.
 */
fun String.parseIntOrDefault(default: Int): Int {
    if (isEmpty()) {
        return default
    }

    try {
        return this.toInt()
    } catch (e: Exception) {
        Log.d("Extensions", "Error parsing int from string: $this, error: $e")
    }

    return default
}

/**
 * Big-endian, for example 258 gives [0, 0, 1, 2].
 */
@JvmName("intToBytes")
fun Int.toBytes(): ByteArray = ByteBuffer.allocate(4).putInt(this).array()

/**
 * Big-endian, for example 258 gives [1, 2].
 */
@JvmName("shortToBytes")
fun Short.toBytes(): ByteArray = ByteBuffer.allocate(2).putShort(this).array()

@JvmName("toByteArray")
fun Short.toByteArray(): ByteArray = toBytes()

/**
 * Example: -1 gives "0xff".
 */
@JvmName("byteToHexString")
fun Byte.toHexString(): String = "0x" + "%02x".format(this)

@JvmName("booleanToInt")
fun Boolean.toInt(): Int = if (this) 1 else 0

/**
 * Reads the first two bytes big-endian and ignores the rest. Fewer than two bytes throws
 * BufferUnderflowException.
 */
fun ByteArray.bytesToShort(): Short = ByteBuffer.wrap(this).short

/**
 * Makes one vibration lasting length milliseconds at the default strength.
 */
fun Activity.vibrate(length: Long) {
    val v = this.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    v.vibrate(VibrationEffect.createOneShot(length, VibrationEffect.DEFAULT_AMPLITUDE))
}

fun View.setSelectedBorder() {
    this.setBackgroundResourcePreservingPadding(R.drawable.border_selected_gold)
}

/**
 * Example: a set holding [1, 2] and [-1] gives "[0x0102, 0xff]" in the set's iteration order.
 */
fun Set<ByteArray>.setToString(): String {
    return '[' + this.joinToString(transform = BytesToHexFunction) + ']'
}

/**
 * Sets the value at once, so it must run on the main thread. Returns the same instance for
 * chaining.
 */
fun <T> MutableLiveData<T>.withValue(value: T): MutableLiveData<T> {
    this.value = value
    return this
}

/**
 * Sets the value at once on the main thread; from any other thread it is posted.
 */
fun <T> MutableLiveData<T>.updateValue(value: T) {
    // A posted value arrives later, so reading value right after a background call can still
    // return the old one.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        this.value = value
    } else {
        postValue(value)
    }
}

/**
 * Acts only when the button is enabled. It disables the button and greys its text.
 */
fun Button.disableButton() {
    if (this.isEnabled) {
        this.isEnabled = false
        this.setTextColor(resources.getColor(R.color.ETCSecondaryLabelColor))
    }
}

/**
 * apply writes the preference in the background, and Crashlytics collection stops at once.
 */
fun Activity.disableCrashReporting() {
    // Store value
    val editor = getSharedPreferences(
        "USER_INFO", Context.MODE_PRIVATE
    ).edit()
    editor.putBoolean("CRASH_REPORTING_ENABLED", false)
    editor.apply()

    // Disable firebase crashlytics
    FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)

    Log.d("Extensions", "Crash reporting disabled")
}

/**
 * Acts only when the button is disabled. It enables the button and restores the blue text.
 */
fun Button.enableButton() {
    if (!this.isEnabled) {
        this.isEnabled = true
        this.setTextColor(resources.getColor(R.color.ETCBlue))
    }
}

/**
 * Stores true in the same preference key that disableCrashReporting clears, and turns Crashlytics
 * collection back on.
 */
fun Activity.enableCrashReporting() {
    // Store value
    val editor = getSharedPreferences(
        "USER_INFO", Context.MODE_PRIVATE
    ).edit()
    editor.putBoolean("CRASH_REPORTING_ENABLED", true)
    editor.apply()

    // Enable firebase crashlytics
    FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

    Log.d("Extensions", "Crash reporting enabled")
}

/**
 * Walks the chain of base contexts until it finds an Activity. An application context, or any
 * chain without an Activity, returns null.
 */
fun View.getActivity(): Activity? {
    var context = this.context
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

/**
 * Turns a missing string resource into null instead of an exception.
 */
fun Resources.textOrNull(@StringRes id: Int): CharSequence? {
    return try {
        this.getText(id)
    } catch (e: Resources.NotFoundException) {
        null
    }
}

/**
 * A missing setting counts as 0, which means haptics are off.
 */
fun Activity.isHapticFeedbackEnabled(): Boolean {
    return (Settings.System.getInt(
                this.contentResolver,
                Settings.System.HAPTIC_FEEDBACK_ENABLED,
                0 /* Default */
            ) != 0)
}

/**
 * Resource 0 removes the background while keeping the padding.
 */
fun View.clearBackground() {
    this.setBackgroundResourcePreservingPadding(0)
}
