/*
 * Supplies dashboard grid tiles from two parallel arrays, where index i of web is a tile's label
 * and index i of Imageid is its drawable resource. getCount uses web's length, so Imageid must be
 * at least as long or getView throws ArrayIndexOutOfBoundsException.
 */
package com.quanorix.custom.maxcare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorix.custom.maxcare.R;

public class CustomGrid extends BaseAdapter {
    private Context mContext;
    private final String[] web;
    private final int[] Imageid;

    public CustomGrid(Context c,String[] web,int[] Imageid ) {
        mContext = c;
        this.Imageid = Imageid;
        this.web = web;
    }

    @Override
    public int getCount() {
        return web.length;
    }

    /**
     * Every position returns a null item and an id of 0, so click handlers must work from the
     * position alone.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View grid;

        // The inflater is looked up on each call but is only used when no recycled view is passed
        // in.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

if(convertView==null){

            grid = inflater.inflate(R.layout.grid_item_for_dash_board, null);
        }
else

        {
            grid = convertView;
        }
        // bind on recycled views as well, so they show this position's item
        TextView textView = (TextView) grid.findViewById(R.id.grid_text);
        ImageView imageView = (ImageView)grid.findViewById(R.id.grid_image);
        textView.setText(web[position]);

        imageView.setImageResource(Imageid[position]);
        return grid;
    }
}
