/*
 * Binds a Type146EditText form item into one edit field inside a reusable list row, setting its
 * input type, limits, colors, icons and date or time pickers from the item. After bind, each text
 * change runs through one watcher. The watcher updates the item's valid and value fields, calls
 * onChange and validateForm, and restarts a coroutine job for onTextChangedAsync. Date, time and
 * dateTime items open picker dialogs themed by getContextColor. Their listeners write into the
 * shared dateAndTime calendar and set the field's text, which goes back through the same watcher.
 */
package com.renralin.adapters.items

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.text.TextWatcher
import android.text.format.DateFormat
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.ColorUtils
import com.renralin.RenraLin
import com.renralin.R
import com.renralin.databinding.ItemEdittext146Binding
import com.renralin.extentions.afterTextChanged
import com.renralin.extentions.data
import com.renralin.extentions.dataTime
import com.renralin.extentions.default_
import com.renralin.extentions.email
import com.renralin.extentions.getColor
import com.renralin.extentions.getColorBrand
import com.renralin.extentions.getPx
import com.renralin.extentions.gone
import com.renralin.extentions.maxLength
import com.renralin.extentions.password
import com.renralin.extentions.passwordNumber
import com.renralin.extentions.showKeyboard
import com.renralin.extentions.tintRes
import com.renralin.extentions.textMultiLine
import com.renralin.extentions.time
import com.renralin.helpers.AnalyticsHelper
import com.renralin.helpers.EditTextValidationHelper
import com.renralin.model.FormData
import com.renralin.model.Length
import com.renralin.model.Type
import com.renralin.model.Type146EditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * The callbacks default to no-ops, so a holder built with only a binding still binds;
 * onScrollEnded goes straight to JavaHolder.
 */
