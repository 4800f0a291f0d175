package com.pririlor.zhidian.units.download.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.HttpOption;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTaskListener;
import com.arialyy.aria.core.processor.IHttpFileLenAdapter;
import com.arialyy.aria.core.task.DownloadTask;
import com.pririlor.zhidian.App;
import com.pririlor.zhidian.units.download.adapter.DownloadListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The video cache, kept by Aria. getInstance() is the queue; each task of the queue is a
 * DownloadModule with its Aria taskId, its VCacheBean (stored as the task's extend field) and its
 * entity. A task bound to a list row redraws the row on Aria's callbacks and removes it when the
 * task is cancelled or complete.
 */
public class DownloadModule implements DownloadTaskListener {

    private static DownloadModule instance;

    public long taskId;
    public VCacheBean data;
    private DownloadEntity entity;
    private DownloadListAdapter.ViewHolder holder;
    private boolean registered;

    public static synchronized DownloadModule getInstance() {
        if (instance == null) instance = new DownloadModule();
        return instance;
    }

    private DownloadModule() {
        Aria.get(App.Companion.getContext()).getDownloadConfig().setConvertSpeed(true); // the queue's rows show the speed text
    }

    private DownloadModule(DownloadEntity entity) {
        this.entity = entity;
        this.taskId = entity.getId();
        this.data = toVCache(entity);
    }

    private static VCacheBean toVCache(DownloadEntity entity) {
        return JSON.parseObject(entity.getStr(), VCacheBean.class);
    }

    private static List<VCacheBean> toVCaches(List<DownloadEntity> entities) {
        List<VCacheBean> list = new ArrayList<>();
        if (entities == null) return list;
        for (DownloadEntity entity : entities) list.add(toVCache(entity));
        return list;
    }

    public List<VCacheBean> getAllTask2VCache() {
        return toVCaches(Aria.download(this).getTaskList());
    }

    public List<VCacheBean> getAllCompleteTask2VCache() {
        return toVCaches(Aria.download(this).getAllCompleteTask());
    }

    public List<DownloadModule> getAllNotCompleteTask() {
        List<DownloadModule> list = new ArrayList<>();
        List<DownloadEntity> entities = Aria.download(this).getAllNotCompleteTask();
        if (entities == null) return list;
        for (DownloadEntity entity : entities) list.add(new DownloadModule(entity));
        return list;
    }

    /** Queues a video; the file goes to files/video/&lt;productNo&gt;_&lt;no&gt;. */
    public void download(VCacheBean video) {
        Context context = App.Companion.getContext();
        File dir = new File(context.getFilesDir(), "video");
        dir.mkdirs();
        Aria.download(this).load(video.url)
                .setFilePath(new File(dir, video.productNo + "_" + video.no).getPath())
                .setExtendField(JSON.toJSONString(video))
                .option(new HttpOption().setFileLenAdapter(new FileLenAdapter()))
                .create();
    }

    /** The file's length from Content-Length in any letter case (Aria looks the header up as written). */
    private static class FileLenAdapter implements IHttpFileLenAdapter {
        @Override
        public long handleFileLen(Map<String, List<String>> headers) {
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                if ("Content-Length".equalsIgnoreCase(header.getKey())) return Long.parseLong(header.getValue().get(0));
            }
            return -1;
        }
    }

    public void stopAllTask() {
        Aria.download(this).stopAllTask();
    }

    public void resumeAllTask() {
        Aria.download(this).resumeAllTask();
    }

    /** Cancels every unfinished task with its file; finished caches stay. */
    public void removeAllTask() {
        for (DownloadModule task : getAllNotCompleteTask()) task.cancel();
    }

    /** Cancels the task (and file) of this video, matched by no, type and productNo. */
    public void remove(VCacheBean video) {
        List<DownloadEntity> entities = Aria.download(this).getTaskList();
        if (entities == null) return;
        for (DownloadEntity entity : entities) {
            VCacheBean item = toVCache(entity);
            if (item != null && equals(item.no, video.no) && equals(item.type, video.type) && equals(item.productNo, video.productNo)) {
                Aria.download(this).load(entity.getId()).cancel(true);
                entity.deleteData(); // Aria cancels later on its own thread; the lists no longer hold it now
            }
        }
    }

    public void removeAllCompleteTask2Product(String productNo) {
        List<DownloadEntity> entities = Aria.download(this).getAllCompleteTask();
        if (entities == null) return;
        for (DownloadEntity entity : entities) {
            VCacheBean item = toVCache(entity);
            if (item != null && equals(item.productNo, productNo)) {
                Aria.download(this).load(entity.getId()).cancel(true);
                entity.deleteData();
            }
        }
    }

    private static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public void ariaUnRegister() {
        Aria.download(this).unRegister();
        registered = false;
    }

    public DownloadEntity getEntity() {
        return entity;
    }

    public int getTaskState() {
        return Aria.download(this).load(taskId).getTaskState();
    }

    public void stop() {
        Aria.download(this).load(taskId).stop();
    }

    public void resume() {
        Aria.download(this).load(taskId).resume();
    }

    public void cancel() {
        Aria.download(this).load(taskId).cancel(true);
    }

    /** Redraws the row on every callback of this task; registers with Aria on the first bind. */
    public void bindViewHolder(DownloadListAdapter.ViewHolder holder) {
        this.holder = holder;
        if (!registered) {
            Aria.download(this).register();
            registered = true;
        }
    }

    private void update(DownloadTask task) {
        if (holder == null || task.getDownloadEntity().getId() != taskId) return;
        entity = task.getDownloadEntity();
        holder.setData(this);
    }

    private void removeRow(DownloadTask task) {
        if (holder == null || task.getDownloadEntity().getId() != taskId) return;
        ariaUnRegister();
        holder.remove();
        holder = null;
    }

    @Override
    public void onWait(DownloadTask task) {
        update(task);
    }

    @Override
    public void onPre(DownloadTask task) {
        update(task);
    }

    @Override
    public void onTaskPre(DownloadTask task) {
        update(task);
    }

    @Override
    public void onTaskResume(DownloadTask task) {
        update(task);
    }

    @Override
    public void onTaskStart(DownloadTask task) {
        update(task);
    }

    @Override
    public void onTaskStop(DownloadTask task) {
        update(task);
    }

    @Override
    public void onTaskCancel(DownloadTask task) {
        removeRow(task);
    }

    @Override
    public void onTaskFail(DownloadTask task, Exception e) {
        update(task);
    }

    @Override
    public void onTaskComplete(DownloadTask task) {
        removeRow(task);
    }

    @Override
    public void onTaskRunning(DownloadTask task) {
        update(task);
    }

    @Override
    public void onNoSupportBreakPoint(DownloadTask task) {
    }
}
