/*
 * Edits one text value passed in through intent extras and returns it, trimmed, as the "value"
 * extra with RESULT_OK. initView reads the extras and prefers a draft saved in AppConfigLib under
 * the same name. It then sets up either a single-line mode (type 0) with a min/max hint and a
 * clear button, or a multi-line mode (type 1) with a character counter. Leaving through Done or
 * back clears the saved draft, except when the user keeps the edit in the back-press dialog.
 */
package com.project.mengquan.androidbase.view.activity.setting

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.app.AppConfigLib
import com.project.mengquan.androidbase.common.SimpleBaseActivity
import com.project.mengquan.androidbase.view.dialog.AlertMsgDialog

class InputActivity : SimpleBaseActivity() {
    /**
     * When true, going back with changed text asks whether to keep the edit as a draft.
     */
    var needEnsure = false
    override fun initView() {
        needEnsure = intent.getBooleanExtra("needEnsure", false)
        val uPhone = intent.getBooleanExtra("isPhoneNumber", false)
        type = intent.getIntExtra("type", 0)
        max = intent.getIntExtra("max", 0)
        min = intent.getIntExtra("min", 0)
        limit = intent.getIntExtra("limit", 0)
        name = intent.getStringExtra("name")
        originValue = intent.getStringExtra("value")
        // A saved draft under this name overrides the passed value and also becomes originValue,
        // so onBackPressed compares the field against the draft.
        if(!TextUtils.isEmpty(AppConfigLib.getSavedInput(name))){
            originValue = AppConfigLib.getSavedInput(name)
        }
        value = originValue
        setTitle(name)

        findViewById<EditText>(R.id.etInput).setText(value)
        // Done starts disabled when the initial text is empty.
        findViewById<TextView>(R.id.tv_title_right).isEnabled = findViewById<EditText>(R.id.etInput).text.isNotEmpty()

        // A type other than 0 or 1 skips both branches and only gets the Done button set up below.
        if (type == 0) {
            findViewById<EditText>(R.id.etInput).setLines(1)
            findViewById<TextView>(R.id.tvTip).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tvTip).setText(min.toString() + "-" + max.toString() + "个字符")
            // In this mode max caps the entry length, and min is used only in the hint text.
            findViewById<EditText>(R.id.etInput).filters = arrayOf(object : InputFilter.LengthFilter(max) {

            })
            if (uPhone) {
                // Phone mode switches to the phone keypad and blanks the hint.
                findViewById<EditText>(R.id.etInput).inputType = InputType.TYPE_CLASS_PHONE
                findViewById<TextView>(R.id.tvTip).setText("")
            }
            findViewById<ImageView>(R.id.imgClear).setOnClickListener {
                findViewById<EditText>(R.id.etInput).setText("")
            }
            findViewById<ImageView>(R.id.imgClear).visibility = if (findViewById<EditText>(R.id.etInput).text.isNotEmpty()) View.VISIBLE else View.GONE
            findViewById<EditText>(R.id.etInput).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(e: Editable?) {
                    // The counter shows the length against limit, e.g. 5 characters with limit 20
                    // gives "5/20", even though max is the cap in this mode.
                    findViewById<TextView>(R.id.tvCount).text = e?.length.toString() + "/" + limit
                    if (e != null) {
                        // Here any non-empty text enables Done and shows the clear button.
                        findViewById<TextView>(R.id.tv_title_right).isEnabled = e.isNotEmpty()
                        findViewById<ImageView>(R.id.imgClear).visibility = if (e.isNotEmpty()) View.VISIBLE else View.GONE

                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        } else if (type == 1) {
            findViewById<EditText>(R.id.etInput).minLines = 4
            // In multi-line mode, limit rather than max is the length cap.
            findViewById<EditText>(R.id.etInput).filters = arrayOf(object : InputFilter.LengthFilter(limit) {

            })
            findViewById<TextView>(R.id.tvCount).visibility = View.VISIBLE
            // The counter starts as the bare limit and becomes "length/limit" when value is
            // non-null, e.g. "abc" with limit 200 gives "3/200".
            findViewById<TextView>(R.id.tvCount).text = limit.toString()
            if (value != null) {
                findViewById<TextView>(R.id.tvCount).text = value?.length.toString() + "/" + limit
            }
            findViewById<EditText>(R.id.etInput).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(e: Editable?) {
                    findViewById<TextView>(R.id.tvCount).text = e?.length.toString() + "/" + limit
                    if (e != null) {
                        // Done needs at least two characters here, so a single character leaves it
                        // disabled.
                        findViewById<TextView>(R.id.tv_title_right).isEnabled = e.length >= 2
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }
        findViewById<TextView>(R.id.tv_title_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title_right).text = "完成"
        // Reads the field at click time rather than the value property, and clears the saved draft
        // before finishing.
        findViewById<TextView>(R.id.tv_title_right).setOnClickListener {
            val intent = Intent()
            val value = findViewById<EditText>(R.id.etInput).text.toString()
            intent.putExtra("value", value.trim())
            setResult(Activity.RESULT_OK, intent)
            AppConfigLib.saveInput(name,null)
            finish()

        }
        // Puts the cursor after the prefilled text.
        findViewById<EditText>(R.id.etInput).setSelection(findViewById<EditText>(R.id.etInput).text.length)
    }

    /**
     * Default title, replaced by the "name" extra in initView; it is also the key for saved
     * drafts.
     */
    var name: String? = "输入"
    var value: String? = ""
    var type = 0
    var max = 0
    var min = 0
    var limit = 0
    /**
     * The starting text, from the extra or from a saved draft, that onBackPressed compares the
     * field against.
     */
    private var originValue:String?=null

    override fun loadData() {
    }

    override fun onBackPressed() {
        // The prompt appears only when the field is non-empty, differs from originValue and
        // needEnsure is set. Otherwise the draft is cleared and normal back handling runs.
        if(!TextUtils.isEmpty(findViewById<EditText>(R.id.etInput).text)){
            if (findViewById<EditText>(R.id.etInput).text.toString() != originValue&&needEnsure) {
                AlertMsgDialog(this@InputActivity).apply {
                    setTitle("是否保留此次编辑？")
                    setmCancelText("不保留")
                    setOkText("保留")
                    setmOnCompleteListener(object :AlertMsgDialog.OnCompleteListener{
                        // Keep saves the current text as the draft for this name, so the next open
                        // with the same name prefills it.
                        override fun onComplete() {
                            AppConfigLib.saveInput(name,this@InputActivity.findViewById<EditText>(R.id.etInput).text.toString())
                            finish()
                        }

                        override fun onCancel() {
                            AppConfigLib.saveInput(name,null)
                            finish()
                        }

                    })
                }.showDialog()
                // Returning here leaves finishing to the dialog buttons, so super.onBackPressed is
                // not called.
                return
            }
        }
        AppConfigLib.saveInput(name, null)
        super.onBackPressed()

    }

    override fun getContentLayout(): Int {
        return R.layout.activity_input
    }

    override fun hasTitle() = true

}
