/*
 * Identity-verification form with inputs for the ID number and the name. The button first checks
 * the input locally, then verifies it on a background thread; on success it refreshes the user
 * info and closes the page.
 */
package com.pririlio.m

import android.content.Context
import android.widget.LinearLayout
import com.pririlio.m.protocol.Proto
import net.velvilia.ext.isNullOrEmpty
import net.velvilia.ui.page.InputPage
import net.velvilia.util.KUtil

class RealNamePage : InputPage() {

    override fun onCreateContent(context: Context, contentView: LinearLayout) {
        super.onCreateContent(context, contentView)

        quickTitleBar.title = "身份验证"
        quickTitleBar.showBack()
        addInput("idcard", "请输入身份证号")
        addInput("name", "请输入姓名")

        addButton("ok", "开始认证")
    }

    override fun onButtonClick(key: String) {
        val idCard = inputText("idcard")!!.trim().toString()
        val realName = inputText("name")!!.trim().toString()

        // Only the length is checked: 15 or 18 characters pass, so a 17-character entry shows the
        // error toast.
        if(idCard.length!=15&&idCard.length!=18){
            toast("身份证错误")
            return
        }
        if(realName.isNullOrEmpty()){
            toast("请填写姓名")
            return
        }

        KUtil.runInBackground{
            if(Proto.verifyIdentity(idCard,realName)){
              Proto.userInfo()
            toast("认证成功")
                // finish runs on the main thread 500 ms after the success toast.
                KUtil.runOnMainDelayed(500){ finish()}
            }else{
                toast("认证失败")
            }

        }



    }


}
