/*
 * Records touch strokes as Paths in a list and draws them all in onDraw. Undo moves the newest
 * path onto a second list, and redo moves it back. Starting a new stroke empties that second list,
 * so redo only works straight after undo. Every path is drawn with the one shared Paint, so
 * setPaintColor recolours strokes already drawn too.
 */
package com.pririlor.zhidian.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pririlor.zhidian.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/** A scratch pad: each finger stroke is a path; undo and redo move whole strokes, clear drops all. */
public class DrawView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Strokes on screen, oldest first; the last entry is the stroke being drawn.
     */
    private final List<Path> paths = new ArrayList<>();
    /**
     * Undone strokes; the last entry is the first one redo restores.
     */
    private final List<Path> undone = new ArrayList<>();

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(DisplayUtil.dip2px(context, 3));
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void undo() {
        if (paths.isEmpty()) return;
        // Strokes move between the lists instead of being discarded, so undo then redo returns the
        // exact same Path.
        undone.add(paths.remove(paths.size() - 1));
        invalidate();
    }

    public void redo() {
        if (undone.isEmpty()) return;
        paths.add(undone.remove(undone.size() - 1));
        invalidate();
    }

    public void clear() {
        paths.clear();
        undone.clear();
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Path path = new Path();
            path.moveTo(event.getX(), event.getY());
            paths.add(path);
            // A new stroke drops the redo history.
            undone.clear();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !paths.isEmpty()) {
            // Each move event adds a straight segment to the newest stroke; the empty check covers
            // a move that arrives without a down event first.
            paths.get(paths.size() - 1).lineTo(event.getX(), event.getY());
        }
        invalidate();
        // Returning true claims the gesture, so the view keeps getting the move events after the
        // down event.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Path path : paths) canvas.drawPath(path, paint);
    }
}
