/*
 * Builds one subject's home page as a RecyclerView of blocks, from the block list read from the
 * Pdu data store when the adapter is constructed. onCreateViewHolder creates the block object for
 * a position, stores it in blocks and asks it for its holder. onBindViewHolder takes that stored
 * block back out, lets it bind, and collapses the row when it reports nothing to show. blockTypes
 * and blocks are indexed by the same adapter position, so a position's block exists only once its
 * holder has been created. refreshPoint reaches the point blocks through that same array.
 */
package com.pririlor.zhidian.units.home.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.liantigou.pdu.Pdu;

import com.pririlor.zhidian.pdu.base.BaseUnitFragment;
import com.pririlor.zhidian.units.home.blocks.Adverts;
import com.pririlor.zhidian.units.home.blocks.Course;
import com.pririlor.zhidian.units.home.blocks.Menu;
import com.pririlor.zhidian.units.home.blocks.Point;
import com.pririlor.zhidian.units.home.blocks.QuestionSet;
import com.pririlor.zhidian.units.home.blocks.Special;
import com.pririlor.zhidian.units.home.blocks.Unknow;
import com.pririlor.zhidian.units.home.model.BlockType;
import com.pririlor.zhidian.utils.JsonUtil;
import com.pririlor.zhidian.utils.ViewHolderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The blocks of one subject's home page, in the order of "u.home.main.blocks" ([{blockID, options}];
 * blockID adverts, menu, point, question_set, special or course, anything else shows nothing). Each
 * position is its own view type, so every block keeps its own holder; a block with nothing to show
 * is hidden.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final BaseUnitFragment fragment;
    private final String subjectKey;
    private final List<BlockType> blockTypes;
    /**
     * One block per position, filled by onCreateViewHolder. An entry stays null until its
     * position's holder is first created.
     */
    private final Object[] blocks;

    public HomeAdapter(BaseUnitFragment fragment, String subjectKey) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.subjectKey = subjectKey;
        // A null result becomes an empty list, so the page then has no rows instead of failing on
        // size().
        List<BlockType> list = JsonUtil.toJSONArray(Pdu.dp.get("u.home.main.blocks"), BlockType.class);
        blockTypes = list == null ? new ArrayList<>() : list;
        blocks = new Object[blockTypes.size()];
    }

    @Override
    public int getItemCount() {
        return blockTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives every position its own holder, never recycled
        // for another block. That is why onCreateViewHolder can treat its viewType argument as a
        // position.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        // String.valueOf turns a null blockID into "null", which falls to the default branch
        // instead of throwing inside the switch.
        switch (String.valueOf(blockTypes.get(position).blockID)) {
            case "adverts":
                Adverts adverts = new Adverts(context, subjectKey);
                blocks[position] = adverts;
                return adverts.getViewHolder(parent);
            case "menu":
                Menu menu = new Menu(context, subjectKey);
                blocks[position] = menu;
                return menu.getViewHolder(parent);
            case "point":
                // Only the point and course blocks are given the fragment.
                Point point = new Point(context, fragment, subjectKey);
                blocks[position] = point;
                return point.getViewHolder(parent);
            case "question_set":
                QuestionSet questionSet = new QuestionSet(context, subjectKey);
                blocks[position] = questionSet;
                return questionSet.getViewHolder(parent);
            case "special":
                Special special = new Special(context, subjectKey);
                blocks[position] = special;
                return special.getViewHolder(parent);
            case "course":
                Course course = new Course(context, fragment, subjectKey);
                blocks[position] = course;
                return course.getViewHolder(parent);
            default:
                Unknow unknow = new Unknow(context);
                blocks[position] = unknow;
                return unknow.getViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder stored this block under the same position. The holder cast below
        // matches it because each position has its own view type.
        Object block = blocks[position];
        boolean shown;
        if (block instanceof Adverts) {
            shown = ((Adverts) block).bindUI((Adverts.ViewHolder) holder);
        } else if (block instanceof Menu) {
            // Menu is the only block that receives its BlockType entry from the block list.
            shown = ((Menu) block).bindUI((Menu.ViewHolder) holder, blockTypes.get(position));
        } else if (block instanceof Point) {
            shown = ((Point) block).bindUI((Point.ViewHolder) holder);
        } else if (block instanceof QuestionSet) {
            shown = ((QuestionSet) block).bindUI((QuestionSet.ViewHolder) holder);
        } else if (block instanceof Special) {
            shown = ((Special) block).bindUI((Special.ViewHolder) holder);
        } else if (block instanceof Course) {
            shown = ((Course) block).bindUI((Course.ViewHolder) holder);
        } else {
            shown = ((Unknow) block).bindUI(holder);
        }
        // A false result from bindUI collapses the row through ViewHolderHelper, for example a
        // course block with no course for this subject.
        ViewHolderHelper.setRvVisibility(shown, holder.itemView);
    }

    /**
     * Redraws the point blocks from the user's current progress.
     */
    public void refreshPoint() {
        // A null entry is not an instance of Point, so point blocks not created yet are skipped.
        // They read fresh progress when they are first bound.
        for (Object block : blocks) {
            if (block instanceof Point) ((Point) block).refresh();
        }
    }
}
