/*
 * Lays out a profile header with a round-framed avatar centred at the top and an account label
 * centred beneath it. The avatar uses two sizes, the outer frame IMG_SIZE and the inner picture
 * USER_SIZE, and the difference between them becomes padding inside a white rounded background.
 * Callers set the label with setAccount and swap the picture with setHead, which falls back to the
 * default portrait on null. They react to taps by assigning onHeadClick.
 */
package com.pririlio.m

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import net.velvilia.ext.*
import net.velvilia.theme.Colors
import net.velvilia.ui.ext.*
import net.velvilia.ui.res.Res
import net.velvilia.ui.util.RectDrawable

/**
 * 用户信息面板
 *
 * UserInfoPanel - 显示用户头像和账号信息
 * 包含头像展示、账号显示、头像点击事件
 *
 * @param context Android上下文
 */
class UserInfoPanel(context: Context) : RelativeLayout(context) {
    val IMG_SIZE = 80
    val USER_SIZE = 76

    val headImage: ImageView
    val accountView: TextView

    /**
     * The click listener reads this property at tap time, so a lambda assigned after construction
     * takes effect without registering a new listener; by default it does nothing.
     */
    var onHeadClick: () -> Unit = {}

    init {
        setId(nextId())
        setBackgroundColor(Colors.parse("#9dcbe3"))
        setBackgroundResource(R.mipmap.user_bg_big)

        headImage = ImageView(context).apply {
            setId(nextId())
            setAdjustViewBounds(true)
            setScaleType(ImageView.ScaleType.CENTER_INSIDE)
        }

        accountView = TextView(context).apply {
            setId(nextId())
            gravityCenterLeft().applyLargeText().textColorAccent()
        }

        addView(headImage, createWrapLayoutParamsWith {
            setSize(IMG_SIZE).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }.margins(0, 30, 0, 0)
        })

        addView(accountView, createWrapLayoutParamsWith {
            wrapContent().apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                // The label is placed relative to headImage.id, which is why the image is given an
                // id from nextId before it is added.
                addRule(RelativeLayout.BELOW, headImage.id)
            }.margins(0, 10, 0, 0)
        });

        headImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // (80 - 76) / 2 = 2, so every side gets a padding of 2 passed through dpToPx, leaving room
        // for the 76-sized portrait inside the 80-sized frame.
        val border = (IMG_SIZE - USER_SIZE) / 2
        headImage.setPadding(dpToPx(border), dpToPx(border), dpToPx(border), dpToPx(border))
        // The corner radius is half of IMG_SIZE, 40, so the white background is rounded across the
        // whole frame width.
        headImage.setBackgroundDrawable(
            RectDrawable(Color.WHITE)
                .withStroke(IMG_SIZE)
                .withCornerRadius(IMG_SIZE / 2)
                .getDrawable()
        )

        resetHeadImage()

        headImage.setOnClick {
            onHeadClick()
        }
    }

    /**
     * 重置头像为默认图标
     */
    fun resetHeadImage() {
        headImage.setImageDrawable(
            Res.getDrawableCompat(R.mipmap.user_portrait).withSize(USER_SIZE)
        )
    }

    /**
     * 设置用户账号显示
     * @param account 用户账号
     */
    fun setAccount(account: String) {
        accountView.text = account
    }

    /**
     * 设置头像图片
     * @param drawable 头像图片，null则使用默认图标
     */
    fun setHead(drawable: Drawable?) {
        if (drawable != null) {
            headImage.setImageDrawable(drawable.withSize(USER_SIZE))
        } else {
            resetHeadImage()
        }
    }
}
