/*
 * Builds and fills the home-screen block that lists knowledge points for one subject.
 * getViewHolder inflates the row and creates the item adapter. bindUI then reads the point list
 * from the Pdu data provider, fills that adapter and wires item taps to an exercise screen, a
 * reset dialog or a share-to-unlock flow. The adapter and the last bound holder are shared fields,
 * so getViewHolder must run before bindUI or refresh, and bindUI must run before a share unlock
 * can rebind the block.
 */
package com.pririlor.zhidian.units.home.blocks;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.lxj.xpopup.XPopup;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.model.PointItemBean;
import com.pririlor.zhidian.model.SubjectBean;
import com.pririlor.zhidian.pdu.base.ApiResult;
import com.pririlor.zhidian.pdu.base.BaseUnitFragment;
import com.pririlor.zhidian.units.home.adapter.BlockPointItemAdapter;
import com.pririlor.zhidian.utils.ApiHelper;
import com.pririlor.zhidian.utils.JsonUtil;
import com.pririlor.zhidian.widget.dialog.ResetProgressDialog;
import com.pririlor.zhidian.widget.dialog.ShareDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Point {

    private Context context;
    private BaseUnitFragment fragment;
    private String subject_key;
    public ViewHolder viewHolder;
    private BlockPointItemAdapter adapter;

    /**
     * Holder from the most recent bindUI. The share-unlock callback rebinds this one after the
     * server unlocks a point.
     */
    private ViewHolder tragetViewHolder;

    public Point(Context context, BaseUnitFragment fragment, String subject_key) {
        this.context = context;
        this.fragment = fragment;
        this.subject_key = subject_key;
    }

    /**
     * Replaces the context and fragment used by later clicks, dialogs and API calls; the subject
     * key and adapter stay as they are.
     */
    public void refreshContext(Context context, BaseUnitFragment fragment) {
        this.context = context;
        this.fragment = fragment;

    }

    /**
     * Creates a fresh adapter on every call. A holder from an earlier call keeps showing the old
     * adapter until bindUI attaches the new one.
     */
    public ViewHolder getViewHolder(ViewGroup parent) {
        adapter = new BlockPointItemAdapter(context);
        viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blocks_point, parent, false));
        return viewHolder;
    }

    /**
     * Returns true only when the subject key is set and at least one point was loaded. In both
     * false cases the content area is hidden, while the header link stays wired.
     */
    public boolean bindUI(ViewHolder viewHolder) {
        tragetViewHolder = viewHolder;
        tragetViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        tragetViewHolder.recyclerView.setAdapter(adapter);

        tragetViewHolder.tPointContinue.setText(Pdu.dp.get("u.home.main.blocks_point.right.text"));
        tragetViewHolder.tPointContinue.setOnClickListener(v -> Pdu.cmd.run(context, Pdu.dp.get("u.home.main.blocks_point.right.cmd")));

        // Without a subject key there is nothing to look up under p.point., so the block is hidden
        // and no item listener is installed on this call.
        if (TextUtils.isEmpty(subject_key)) {
            tragetViewHolder.llContent.setVisibility(View.GONE);
            return false;
        }

        SubjectBean subjectBean = JsonUtil.toJSONObject(Pdu.dp.get("p.subject." + subject_key), SubjectBean.class);
        List<PointItemBean> points = JsonUtil.toJSONArray(Pdu.dp.get("p.point." + subject_key), PointItemBean.class);

        // Clearing first lets a rebind after an unlock replace the list instead of appending the
        // same points again.
        adapter.clear();
        adapter.addAll(points);
        adapter.refresh();
        if (adapter.getCount() == 0) {
            tragetViewHolder.llContent.setVisibility(View.GONE);
            return false;
        }
        tragetViewHolder.llContent.setVisibility(View.VISIBLE);

        adapter.setOnOperationListener(new BlockPointItemAdapter.OnOperationListener() {
            @Override
            public void onItemClick(PointItemBean data) {

                // Points that need sharing open the share dialog instead, whether the row or its
                // exercise button was tapped.
                if(data.needShare()){
                    callShare2lock(data);
                    return;
                }

                XPopup.Builder builder = new XPopup.Builder(context);
                ResetProgressDialog dialog = new ResetProgressDialog(context);

                // The second argument is true when data.exercise is non-zero: 3 gives true, 0
                // gives false.
                dialog.bindData(data.name, data.exercise != 0);
                dialog.setOnOperateListener(new ResetProgressDialog.OnOperateListener() {
                    @Override
                    public void onStart() {
                        // Route parameters identify the point by its key and carry its name as the
                        // screen title.
                        Map<String, Object> map = new ArrayMap<>();
                        map.put("type", "point");
                        map.put("no", data.key);
                        map.put("title", data.name);

                        ApiHelper.Companion.getInstance(fragment).toExercise(fragment.routeHelper, map);
                    }

                    @Override
                    public void onReset() {
                        // The reset request also sends the subject key. On success it only reloads
                        // the adapter; the list is not re-read from the data provider.
                        Map map = new ArrayMap<>();
                        map.put("type", "point");
                        map.put("no", data.key);
                        map.put("subject_key", subject_key);

                        fragment.doApi("do_exercises/resetSchedule", JSON.toJSONString(map), new ApiResult() {
                            @Override
                            public void onSuccess(String data) {
                                adapter.refresh();
                            }
                        });
                    }
                });
                builder.asCustom(dialog).show();


            }

            @Override
            public void onExrciseClick(PointItemBean data) {

                if(data.needShare()){
                    callShare2lock(data);
                    return;
                }

                Map<String, Object> map = new ArrayMap<>();
                map.put("type", "point");
                map.put("no", data.key);
                map.put("title", data.name);

                ApiHelper.Companion.getInstance(fragment).toExercise(fragment.routeHelper, map);
            }
        });

        return true;
    }

    /**
     * Shows a share dialog. After a share succeeds, it asks the server to unlock the point by key,
     * and when that call returns, the whole block is rebound on the last holder so the point list
     * is read again.
     */
    private void callShare2lock(PointItemBean data){
        XPopup.Builder builder = new XPopup.Builder(context);
        ShareDialog shareDialog = new ShareDialog(fragment,"share","","");
        shareDialog.setShareSuccessListener(()->{
            Map map = new HashMap();
            map.put("no",data.key);
            fragment.doApi("share/point_unlock",JSON.toJSONString(map),(resultData)->{
                bindUI(tragetViewHolder);
            });
        });
        builder.asCustom(shareDialog).show();
    }

    /**
     * Reloads the current adapter; call only after getViewHolder has created it.
     */
    public void refresh() {
        adapter.refresh();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rv)
        RecyclerView recyclerView;
        @BindView(R.id.tv_point_subject)
        TextView tvPointSubject;
        @BindView(R.id.tv_point_continue)
        TextView tPointContinue;
        @BindView(R.id.view_empty)
        LinearLayout viewEmpty;
        @BindView(R.id.ll_content)
        LinearLayout llContent;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
