/*
 * Pushes a new PayPage onto the given fragment's page stack.
 */
package com.pririlio.m.test

import com.pririlio.m.PayPage
import net.velvilia.ui.page.BaseFragment

private val appId = "YOUR_ALIPAY_APP_ID"

fun openPayPage(page: BaseFragment) {
    val fragment = PayPage()
    page.pushPage(fragment)
}
