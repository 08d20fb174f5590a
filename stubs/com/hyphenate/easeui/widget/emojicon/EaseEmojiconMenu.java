// Stand-in for the EaseUI 3.x chat UI kit (not served by any registry): simple code-built UI over the in-memory chat SDK stand-in.
package com.hyphenate.easeui.widget.emojicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * An emoticon picker: a grid of the selected group's emoticons (picture from the icon path, or the
 * name when the picture cannot be read) above a bar with one tab per group and a delete key.
 */
public class EaseEmojiconMenu extends EaseEmojiconMenuBase {
    private static final int COLUMNS = 4;

    private final List<EaseEmojiconGroupEntity> groups = new ArrayList<EaseEmojiconGroupEntity>();
    private final List<EaseEmojicon> shown = new ArrayList<EaseEmojicon>();
    private final EmojiconAdapter adapter = new EmojiconAdapter();

    public EaseEmojiconMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public EaseEmojiconMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public EaseEmojiconMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /** Builds the picker for {@code groupEntities} (null is taken as no groups), first group selected. */
    public void init(List<EaseEmojiconGroupEntity> groupEntities) {
        removeAllViews();
        groups.clear();
        if (groupEntities != null) {
            groups.addAll(groupEntities);
        }
        Context context = getContext();

        // All of the selected group's emoticons go in one grid of four columns, whereas EaseUI
        // pages them with a ViewPager, seven columns by default for ordinary groups.
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onExpressionClicked(shown.get(position));
                }
            }
        });
        addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        LinearLayout tabs = new LinearLayout(context);
        tabs.setOrientation(HORIZONTAL);
        for (int i = 0; i < groups.size(); i++) {
            final int index = i;
            View tab;
            int icon = groups.get(i).getIcon();
            if (icon != 0) {
                ImageView image = new ImageView(context);
                image.setImageResource(icon);
                tab = image;
            } else {
                TextView label = new TextView(context);
                label.setText(String.valueOf(i + 1));
                label.setGravity(Gravity.CENTER);
                tab = label;
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectGroup(index);
                }
            });
            tabs.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // One delete key sits in the tab bar, whereas EaseUI puts a delete cell at the end of each
        // page of an ordinary group.
        TextView delete = new TextView(context);
        delete.setText("\u232B");
        delete.setGravity(Gravity.CENTER);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteImageClicked();
                }
            }
        });
        tabs.addView(delete, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addView(tabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        selectGroup(0);
    }

    private void selectGroup(int index) {
        shown.clear();
        if (index >= 0 && index < groups.size()) {
            shown.addAll(groups.get(index).getEmojiconList());
        }
        adapter.notifyDataSetChanged();
    }

    private final class EmojiconAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public EaseEmojicon getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EaseEmojicon emojicon = getItem(position);
            TextView cell = new TextView(parent.getContext());
            cell.setGravity(Gravity.CENTER);
            Bitmap bitmap = emojicon.getIconPath() == null ? null : BitmapFactory.decodeFile(emojicon.getIconPath());
            if (bitmap != null) {
                cell.setCompoundDrawablesWithIntrinsicBounds(null,
                        new BitmapDrawable(parent.getResources(), bitmap), null, null);
            } else {
                cell.setText(emojicon.getName());
            }
            return cell;
        }
    }
}
