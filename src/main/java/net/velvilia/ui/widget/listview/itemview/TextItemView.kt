package net.velvilia.ui.widget.listview.itemview

import android.content.Context
import android.widget.TextView

/**
 * 名称：带有文字的布局
 */
class TextItemView protected constructor(context: Context?) : TextView(context)