class EditText146Holder(
    val binding: ItemEdittext146Binding,
    private val onChange: (String, String, String) -> Unit = { _, _, _ -> },
    private val validateForm: (String) -> Unit = { _ -> },
    onScrollEnded: (String) -> Unit = { _ -> },
    internal val openUrl: (String) -> Unit = { _ -> },
    private val hideKeyboard: () -> Unit = { },
) : JavaHolder(binding.root, onScrollEnded) {

    // Set by bind and read by the watcher, both listeners and the pickers; it stays null until the
    // first bind.
    var item: Type146EditText? = null
    var blockHeight = 0
    var containerHeight = 0
    var editTextType = 0
    var width = 0

    // The margin, padding, foreground and background hooks all hand JavaHolder the same container;
    // only getBlock returns the inner block.
    override fun getViewForMargin(): ViewGroup {
        return binding.container
    }

    override fun getViewForPadding(): ConstraintLayout {
        return binding.container
    }

    override fun getForegroundView(): View {
        return binding.container
    }

    override fun getBackgroundView(): View {
        return binding.container
    }

    override fun getBlock(): LinearLayout {
        return binding.block
    }

    override fun setAction(view: View, act: String?) {
    }

    // Runs for the latest non-empty text. Each text change cancels it if it is still running
    // before launching a new one; the cancel takes effect at the job's next suspension point.
    var job: Job? = null
    // The text watcher of the last bind, removed before a reused holder adds the next one.
    private var textWatcher: TextWatcher? = null

    // The picker gives a zero-based month, which matches Calendar.MONTH. Uppercase Y in the item's
    // dateFormat becomes y before formatting, so dd.MM.YYYY is used as dd.MM.yyyy. For dateTime
    // the date text is set first, which fires the watcher, and then the time picker opens.
    var dataListener =
        DatePickerDialog.OnDateSetListener { _, year, month, day ->
            Log.e("TEST", "set data year $year month $month day $day")
            dateAndTime.set(Calendar.YEAR, year)
            dateAndTime.set(Calendar.MONTH, month)
            dateAndTime.set(Calendar.DAY_OF_MONTH, day)
            binding.editText.setText(
                DateFormat.format(
                    item?.dateFormat?.replace("Y", "y") ?: "yyyy/MM/dd",
                    dateAndTime.timeInMillis
                ).toString()
            )
            if (item?.inputType == "dateTime") {
                showTimePicker()
            }
        }

    // For a time item, the date part of dateAndTime is what bind's reset or an earlier date pick
    // left. For dateTime the first setText is replaced by a second one that formats the full
    // calendar with the Y fix, falling back to yyyy/MM/dd HH:mm, so the watcher sees two changes.
    var timeListener =
        TimePickerDialog.OnTimeSetListener { _, hours, minute ->
            Log.e("TEST", "set time hours $hours minute $minute")
            dateAndTime.set(Calendar.HOUR_OF_DAY, hours)
            dateAndTime.set(Calendar.MINUTE, minute)
            binding.editText.setText(
                DateFormat.format(
                    (item?.dateFormat ?: "HH:mm"),
                    dateAndTime.timeInMillis
                ).toString()
            )
            if (item?.inputType == "dateTime") {
                binding.editText.setText(
                    DateFormat.format(
                        (item?.dateFormat?.replace("Y", "y") ?: "yyyy/MM/dd HH:mm"),
                        dateAndTime.timeInMillis
                    ).toString()
                )
            }
        }
    // Shared by both listeners. bind resets it to millisecond 0, so fields a picker does not set
    // keep the epoch's values in the calendar's time zone.
    var dateAndTime = Calendar.getInstance()
    var _position = 0

    override fun bind(
        trendingItem: Type,
        position: Int,
    ) {
        _position = position
        // Any other Type throws ClassCastException here.
        val type = trendingItem as Type146EditText
        item = type
        // setIcon later reads this back through getItemActionStyled.
        setItemActionStyled(type)
        super.bind(trendingItem, position)
        dateAndTime.timeInMillis = 0L
        val id = item?.id ?: ""
        // Date, time and dateTime turn off the soft keyboard on focus because the picker listeners
        // fill in their text; the other named types turn it back on.
        when (item?.inputType) {
            "textMultiline" -> {
                textMultiLine(binding.editText)
                binding.editText.showSoftInputOnFocus = true
            }
            "passwordNumber" -> {
                passwordNumber(binding.editText)
                binding.editText.showSoftInputOnFocus = true
            }
            "date" -> {
                data(binding.editText)
                binding.editText.showSoftInputOnFocus = false
            }
            "time" -> {
                time(binding.editText)
                binding.editText.showSoftInputOnFocus = false
            }
            "email" -> {
                email(binding.editText)
                binding.editText.showSoftInputOnFocus = true
            }
            "password" -> {
                password(binding.editText)
                binding.editText.showSoftInputOnFocus = true
            }
            "dateTime" -> {
                dataTime(binding.editText)
                binding.editText.showSoftInputOnFocus = false
            }
            else -> {
                default_(binding.editText)
            }
        }
        binding.editText.hint = item?.hint

        // Falls back to 100 characters when the item has no length or no max.
        maxLength(binding.editText, item?.length?.max ?: 100)

        val formId = item?.formId ?: ""
        // An absent isRequired counts as false in the tag.
        binding.editText.tag = FormData(formId, item?.name ?: "", item?.isRequired == true)

        binding.editText.removeTextChangedListener(textWatcher)
        textWatcher = afterTextChanged(binding.editText) { text ->
            item?.let {
                // A clear button the item turns off stays hidden.
                if (it.isClearButtonVisible == false) return@let
                // The return above only leaves the let block, so validation and reporting below
                // still run when the clear button is turned off.
                binding.iconClearText.visibility = if (text.isNotEmpty()) {
                    binding.iconClearText.setOnClickListener {
                        binding.editText.setText("")
                    }
                    View.VISIBLE
                } else {
                    binding.iconClearText.setOnClickListener(null)
                    View.INVISIBLE
                }
            }
            // Email validation applies only when inputType is exactly the bare email variation. Any
            // other type only needs non-blank text.
            val isValid = if (binding.editText.inputType == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) EditTextValidationHelper.isValidEmail(binding.editText.text.toString()) else {
                !binding.editText.text.toString().isBlank()
            }
            // Spaces are removed before counting, so "ab c" counts as 3; both bounds are
            // inclusive.
            val textLength = binding.editText.text?.toString()?.replace(" ", "")?.length ?: 0
            val length = item!!.length ?: Length()
            val isLengthValid = textLength >= length.min && textLength <= length.max
            item!!.valid = if (isLengthValid) isValid else false
            item!!.value = binding.editText.text.toString()
            val onChangeText = item?.onChange ?: ""
            // Called after item.value and item.valid are updated, so the callbacks see the new
            // state on the item.
            onChange(id, text, onChangeText)
            validateForm(formId)

            if (job?.isCompleted == false) {
                job?.cancel()
            }
            // Empty text cancels any pending job but starts no new one.
            if (text.isEmpty()) {
                return@afterTextChanged
            }
            job =
                GlobalScope.launch(Dispatchers.Main) {
                    onTextChangedAsync(this@EditText146Holder, text)
                }
        }
        // On a touch screen the first tap on an EditText gives it focus without a click, so this
        // opens the picker on that tap and the click listener below handles later taps.
        binding.editText.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus == true) {
                when (item?.inputType) {
                    "dateTime" -> {
                        showDataPicker()
                    }
                    "time" -> {
                        showTimePicker()
                    }
                    "date" -> {
                        showDataPicker()
                    }
                }
            }
        }
        binding.editText.setOnClickListener { v ->
            AnalyticsHelper.clickAnalytics(item?.analytics)
            when (item?.inputType) {
                "dateTime" -> {
                    showDataPicker()
                }
                "time" -> {
                    showTimePicker()
                }
                "date" -> {
                    showDataPicker()
                }
            }
        }

        // For date, time and dateTime items, the focus request also fires the focus listener,
        // which opens a picker during bind.
        if (item?.autoKeyboard == true) {
            binding.editText.requestFocus()
            showKeyboard(binding.editText)
        }
        // The watcher is already attached, so restoring a stored value runs validation and calls
        // onChange and validateForm during bind; a non-empty value also starts a job.
        binding.editText.setText("${item?.value ?: ""}")
        val color = item?.style?.font?.color ?: "#000000"
        // Falls back to black when the app style or its colors are missing.
        val textColor = getAppStyle()?.colors?.let { colors -> getColor(colors, color) } ?: Color.BLACK
        binding.editText.setTextColor(textColor)
        // Alpha 128 of 255 shows the hint at about half of the text color's opacity.
        binding.editText.setHintTextColor(
            ColorUtils.setAlphaComponent(
                textColor,
                128
            )
        )
        binding.iconClearText.setColorFilter(textColor)

        // A set lines value fixes the field at exactly that many lines; without one it can grow
        // from 1 to 100.
        binding.editText.minLines = (item?.lines ?: 1)
        binding.editText.maxLines = (item?.lines ?: 100)
        // The Kotlin textSize setter maps to setTextSize(float), which uses sp units.
        binding.editText.textSize = item?.style?.font?.size ?: 17f
        binding.editText.setTypeface(null, item?.tStyle ?: Typeface.NORMAL)
        // Height is in pixels; an absent _height passes 0.
        binding.editText.height = item?._height ?: 0

        blockHeight = binding.block.layoutParams.height
        containerHeight = binding.container.layoutParams.height

        setIcon(item?.icon)
        setClearTextIcon(item?.isClearButtonVisible)

        // Action id 5 is EditorInfo.IME_ACTION_NEXT. Returning true marks the action as handled,
        // so focus does not move; returning false keeps the default move to the next field.
        binding.editText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == 5 && v != null) {
                // Hide the keyboard when the next focusable field is the last one
                val next = v.focusSearch(View.FOCUS_DOWN)
                if (next != null && next.focusSearch(View.FOCUS_DOWN) == null) {
                    hideKeyboard()
                    return@setOnEditorActionListener true
                }
            }
            return@setOnEditorActionListener false
        }
    }

    // Null and true leave the clear icon as the watcher last set it; only false hides it with
    // gone.
    private fun setClearTextIcon(visible: Boolean?) {
        if (visible == null) return
        if (!visible) {
            val constraintSet = ConstraintSet()
            constraintSet.clear(R.id.iconClearText, ConstraintSet.LEFT)
            constraintSet.clear(R.id.iconClearText, ConstraintSet.RIGHT)
            constraintSet.clear(R.id.iconClearText, ConstraintSet.TOP)
            constraintSet.clear(R.id.iconClearText, ConstraintSet.BOTTOM)

            constraintSet.clear(R.id.edit_text, ConstraintSet.RIGHT)
            constraintSet.connect(R.id.edit_text, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
            gone(binding.iconClearText)
        }
    }

    // An empty name, an application that is not RenraLin, or a name with no assetsFiles entry
    // hides the icon with gone. A file that Drawable.createFromPath cannot decode still shows the
    // view, holding an empty GradientDrawable.
    private fun setIcon(icon: String?) {
        val iconName = icon ?: ""
        if (iconName.isEmpty()) {
            val constraintSet = ConstraintSet()
            constraintSet.clear(R.id.iconEditText, ConstraintSet.LEFT)
            constraintSet.clear(R.id.iconEditText, ConstraintSet.RIGHT)
            constraintSet.clear(R.id.iconEditText, ConstraintSet.TOP)
            constraintSet.clear(R.id.iconEditText, ConstraintSet.BOTTOM)

            constraintSet.clear(R.id.edit_text, ConstraintSet.LEFT)
            constraintSet.connect(R.id.edit_text, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
            gone(binding.iconEditText)
        } else {
            val file = (binding.iconEditText.context.applicationContext as? RenraLin)?.assetsFiles?.get(iconName)
            val drawable = file?.let { Drawable.createFromPath(it.path) ?: GradientDrawable() }
            if (drawable == null) {
                val constraintSet = ConstraintSet()
                constraintSet.clear(R.id.icon, ConstraintSet.LEFT)
                constraintSet.clear(R.id.icon, ConstraintSet.RIGHT)
                constraintSet.clear(R.id.icon, ConstraintSet.TOP)
                constraintSet.clear(R.id.icon, ConstraintSet.BOTTOM)

                constraintSet.clear(R.id.edit_text, ConstraintSet.LEFT)
                constraintSet.connect(R.id.edit_text, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                gone(binding.iconEditText)
            } else {
                // A reused holder may have hidden the icon for an earlier item without one.
                binding.iconEditText.visibility = View.VISIBLE
                binding.iconEditText.setImageDrawable(drawable)
                val textSize = getItemActionStyled()?.style?.font?.size ?: 17f
                val layoutParams = binding.iconEditText.layoutParams
                // The icon grows to the font size only when that size is larger than 24. A size of
                // 30 sets both sides to getPx(30), while 17 keeps the size from the layout.
                if (layoutParams != null && getPx(textSize.toInt()) > getPx(24)) {
                    layoutParams.height = getPx(textSize.toInt())
                    layoutParams.width = getPx(textSize.toInt())
                }
                val color = getItemActionStyled()?.style?.font?.color
                // A missing font color passes an empty name to getColor.
                val iconColor = getAppStyle()?.colors?.let { getColor(it, color ?: "") } ?: Color.BLACK
                binding.iconEditText.tintRes(iconColor)
            }
        }
    }

    // The dialog opens on today's date, not on the field's current value.
    fun showDataPicker() {
        hideKeyboard()
        val c: Calendar = Calendar.getInstance()
        val datePickerDialog =
            DatePickerDialog(
                getContextColor(),
                dataListener,
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)
            )
        var minDate = 0L
        try {
            val date = item?.minDate ?: ""
            // The quoted Z is matched as a literal, so the text is read in the device's default
            // time zone. An absent or unparsable bound makes parse throw ParseException, which
            // leaves 0, and 0 means no limit.
            minDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(date)
                ?.time ?: 0L
        } catch (e: ParseException) {
        }
        if (minDate != 0L) {
            datePickerDialog.datePicker.minDate = minDate
        }
        var maxDate = 0L
        try {
            val date = item?.maxDate ?: ""
            maxDate =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(date)
                    ?.time ?: 0L
        } catch (e: ParseException) {
        }
        if (maxDate != 0L) {
            datePickerDialog.datePicker.maxDate = maxDate
        }
        datePickerDialog.show()
    }



    // Opens in 24-hour mode at the current time, with the same theme as the date picker.
    fun showTimePicker() {
        hideKeyboard()
        val c: Calendar = Calendar.getInstance()
        TimePickerDialog(
            getContextColor(),
            timeListener,
            c.get(Calendar.HOUR_OF_DAY),
            c.get(Calendar.MINUTE),
            true
        ).show()
    }

    // Each brand channel is floored to a multiple of 15, so rgb(200, 37, 4) becomes rgb(195, 30,
    // 0) and the style name T_c31e00. When no style has that name, getIdentifier returns 0 and the
    // root context is used unchanged.
    fun getContextColor(): Context {
        val rootContext = binding.root.context
        var context = rootContext
        val oneStepForRGBColor = 15
        val color = getColorBrand(rootContext)
        var red = Color.red(color) / oneStepForRGBColor
        red *= oneStepForRGBColor
        var green = Color.green(color) / oneStepForRGBColor
        green *= oneStepForRGBColor
        var blue = Color.blue(color) / oneStepForRGBColor
        blue *= oneStepForRGBColor
        val styleName = "T_" + toRGBString(Color.rgb(red, green, blue))
        val styleId = rootContext.resources.getIdentifier(styleName, "style", rootContext.packageName)
        if (styleId > 0) {
            context = ContextThemeWrapper(binding.root.context, styleId)
        }
        return context
    }

    // Writes each channel as two lowercase hex digits and drops alpha, so 5 becomes 05 and 255
    // becomes ff.
    private fun toRGBString(color: Int): String {
        var r = Integer.toHexString(Color.red(color))
        var g = Integer.toHexString(Color.green(color))
        var b = Integer.toHexString(Color.blue(color))
        if (r.length == 1) {
            r = "0$r"
        }
        if (g.length == 1) {
            g = "0$g"
        }
        if (b.length == 1) {
            b = "0$b"
        }
        return "$r$g$b"
    }
}
