/*
 * Runs one live chat room on top of TIMHelper. newInstance stores the room data in the arguments,
 * and initData reads it back and hands it to TIMHelper. initView sets up a bottom-anchored message
 * list and joins the group room, and onDestroy leaves that room. initListener wires the parts
 * together: sent and received messages are appended and scrolled into view, and the input bar
 * rises with the keyboard. The IME send key sends text, and the image button opens a picker whose
 * result returns through onActivityResult under request code 21.
 */
package com.pririlor.zhidian.units.study.page

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lxj.xpopup.XPopup
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.base.BaseFragment
import com.pririlor.zhidian.units.study.adapter.ChatRoomAdapter
import com.pririlor.zhidian.units.study.helper.TIMHelper
import com.pririlor.zhidian.units.study.model.ChatRoomBean
import com.pririlor.zhidian.units.study.model.StudyBaseBean
import com.pririlor.zhidian.utils.HUtil
import com.pririlor.zhidian.utils.HeightProvider
import com.pririlor.zhidian.utils.KeyboardUtil
import com.pririlor.zhidian.widget.dialog.ShareDialog
import com.wildma.pictureselector.PictureBean
import com.wildma.pictureselector.PictureSelector

class LiveChatRoomFragment : BaseFragment() {
    companion object {
        /**
         * Use this factory to create the fragment, because initData reads the "chatRoom" argument
         * it stores and fails without it.
         */
        fun newInstance(chatRoom: StudyBaseBean.ChatRoom.Data): LiveChatRoomFragment {
            val bundle = Bundle()
            val liveChatRoomFragment = LiveChatRoomFragment()
            bundle.putSerializable("chatRoom", chatRoom)
            liveChatRoomFragment.setArguments(bundle)
            return liveChatRoomFragment
        }
    }

    lateinit var adapter: ChatRoomAdapter
    lateinit var linearLayoutManager: LinearLayoutManager

    override fun getLayout(): Int {
        return R.layout.fragment_chat_room
    }

    lateinit var chatRoom:StudyBaseBean.ChatRoom.Data

    override fun initData() {
        adapter =ChatRoomAdapter(context)
        // requireArguments throws if no arguments were set. The cast expects the Serializable
        // stored by newInstance.
        chatRoom = requireArguments().getSerializable("chatRoom") as StudyBaseBean.ChatRoom.Data
        // Passes the room to TIMHelper. The login, listeners and sends below all go through
        // TIMHelper.getInstance().
        TIMHelper.init(context,chatRoom)
    }

    override fun initView() {
        linearLayoutManager = LinearLayoutManager(context)
        //设置recyclerview从底部显示 （聊天的时候要把最底端的作位置，）
        linearLayoutManager.stackFromEnd = true
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Joins the group room. It is paired with exitGroupRoom in onDestroy.
        TIMHelper.getInstance().login2groupRoom()
    }


    override fun onDestroy() {
        // Leaves the room joined in initView before the fragment is torn down.
        TIMHelper.getInstance().exitGroupRoom()
        super.onDestroy()
    }

    override fun initListener() {
        //消息布局高度
        HeightProvider(activity).init().setHeightListener { height: Int ->
            requireView().findViewById<View>(R.id.linear_input).translationY =
                -height.toFloat()
        }
        //发送消息成功
        TIMHelper.getInstance().setMessageSendListener(object : TIMHelper.OnMessageSendListener {
            override fun onSendSuccess(bean: ChatRoomBean?) {
                // Runs when TIMHelper reports a successful send. The sent message is appended, the
                // keyboard is closed and the input is cleared.
                adapter.add(bean)
                adapter.notifyDataSetChanged()
                KeyboardUtil.closeKeyboard(activity)
                requireView().findViewById<EditText>(R.id.edit_message).setText("")
                // Int.MIN_VALUE is LinearLayoutManager's "no offset" value, so the last item is
                // simply brought into view. With 5 messages, position 4 is shown.
                linearLayoutManager.scrollToPositionWithOffset(adapter.count - 1, Int.MIN_VALUE)
            }
        })
        //接收新消息
        TIMHelper.getInstance().setNewMessageListener(object : TIMHelper.OnNewMessageListener {
            override fun onNewMessage(beans: MutableList<ChatRoomBean>?) {
                // Appends the batch of incoming messages and then scrolls to the newest one, the
                // same way as after a send.
                adapter.addAll(beans)
                linearLayoutManager.scrollToPositionWithOffset(adapter.count - 1, Int.MIN_VALUE)
            }
        })

        requireView().findViewById<View>(R.id.btn_chat_share).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Opens the share dialog as an XPopup with the host activity.
                XPopup.Builder(context).asCustom(ShareDialog(activity as BaseActivity?)).show()
            }
        })

        //输入框回车
        requireView().findViewById<EditText>(R.id.edit_message).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

                //按发送键
                if ((actionId == EditorInfo.IME_ACTION_SEND)) {
                    //判断是否为空
                    val text: CharSequence? = HUtil.ValueOf(requireView().findViewById<EditText>(R.id.edit_message))
                    // Null or empty input is ignored, so nothing is sent.
                    if ((text == null || (text.length == 0))) {
                    } else {
                        // Reads the field again and sends the text. Clearing the input happens
                        // later, in onSendSuccess.
                        TIMHelper.getInstance().sendTextMessage(HUtil.ValueOf(requireView().findViewById<EditText>(R.id.edit_message)))
                    }
                }
                // Returns false in every case, which reports the action as not consumed.
                return  false
            }
        });

        //选择图片
        requireView().findViewById<View>(R.id.btn_chat_image).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Request code 21 is the value onActivityResult matches to pick up the chosen
                // picture.
                PictureSelector.create(this@LiveChatRoomFragment, 21).selectPicture(
                    true, -1, -1, -1, -1
                )
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result for request code 21 that carries an Intent is handled.
        if (requestCode == 21 && data != null) {
            // The non-null assertion throws if the result has no "picture_result" extra. The
            // picture's file path is then sent as an image message.
            val bean = data.getParcelableExtra<PictureBean>("picture_result")!!
            TIMHelper.getInstance().sendImageMessage(bean.path)
        }
    }

}
