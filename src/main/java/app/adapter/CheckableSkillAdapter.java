/*
 * Feeds a list widget with rows of skill names, and each row shows a check mark image only while
 * that skill's check flag is set. The adapter keeps the caller's list, not a copy, so toggle flips
 * the flag on the shared SkillJSON objects and getView reads it back on every bind. Rows are
 * recycled through a holder stored in the row's tag.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennonor.R;
import com.fennonor.data.jsonmodel.SkillJSON;

import app.dialog.CheckableListener;

import java.util.List;

public class CheckableSkillAdapter extends BaseAdapter implements CheckableListener {


    private final Context context;
    /**
     * A null list reports zero rows in getCount. Because this is the caller's own list, check
     * changes made by toggle are visible to the caller without copying anything back.
     */
    private List<SkillJSON> skills;


    public CheckableSkillAdapter(Context context, List<SkillJSON> skills) {
            this.skills=skills;
        this.context=context;

    }

    /**
     * Reached through CheckableListener with a row index. It flips that skill's check flag and
     * then requests a full rebind, so getView shows or hides the mark.
     */
    @Override
    public void toggle(int position) {
        skills.get(position).setCheck(!skills.get(position).isCheck());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (skills == null) return 0;
        return skills.size();
    }

    @Override
    public Object getItem(int position) {
        return skills.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckRowHolder rowHolder;
        final LayoutInflater inflater = LayoutInflater.from(context);
        // A row is inflated only when no recycled view is offered. Its child views are looked up
        // once and cached in the tag for later binds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_text_check, null);
            rowHolder = new CheckRowHolder();
            rowHolder.nameView= (TextView) convertView.findViewById(R.id.textview_text);
            rowHolder.checkView= (ImageView) convertView.findViewById(R.id.imageview);
            convertView.setTag(rowHolder);
        } else {
            rowHolder = (CheckRowHolder) convertView.getTag();
        }
        // The name goes through Html.fromHtml, so markup inside a skill name is rendered instead
        // of being shown literally.
        rowHolder.nameView.setText(Html.fromHtml(skills.get(position).getName()));

        if(skills.get(position).isCheck()) {
            rowHolder.checkView.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE rather than GONE keeps the image's space, so the row text does not shift
            // when a skill is checked or unchecked.
            rowHolder.checkView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class CheckRowHolder{

        TextView nameView;
        ImageView checkView;
    }
}
