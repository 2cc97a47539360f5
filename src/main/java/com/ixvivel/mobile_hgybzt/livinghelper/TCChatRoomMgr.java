/*
 * Manages one live room's group chat over the Tencent IM SDK as a process-wide singleton. Callers
 * register a TCChatRoomListener, which also adds this object as a TIM message listener, and then
 * create or join a group. Only after that succeeds is mGroupConversation set, and every send goes
 * through it. Outgoing actions are JSON bodies holding userAction and actionParam, except plain
 * text, which is sent as a text element. Incoming batches are filtered to other users' messages in
 * the current room and dispatched to the listener by element type and action code.
 */
package com.ixvivel.mobile_hgybzt.livinghelper;

import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.mobile_hgybzt.util.Constants;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.rtmp.TXLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TCChatRoomMgr implements TIMMessageListener {
    public static final String TAG = TCChatRoomMgr.class.getSimpleName();
    /**
     * Group id of the current room. createGroup sets it on success and joinGroup sets it before
     * its request; a join failure and both deleteGroup outcomes clear it. isCurrentRoom compares
     * incoming messages against it.
     */
    private String mRoomId;
    /**
     * Set only after a create or join succeeds. While it is null, sendTIMMessage drops every
     * message and no read mark is set.
     */
    private TIMConversation mGroupConversation;
    private TCChatRoomListener mTCChatRoomListener;
    /**
     * Static, and refreshed from Constants.U_USER_ID on each getInstance call. Messages whose
     * sender equals it are skipped in parseIMMessage.
     */
    private static String mUserId ;

    /**
     * The holder class is loaded on the first call, so the single instance is built lazily under
     * the JVM's class-initialization guarantees.
     */
    public static TCChatRoomMgr getInstance() {
        mUserId = Constants.U_USER_ID;
        return TCChatRoomMgrHolder.instance;
    }

    private TCChatRoomMgr() {
    }

    /**
     * Every call site checks the listener for null first, and the listener is invoked from inside
     * SDK callbacks.
     */
    public interface TCChatRoomListener {
        /**
         * 接收到群聊信息
         * @param msg 群文本消息
         * @param name 成员昵称
         * @param type 消息类型
         */
        void onReceiveTextMsg(String msg, String name, int type);

        /**
         * 接收到点赞消息
         * @param userId  用户id
         * @param name 成员昵称
         */
        void onPraise(String userId, String name);

        /**
         * 接收到弹幕消息
         * @param msg     弹幕文本消息
         * @param senderName 昵称
         * @param headPicUrl 头像
         */
        void onReceiveDanmu(String msg, String senderName, String headPicUrl);

        /**
         * 发送消息回调
         * @param errCode
         * @param msg
         */
        void onSendMsgCallback(int errCode, TIMMessage msg);

        /**
         * 加群回调
         * @param errCode
         * @param msg
         */
        void onJoinGroupCallback(int errCode, String msg);

        /**
         * 退群回调
         * @param errCOde
         * @param msg
         */
        void onQuitGroupCallback(int errCOde, String msg);

        /**
         * 成员加入群回调
         * @param userId  用户id
         * @param nickName 用户昵称
         * @param headPicUrl 头像
         */
        void onMemberJoin(String userId, String nickName, String headPicUrl);

        /**
         * 成员退出群回调
         * @param userId 用户id
         * @param nickName 用户昵称
         */
        void onMemberQuit(String userId, String nickName);

        /**
         * 群销毁回调
         */
        void onGroupDelete();
    }


    /* 发消息有回调 */
    public void sendMessage(int cmd, String message) {
        // Collapses the SDK result to two cases: -1 with a null message on any error, dropping
        // code and desc, or 0 with the sent message.
        this.sendMessage(cmd, message, new TIMValueCallBack<TIMMessage>() {//发送消息回调
            @Override
            public void onError(int code, String desc) {
                if (mTCChatRoomListener != null) {
                    mTCChatRoomListener.onSendMsgCallback(-1, null);
                }
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                //发送成功
                if (mTCChatRoomListener != null) {
                    mTCChatRoomListener.onSendMsgCallback(0, msg);
                }
            }
        });
    }

    /*退群，群销毁回调 */
    public void quitGroup(final String roomId) {
        // Announces the exit as action 2 before the quit request, so other members see
        // onMemberQuit. Both calls are asynchronous.
        sendMessage(2, "");

        // Only a failure is reported to the listener. Both outcomes drop the listener, so
        // setMessageListener must be called again before the room is used. mRoomId and
        // mGroupConversation keep their values.
        TIMGroupManager.getInstance().quitGroup(roomId, new TIMCallBack() {//退出房间回调
            @Override
            public void onError(int code, String desc) {
                Log.d(TAG, "quitGroup failed, code:" + code + ",msg:" + desc);
                if (mTCChatRoomListener != null) {
                    mTCChatRoomListener.onQuitGroupCallback(code, desc);
                }
                mTCChatRoomListener = null;
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "quitGroup success, groupid:" + roomId);
                mTCChatRoomListener = null;
            }
        });
    }

    /*创建群*/
    public void createGroup() {
        // Creates an AV chat room group named "live", and the SDK returns its id. Both outcomes go
        // through onJoinGroupCallback, with 0 and the id on success.
        TIMGroupManager.getInstance().createAVChatroomGroup("live", new TIMValueCallBack<String>() {   //虚拟直播间
            @Override
            public void onError(int i, String s) {
                Log.d(TAG, "create av group failed. code: " + i + " errmsg: " + s);

                if (mTCChatRoomListener != null) {
                    mTCChatRoomListener.onJoinGroupCallback(i, s);
                }
            }

            @Override
            public void onSuccess(String s) {

                Log.d(TAG, "create av group succ, groupId:" + s);  //房间号
                // The room id and conversation are set before the listener is told, so a send made
                // from onJoinGroupCallback already has a conversation.
                mRoomId = s;
                System.out.println("dbg====createGroup=roomId========" + mRoomId);
                mGroupConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, s);

                if (mTCChatRoomListener != null) {
                    mTCChatRoomListener.onJoinGroupCallback(0, s);
                }

            }
        });
    }


    public void deleteGroup() {
        // The exit action goes out before the null check, so it is attempted even when there is no
        // room id.
        sendMessage(2, "");

        if (mRoomId == null)  //意外
            return;

        // The local conversation is removed before the server delete request, whatever that
        // request's result.
        TIMManager.getInstance().deleteConversation(TIMConversationType.Group, mRoomId);  //销毁群和对话列表中的对话

        // Success reports 0 with the group id, read before mRoomId is cleared. Failure reports the
        // SDK code. Both then drop the room id and the listener.
        TIMGroupManager.getInstance().deleteGroup(mRoomId, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.d(TAG, "delete av group failed. code: " + i + " errmsg: " + s);
                if (mTCChatRoomListener != null) {
                    mTCChatRoomListener.onQuitGroupCallback(i, s);
                }
                mRoomId = null;
                mTCChatRoomListener = null;
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "delete av group succ. groupid: " + mRoomId);
                if (mTCChatRoomListener != null) {
                    mTCChatRoomListener.onQuitGroupCallback(0, mRoomId);
                }
                mRoomId = null;
                mTCChatRoomListener = null;
            }
        });
    }


    public void joinGroup(final String roomId) {
        // The room id is set before the request and reset to null on failure, so isCurrentRoom
        // matches this room while the join is pending.
        mRoomId = roomId;
        TIMGroupManager.getInstance().applyJoinGroup(roomId, "", new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                System.out.println("dbg======joingroup failed, code:" + i + ",msg:" + s + "===roomId==" + roomId);
                mRoomId = null;
                if (mTCChatRoomListener != null) {
                    mTCChatRoomListener.onJoinGroupCallback(i, s);
                } else {

                    System.out.println("dbg======mPlayerListener not init");
                }
            }

            @Override
            public void onSuccess() {

                System.out.println("dbg======joingroup success, groupid:" + roomId);
                // The conversation is fetched before the join action 1 is sent, because
                // sendTIMMessage drops messages while mGroupConversation is null.
                mGroupConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, roomId);  //获取对话群
                sendMessage(1, "");  //发送入群
                if (mTCChatRoomListener != null) {
                    mTCChatRoomListener.onJoinGroupCallback(0, roomId);
                } else {
                    System.out.println("dbg======mPlayerListener not init");
                }
            }
        });
    }

    /*获取群成员 回调获取到的用户信息列表userProfiles*/
    public void getGroupMembers(final TIMValueCallBack<List<TIMUserProfile>> timValueCallBack) {
        // Uses mRoomId as it is at call time. On failure only a log line is written, and
        // timValueCallBack is never called.
        TIMGroupManager.getInstance().getGroupMembers(mRoomId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int errorCode, String desc) {
                Log.d(TAG, "GETGroupMembers failed");
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                Log.d(TAG, "GETGroupMembers success");
                List<String> ids = new ArrayList<>();
                for (TIMGroupMemberInfo info : timGroupMemberInfos) {       //从群成员里取用户id信息

                    // Keeps the first 100 ids in list order; later members are iterated but
                    // skipped. Example: 250 members yield one profile request for 100 ids.
                    if (ids.size() < 100) {  //最多前100个
                        ids.add(info.getUser());
                    }
                }

                // 参数 ids:查询用户的id列表。
                // 参数 timValueCallBack:查询成功后，查询结果通过TIMValueCallBack回调给上层。
                TIMFriendshipManager.getInstance().getUsersProfile(ids, timValueCallBack);
            }
        });
    }

    public void getGroupProfiles(final TIMValueCallBack<List<TIMGroupDetailInfo>> back) {
        // Double-brace initialization builds a one-element list holding mRoomId, which is null
        // when no room is set.
        ArrayList<String> groupIds = new ArrayList<String>() {
            {
                add(mRoomId);
            }
        };
        TIMGroupManager.getInstance().getGroupDetailInfo(groupIds, back);
    }


    /*新消息 直播间收到新消息*/
    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        // Every batch is parsed synchronously, and false is returned whatever the batch contains.
        parseIMMessage(list);
        return false;
    }

    public void setMessageListener(TCChatRoomListener listener) {
        this.mTCChatRoomListener = listener;

        // Registers on every call; removeMsgListener is the matching unregister.
        TIMManager.getInstance().addMessageListener(this);
    }


    /**
     * 解析收到的消息，按元素类型分发给监听者
     *
     * @param TIMMessagelist
     */
    private void parseIMMessage(List<TIMMessage> TIMMessagelist) {

        // Marks the conversation read up to the first message of the batch. The timestamp log also
        // reads index 0, so it stays inside the non-empty check.
        if (TIMMessagelist.size() > 0) {   //消息大于0，即房间有消息
            if (mGroupConversation != null) {
                // 调用该函数，将会设该会话内所有消息为已读，接口返回成功后，将会自动修改该会话的未读数量为0。
                mGroupConversation.setReadMessage(TIMMessagelist.get(0));
            }
            Log.d(TAG, "parseIMMessage readMessage " + TIMMessagelist.get(0).timestamp());
        }

        // Walks the batch from the last index down to 0, so messages are dispatched in reverse
        // list order.
        for (int i = TIMMessagelist.size() - 1; i >= 0; --i) {   //消息列表一条条取出
            TIMMessage msg = TIMMessagelist.get(i);
            for (int j = 0; j < msg.getElementCount(); ++j) {       //消息的元素类型一个个取出
                if (msg.getElement(j) != null) {   //元素不为空
                    TIMElem elem = msg.getElement(j);     //取出元素
                    TIMElemType type = elem.getType();     //取出元素的类型
                    String sender = msg.getSender();    //消息发送者的id
                    TIMUserProfile profile = msg.getSenderProfile(); //用户信息  （用户id，群内nick，头像url）
                    // Own messages are skipped by id, so the user's own join, exit and text
                    // actions are not echoed back to the listener.
                    if (sender.equals(mUserId)) {     //自己发送的消息
                        TXLog.d(TAG, "recevie a self-msg type:" + type.name());

                    } else {   //非本人发的消息

                        if (type == TIMElemType.GroupSystem) {    //群系统消息
                            // Only a delete-group notice whose group id equals mRoomId raises
                            // onGroupDelete; other subtypes and other groups are ignored. This
                            // check does not go through isCurrentRoom.
                            if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE     //群系统消息类型：群被解散
                                    == ((TIMGroupSystemElem) elem).getSubtype()
                                    && mRoomId != null && mRoomId.equals(((TIMGroupSystemElem) elem).getGroupId())) {
                                if (mTCChatRoomListener != null) {
                                    mTCChatRoomListener.onGroupDelete();
                                }
                            }
                        }


                        // Custom and text elements are dispatched only when isCurrentRoom holds,
                        // so while mRoomId is null neither type reaches the listener.
                        if (type == TIMElemType.Custom && isCurrentRoom(msg)) {    //用户自定义信息

                            String id;
                            String name;
                            String image;
                            // Example: sender "u7" with no profile gives id and name "u7" and an
                            // empty face URL. With a profile whose nickname is empty, name falls
                            // back to "u7" while id comes from the profile.
                            if (profile != null) {   //用户信息
                                id = profile.getIdentifier();     //用户的id
                                name = profile.getNickName();    //用户群内的昵称？
                                if (TextUtils.isEmpty(name)) {   //如果为空 则name等于之前的sender
                                    name = sender;
                                }
                                image = profile.getFaceUrl();   //用户头像url
                            } else {
                                id = sender;     //用户的id
                                name = sender;   //无用户信息时用发送者id
                                image = "";    //用户头像url
                            }
                            handleCustomMsg(elem, id, name, image);

                        } else if (isCurrentRoom(msg)) {  //群id存在
                            if (type == TIMElemType.Text) {  //文本消息
                                // A text sent by this user is shown under the locally stored
                                // nickname.
                                if(msg.isSelf()){   //自己发的消息
                                    handleTextMessage(elem, Constants.U_NICK_NAME);
                                }else {
                                    // The sender id stands in when the profile is missing or its
                                    // nickname is empty.
                                    String name = sender;
                                    if (profile != null && !profile.getNickName().equals("")) {
                                        name = msg.getSenderProfile().getNickName();
                                    }
                                    handleTextMessage(elem, name);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True only for a group conversation whose peer equals mRoomId. A null mRoomId never matches,
     * because equals(null) is false.
     */
    private boolean isCurrentRoom(TIMMessage msg) {
        TIMConversation conversation = msg.getConversation();
        return conversation != null && conversation.getType() == TIMConversationType.Group
                && conversation.getPeer() != null && conversation.getPeer().equals(mRoomId);
    }

    /**
     * 不在有此房间消息  则释放信息监听者
     */
    public void removeMsgListener() {

        mTCChatRoomListener = null;

        TIMManager.getInstance().removeMessageListener(this);
        // Removes the local conversation for mRoomId, but the room id and mGroupConversation
        // themselves are kept.
        TIMManager.getInstance().deleteConversation(TIMConversationType.Group, mRoomId);
    }

    /**
     * 发送本地创建的IntimMessage
     *
     * @param message
     * @param timCallBack
     */
    public void sendTIMMessage(TIMMessage message, TIMValueCallBack<TIMMessage> timCallBack) {
        // With no conversation, the message is dropped and timCallBack is never called.
        if (mGroupConversation != null)
            mGroupConversation.sendMessage(message, timCallBack);
    }


    public void sendMessage(int cmd, String message, TIMValueCallBack<TIMMessage> callBack) {
        // Example: cmd 6 with "hi" gives {"userAction":6,"actionParam":"hi"}, which
        // handleCustomMsg on other clients turns into onReceiveDanmu.
        JSONObject body = new JSONObject();    //包括2项：用户行为动  用户行为信息
        try {
            body.put("userAction", cmd);     //用户行为动  1加入 2退出 3点赞 4发普通消息 6发弹幕
            body.put("actionParam", message);    //用户行为信息
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String send_msg = body.toString();

        Log.i(TAG, "send cmd : " + cmd + "|" + send_msg);
        //构造一条消息
        TIMMessage Nmsg = new TIMMessage();

        // Action 4 is sent as a plain text element carrying only message, not the JSON body.
        // Receivers handle it in handleTextMessage.
        if(cmd == 4){
            //添加消息内容
            TIMTextElem elem = new TIMTextElem();
            elem.setText(message);  //text不是body

            //将elem添加到消息
            if(Nmsg.addElement(elem) != 0) {
                Log.d(TAG, "addElement failed");
                // If the text element can't be added, nothing is sent and the callback is never
                // called.
                return;
            }
        }
        else {
            TIMCustomElem elem = new TIMCustomElem();
            // getBytes uses the platform default charset, which on Android is UTF-8, matching the
            // UTF-8 decode in handleCustomMsg.
            elem.setData(send_msg.getBytes());
            elem.setDesc("");

            Nmsg.addElement(elem);
        }

        //至此创建了一条消息

        //调用发送消息接口
        //结果通过TIMValueCallBack返回给上层
        sendTIMMessage(Nmsg, callBack);


    }


    /* 处理自定义消息 */
    private void handleCustomMsg(TIMElem elem, String identifier, String name, String faceUrl) {
        try {
            // The cast holds because parseIMMessage only passes Custom elements here.
            byte[] data = ((TIMCustomElem) elem).getData(); //取出自定义消息的data数据
            String text = "";
            String customStr = new String(data, "UTF-8");
            Log.i(TAG, "cumstom msg  " + customStr);

            // A payload that is not valid JSON, or that lacks userAction, throws JSONException,
            // which is caught and dropped without a log.
            JSONObject jsonMsg = (JSONObject) new JSONTokener(customStr).nextValue();  //获得json对象

            // Actions 1, 2, 3 and 6 reach the listener; any other code is ignored.
            int cmd = jsonMsg.getInt("userAction");   //1加入 2退出 3点赞 6发弹幕

            switch (cmd) {
                case 1:   //1加入    员观看直播／进入群
                    Log.d(TAG, "getr IMCMD_EnterLive msg:" + identifier + " name :" + name);
                    if (mTCChatRoomListener != null) {
                        mTCChatRoomListener.onMemberJoin(identifier, name, faceUrl);
                    }
                    break;
                case 2:  //2 退出      员退出直播
                    Log.d(TAG, "getr IMCMD_ExitLive msg:" + identifier + " name :" + name);
                    if (mTCChatRoomListener != null) {
                        mTCChatRoomListener.onMemberQuit(identifier, name);
                    }
                    break;
                case 3: //3 点赞    员给主播点赞
                    Log.d(TAG, "getr IMCMD_Praise msg:" + identifier + " name :" + name);
                    if (mTCChatRoomListener != null) {
                        mTCChatRoomListener.onPraise(identifier, name);
                    }
                    break;
                case 6: //6 弹幕    成员端 观看者发送弹幕
                    // Only the danmu action reads actionParam; the other actions ignore it.
                    text = jsonMsg.getString("actionParam");
                    Log.d(TAG, "getr IMCMD_DANMU msg:" + identifier + " text :" + text);
                    if (mTCChatRoomListener != null) {
                        mTCChatRoomListener.onReceiveDanmu(text, name, faceUrl);

                    }
                    break;
                default:
                    break;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {

        }
    }




    private void handleTextMessage(TIMElem elem, String name) {

        TIMTextElem textElem = (TIMTextElem) elem;
        if (mTCChatRoomListener != null) {
            // Text messages always report type 0.
            mTCChatRoomListener.onReceiveTextMsg(textElem.getText(), name, 0);
        }
    }

    private static class TCChatRoomMgrHolder {
        private static TCChatRoomMgr instance = new TCChatRoomMgr();
    }

}
