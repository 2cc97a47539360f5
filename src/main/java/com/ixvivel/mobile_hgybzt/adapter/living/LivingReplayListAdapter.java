/*
 * Feeds an expandable list of replay categories: each ReplayLiveInfoJson is a group with a title
 * header, and its video list becomes child rows. A first group whose id is "-1" shows one video
 * per row as a full card and has no "more" link; every other group packs videos two per row into a
 * GridView backed by its own ReplayLiveGridViewAdapter. getChildType decides the layout, and
 * getChildrenCount, getChild and getChildView all call it, so row counts and video indices agree.
 * Tapping a card stores the video in CurLiveInfo's static fields before starting a player
 * activity, and tapping a header opens the category page.
 */
package com.ixvivel.mobile_hgybzt.adapter.living;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.activity.living.LocalLiveActivity;
import com.ixvivel.mobile_hgybzt.activity.living.LocalVideoCategoryActivity;
import com.ixvivel.mobile_hgybzt.activity.living.OtherPersonalCenterActivity;
import com.ixvivel.mobile_hgybzt.activity.living.ReplayLiveActivity;
import com.ixvivel.mobile_hgybzt.bean.living.CurLiveInfo;
import com.ixvivel.mobile_hgybzt.bean.living.LiveInfoJson;
import com.ixvivel.mobile_hgybzt.bean.living.ReplayLiveInfoJson;
import com.ixvivel.mobile_hgybzt.util.PicassoUtil;
import com.ixvivel.mobile_hgybzt.util.living.UIUtils;
import com.ixvivel.mobile_hgybzt.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class LivingReplayListAdapter extends BaseExpandableListAdapter {
    private Context mContext;//上下文
    /**
     * Groups in display order; the caller's list is kept as is, not copied, and is sent whole to
     * the category page.
     */
    ArrayList<ReplayLiveInfoJson> mLiveList;
    /**
     * Assigned from mContext each time a child row has to be inflated.
     */
    LayoutInflater inflater;
    final int TYPE_1 = 1;//一个item只放一个视频；分组里面的第一个
    final int TYPE_2 = 2;//一个item放两个视频
    /**
     * Number of videos shown per grid row for TYPE_2 children.
     */
    final int mColumn = 2;

    public LivingReplayListAdapter(Context context, ArrayList<ReplayLiveInfoJson> list) {
        mContext = context;
        mLiveList=list;
    }
    /**
     * Three types keep the values 1 and 2 returned by getChildType inside the 0 to count-1 range
     * the list requires for view recycling.
     */
    @Override
    public int getChildTypeCount() {
        return 3;
    }
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The result depends only on the group, so all children of a group share one layout; only
        // group 0 with id "-1" gets TYPE_1. A null id makes equals throw, which is caught and
        // falls back to TYPE_2.
        if (groupPosition == 0) {
            try {
                boolean id = mLiveList.get(groupPosition).getId().equals("-1");
                if (id) {
                    return TYPE_1;// 一个item只放一个视频
                }else {
                    return TYPE_2;//一个item放两个视频
                }
            } catch (Exception e) {
                System.out.println("Exception-->>" + e.toString());
            }
        }
        return TYPE_2;

    }

    @Override
    public int getGroupCount() {
        return mLiveList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A missing or empty group list or video list gives zero rows, so the header shows with
        // nothing under it.
        if (mLiveList == null || mLiveList.size() == 0) {
            return 0;
        }
        if (mLiveList.get(groupPosition).getVideoList() == null || mLiveList.get(groupPosition).getVideoList().size() == 0) {
            return 0;
        }
        int size = mLiveList.get(groupPosition).getVideoList().size();
        // A one-per-row group gets one row per video.
        if (groupPosition == 0 && getChildType(groupPosition, 0) == TYPE_1) {
            return size;
        }
        // Grid groups round up to whole rows: 5 videos give 5 / 2 = 2 plus 1 for the remainder, so
        // 3 rows, the last holding one video.
        int num = size / 2;
        if (size % 2 > 0) {
            num += 1;
        }
        return num;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mLiveList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // For a grid row only the first video of its pair is returned: row 1 maps to video index
        // 2.
        if (getChildType(groupPosition, childPosition) == TYPE_1) {
            return mLiveList.get(groupPosition).getVideoList().get(childPosition);
        }
        return mLiveList.get(groupPosition).getVideoList().get(childPosition * mColumn);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within the group, so they shift when the data changes; hasStableIds
        // reports false to match.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {

        // A fresh header is inflated on every call and the recycled view is ignored, so no click
        // listener from another group can stay on it.
        View parent = View.inflate(mContext, R.layout.videothemelist, null);
        GroupHolder holder = new GroupHolder(parent);

        // With no data, or a null group, the bare inflated header is returned unfilled.
        if (mLiveList==null || mLiveList.size() == 0) {//无数据时显示
            return parent;
        }
        if (mLiveList.get(groupPosition) == null) {
            return parent;
        }
        final ReplayLiveInfoJson rLiveInfoJson = mLiveList.get(groupPosition);
        holder.mGroupTitleTv.setText(rLiveInfoJson.getName());
        //判断是否是第一个Grouup（正在和一即将直播）是则不显示更多
        if (groupPosition == 0) {
            // The "-1" first group hides the more label and its header gets no click listener.
            if (rLiveInfoJson.getId() != null && rLiveInfoJson.getId().equals("-1")) {
                holder.more_tv.setVisibility(View.GONE);
            }else {
                holder.more_tv.setVisibility(View.VISIBLE);
                // Opens the category page with this group's id and name plus the whole group list
                // as extras.
                holder.mGroupTitleRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, LocalVideoCategoryActivity.class);
                        intent.putExtra("extra_key_course_type", rLiveInfoJson.getId());
                        intent.putExtra("extra_key_course_name", rLiveInfoJson.getName());
                        intent.putExtra("extra_key_category_list", mLiveList);
                        mContext.startActivity(intent);
                    }
                });
            }
        }else {
            // Every group after the first always shows the more label and opens its category page
            // on a header tap.
            holder.more_tv.setVisibility(View.VISIBLE);
            holder.mGroupTitleRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, LocalVideoCategoryActivity.class);
                    intent.putExtra("extra_key_course_type", rLiveInfoJson.getId());
                    intent.putExtra("extra_key_course_name", rLiveInfoJson.getName());
                    intent.putExtra("extra_key_category_list", mLiveList);
                    mContext.startActivity(intent);
                }
            });
        }

        return parent;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The list hands back a recycled view of the same type, so the tag cast below matches the
        // holder class created for that type.
        int type = getChildType(groupPosition, childPosition);

        ChildHolderOne childHolderOne = null;
        ChildHolderTwo childHolderTwo = null;
        if (convertView == null) {
            inflater = LayoutInflater.from(mContext);

            switch (type) {
                case TYPE_1:
                    //将需要的布局在这里再加载一次，然后在获取到控件
                    convertView = inflater.inflate(R.layout.item_liveshow, parent, false);
                    childHolderOne = new ChildHolderOne(convertView);
                    //可以自定义一个类来获取控件的实例
                    childHolderOne.tvTitle = (TextView) convertView.findViewById(R.id.live_title);
                    childHolderOne.tvHost = (TextView) convertView.findViewById(R.id.host_name);
                    childHolderOne.ivCover = (ImageView) convertView.findViewById(R.id.cover);
                    childHolderOne.ivAvatar = (CircularImageView) convertView.findViewById(R.id.avatar);
                    childHolderOne.watching_tv = (TextView) convertView.findViewById(R.id.watching_tv);
                    childHolderOne.lived_logo = (ImageView) convertView.findViewById(R.id.lived_logo);
                    childHolderOne.tvMembers = (TextView) convertView.findViewById(R.id.live_members);
                    convertView.setTag(childHolderOne);
                    break;
                case TYPE_2:
                    //将需要的布局在这里再加载一次，然后在获取到控件
                    convertView = inflater.inflate(R.layout.grid_live_show, parent, false);
                    childHolderTwo = new ChildHolderTwo(convertView);
                    convertView.setTag(childHolderTwo);

                    break;
            }
        } else {//convertView不为空时只需取出tag中的holder
            switch (type) {
                case TYPE_1:
                    childHolderOne = (ChildHolderOne) convertView.getTag();
                    break;
                case TYPE_2:
                    childHolderTwo = (ChildHolderTwo) convertView.getTag();
                    break;
            }
        }

        int num = mColumn;
        switch (type) {
            case TYPE_1:
                if (mLiveList.size()>0) {
                    //得到服务端数据显示到控件上
                    final LiveInfoJson data = mLiveList.get(groupPosition).getVideoList().get(childPosition);
                    if (!TextUtils.isEmpty(data.getCover())) {
                        PicassoUtil.displayImage(mContext, data.getCover(), R.drawable.cover_background, childHolderOne.ivCover);
                    } else {
                        childHolderOne.ivCover.setImageResource(R.drawable.cover_background);
                    }
                    if (data.getHost() != null && !TextUtils.isEmpty(data.getHost().getAvatar())) {
                        PicassoUtil.displayImage(mContext, data.getHost().getAvatar(), R.drawable.gaoceng, childHolderOne.ivAvatar);
                    } else {
                        Bitmap avater = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gaoceng);
                        Bitmap roundAvater = UIUtils.createCircleImage(avater, 0);
                        childHolderOne.ivAvatar.setImageBitmap(roundAvater);
                    }
                    //判断是已看
                    childHolderOne.lived_logo.setVisibility(View.VISIBLE);
                    childHolderOne.watching_tv.setText("已看");
                    //得到服务端数据显示到控件上直播标题
                    childHolderOne.tvTitle.setText(UIUtils.getLimitString(data.getTitle(), 10));
                    //主播名字
                    if (data.getHost() == null) {
                        childHolderOne.tvHost.setText("");
                    } else if (!TextUtils.isEmpty(data.getHost().getUsername())) {
                        childHolderOne.tvHost.setText(UIUtils.getLimitString(data.getHost().getUsername(), 10));
                    } else {
                        childHolderOne.tvHost.setText(UIUtils.getLimitString(data.getHost().getUid(), 10));
                    }
                    //观看的人数
                    childHolderOne.tvMembers.setText(data.getWatchCount() + "");

        /*进入其他人中心页面【头像的实现】*/
                    childHolderOne.ivAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (data.getHost() == null) {
                                return;
                            }
                            String uid = data.getHost().getUid();
                            //跳转到其他人个人中心页面
                            Intent intent = new Intent(mContext, OtherPersonalCenterActivity.class);
                            intent.putExtra("hostUid", uid);
                            mContext.startActivity(intent);
                        }
                    });

                    childHolderOne.ivCover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Nothing happens on tap when the video has no play URL.
                            final String playUrl = data.getUrl();
                            if (!TextUtils.isEmpty(playUrl)) {
                                Intent intent = null;
                                // isCourse 2 opens ReplayLiveActivity; any other value opens
                                // LocalLiveActivity.
                                if (data.getIsCourse() == 2) {
                                    intent = new Intent(mContext, ReplayLiveActivity.class);
                                } else {
                                    intent = new Intent(mContext, LocalLiveActivity.class);
                                }

                                // The chosen video's details are written into CurLiveInfo's static
                                // fields before startActivity, and the next card tap overwrites
                                // them.
                                CurLiveInfo.setLiveId(data.getLiveId());
                                CurLiveInfo.setTitle(data.getTitle());
                                CurLiveInfo.setPlayUrl(playUrl);
                                CurLiveInfo.setLiveType(data.getType());
                                CurLiveInfo.setHostID(data.getHost().getUid());
                                CurLiveInfo.setHostName(data.getHost().getUsername());
                                CurLiveInfo.setHostAvator(data.getHost().getAvatar());
                                CurLiveInfo.setChatRoomId(data.getChatRoomId());
                                // Stored as one more than the watch count: 41 becomes 42.
                                CurLiveInfo.setMembers(data.getWatchCount() + 1);
                                CurLiveInfo.setAdmires(data.getAdmireCount());
                                CurLiveInfo.setAddress(data.getLbs().getAddress());
                                CurLiveInfo.setFansCount(data.getHost().getFansCount());
                                CurLiveInfo.setConcernCount(data.getHost().getConcernCount());
                                CurLiveInfo.setSignature(data.getHost().getSignature());
                                CurLiveInfo.setStatus(data.getHost().getStatus());
                                CurLiveInfo.setPlayPageUrl(data.getPlayPageUrl());
                                CurLiveInfo.speaker = data.speaker;
                                CurLiveInfo.needCode = data.needCode;
                                CurLiveInfo.canWatch = data.canWatch;
                                CurLiveInfo.focus = data.focus;
                                CurLiveInfo.detailUrl = data.detailUrl;
                                mContext.startActivity(intent);
                            }
                        }
                    });
                }

                break;
            case TYPE_2:
                // Collects up to mColumn videos starting at index childPosition * 2; with 5
                // videos, row 2 starts at index 4 and gets only one, so that grid shows a single
                // cell.
                List arr = new ArrayList<>();
                for (int i = 0; i < num; i++) {
                    if ((childPosition * 2 + i) < mLiveList.get(groupPosition).getVideoList().size()) {
                        arr.add(mLiveList.get(groupPosition).getVideoList().get(childPosition * 2 + i));
                    }
                }
                // The row's own grid adapter receives the slice, then both this adapter and the
                // grid adapter are told to refresh.
                childHolderTwo.adapter.setmList(arr);
                notifyDataSetChanged();
                childHolderTwo.adapter.notifyDataSetChanged();
                break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int i1) {
        return true;
    }

    /**
     * Card views of a one-per-row child; the constructor finds them all from the inflated
     * item_liveshow.
     */
    class ChildHolderOne {
        TextView tvTitle;
        TextView tvHost;
        ImageView ivCover;
        CircularImageView ivAvatar;
        TextView watching_tv;
        ImageView lived_logo;
        TextView tvMembers;

        public ChildHolderOne(View view) {
            tvTitle = (TextView) view.findViewById(R.id.live_title);
            tvHost = (TextView) view.findViewById(R.id.host_name);
            ivCover = (ImageView) view.findViewById(R.id.cover);
            ivAvatar = (CircularImageView) view.findViewById(R.id.avatar);
            watching_tv = (TextView) view.findViewById(R.id.watching_tv);
            lived_logo = (ImageView) view.findViewById(R.id.lived_logo);
            tvMembers = (TextView) view.findViewById(R.id.live_members);
        }
    }

    /**
     * Each grid row owns its GridView and the ReplayLiveGridViewAdapter bound to it, so a recycled
     * row reuses that adapter with a new slice; the constructor also stores the holder as the
     * view's tag.
     */
    class ChildHolderTwo {
        GridView gridView;
        ReplayLiveGridViewAdapter adapter;

        public ChildHolderTwo(View view) {
            gridView = (GridView) view.findViewById(R.id.gridview);
            adapter = new ReplayLiveGridViewAdapter(mContext);
            //自定义adpter
            gridView.setAdapter(adapter);
            view.setTag(this);
        }
    }

    /**
     * Header views: the title text, the more label and the row that takes the click.
     */
    class GroupHolder {
        TextView mGroupTitleTv;
        TextView more_tv;
        View mGroupTitleRl;

        public GroupHolder(View view) {
            mGroupTitleTv = (TextView) view.findViewById(R.id.hometab1_theme_title);
            more_tv = (TextView) view.findViewById(R.id.more_tv);
            mGroupTitleRl = view.findViewById(R.id.MotivationView);
        }
    }
}
