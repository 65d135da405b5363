/*
 * A LinearLayout that inflates an icon-plus-text tag into itself and fills both parts from XML
 * attributes during init. Each setter hides its view on null or empty input and shows it
 * otherwise, so a tag can be icon only, text only or neither. The child views must be looked up
 * after inflation and before the setters run, because the setters write to them.
 */
package com.alibaba.taurus.user.kit.profile.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.dinggov.ui.widget.IconFontImageView

import taurus.ResourceIds9 as R

/**
 * 域标签
 */
class TaurusDomainTag @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
  defStyleRes: Int = 0
) :
  LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

  private val icon: IconFontImageView
  private val text: TextView

  init {
    LayoutInflater
      .from(context)
      .inflate(R.layout.content_domain_tag, this)

    // The !! throws at construction if the inflated layout lacks either id.
    icon = findViewById<IconFontImageView>(R.id.domain_icon)!!
    text = findViewById<TextView>(R.id.domain_text)!!

    val typedArray = context.obtainStyledAttributes(
      attrs, R.styleable.TaurusDomainTag,
      defStyleAttr, 0
    )

    // getString returns null when the attribute is not set in XML, which the setters treat as
    // "hide this part".
    setTagIcon(typedArray.getString(R.styleable.TaurusDomainTag_taurus_domain_tag_icon_font))
    setTagText(typedArray.getString(R.styleable.TaurusDomainTag_taurus_domain_tag_text))

    // Recycle only after both attributes are read, since the TypedArray must not be used once
    // recycled.
    typedArray.recycle()
  }


  fun setTagIcon(icon: String?) {
    if (TextUtils.isEmpty(icon)) {
      this.icon.setVisibility(View.GONE)
    } else {
      this.icon.setVisibility(View.VISIBLE)
      this.icon.setIconFont(icon)
    }

  }

  fun setTagText(text: String?) {
    if (TextUtils.isEmpty(text)) {
      this.text.setVisibility(View.GONE)
      return
    }

    this.text.setVisibility(View.VISIBLE)
    this.text.setText(text)
  }
}
